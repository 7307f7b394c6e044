package dev.ixravo.block;

import com.mojang.serialization.Codec;

import dev.ixravo.IxraVo;
import dev.ixravo.ModBlocks;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.FlowerBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * A flower whose placer is recorded as its owner; owned blooms are tracked per level in saved data.
 */
public final class TetherbloomBlock extends FlowerBlock {
    public TetherbloomBlock(BlockBehaviour.Properties properties) {
        super(MobEffects.RESISTANCE, 5.0F, properties);
    }

    // Ownership is claimed when a player places a bloom.
    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        if (level instanceof ServerLevel server && placer instanceof Player player) {
            Ownership ownership = Ownership.get(server);
            // The packed position is the key, so placing a new bloom where an older one stood
            // replaces the recorded owner. Marking dirty makes the change get saved.
            ownership.owners.put(pos.immutable().asLong(), player.getUUID());
            ownership.setDirty();
        }
    }

    // Drops the ownership entry once the bloom is actually gone from this position.
    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean moving) {
        super.affectNeighborsAfterRemoval(state, level, pos, moving);
        // This runs after the block has changed. If a bloom is still at this position afterwards,
        // its owner entry is kept.
        if (!level.getBlockState(pos).is(this)) {
            Ownership ownership = Ownership.get(level);
            if (ownership.owners.remove(pos.asLong()) != null) ownership.setDirty();
        }
    }

    /** The owner's nearest loaded bloom to {@code origin}, or null if there is none. */
    public static BlockPos nearestOwned(ServerLevel level, BlockPos origin, UUID owner) {
        // This scans every recorded entry for every owner. Entries whose bloom is gone or whose
        // chunk is not loaded are skipped, and the method returns null when nothing is left.
        return Ownership.get(level).owners.entrySet().stream()
                .filter(entry -> owner.equals(entry.getValue()))
                .map(entry -> BlockPos.of(entry.getKey()))
                // The chunk is checked before the state read so unloaded terrain is never loaded here.
                .filter(pos -> level.hasChunkAt(pos) && level.getBlockState(pos).is(ModBlocks.TETHERBLOOM))
                .min(Comparator.comparingDouble(origin::distSqr))
                .orElse(null);
    }

    /** Whether the owner still has any recorded bloom in this level. */
    public static boolean hasOwnedBloom(ServerLevel level, UUID owner) {
        // This counts recorded entries only. Blooms in unloaded chunks count, and the block is not
        // checked.
        return Ownership.get(level).owners.containsValue(owner);
    }

    public static boolean isOwned(ServerLevel level, BlockPos pos, UUID owner) {
        // Chunk before state: an unloaded position counts as not owned rather than being loaded.
        return level.hasChunkAt(pos) && level.getBlockState(pos).is(ModBlocks.TETHERBLOOM)
                && owner.equals(Ownership.get(level).owners.get(pos.asLong()));
    }

    private static final class Ownership extends SavedData {
        /**
         * Position keys are saved as decimal strings because serialized map keys are strings.
         * Long.parseLong turns each key back into the packed position.
         */
        private static final Codec<Long> POSITION_KEY = Codec.STRING.xmap(Long::parseLong, String::valueOf);
        private static final SavedDataType<Ownership> TYPE = new SavedDataType<>(
                IxraVo.id("tetherbloom_owners"),
                () -> new Ownership(Map.of()),
                Codec.unboundedMap(POSITION_KEY, UUIDUtil.CODEC).xmap(Ownership::new, o -> o.owners),
                DataFixTypes.SAVED_DATA_COMMAND_STORAGE);

        /** Position packed as a long mapped to the placer's UUID. */
        private final Map<Long, UUID> owners;

        private Ownership(Map<Long, UUID> owners) {
            // The map is copied into a HashMap because put and remove need a mutable map, and the
            // empty default from Map.of() is immutable.
            this.owners = new HashMap<>(owners);
        }

        private static Ownership get(ServerLevel level) {
            // Each level has its own instance. It is created empty on first use and then reused,
            // so changes must go through this object before setDirty.
            return level.getDataStorage().computeIfAbsent(TYPE);
        }
    }
}
