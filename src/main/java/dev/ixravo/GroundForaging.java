/*
 * Gives early-game items from ground blocks. Right-clicking a ground-forage block removes it on
 * the server and drops a stick or a stone pebble. Digging a pebble-source block bare-handed can
 * drop a pebble, and logs break slower without a proper tool. The chance and the slowdown come
 * from GameplayConfig tuning, and each part checks its own feature or content switch.
 */
package dev.ixravo;

import dev.ixravo.block.GroundForageBlock;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** Small-item foraging from natural ground blocks. */
public final class GroundForaging {
    private static final TagKey<Block> PEBBLE_SOURCES = TagKey.create(Registries.BLOCK, IxraVo.id("pebble_sources"));
    private GroundForaging() {}

    public static void register() {
        UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
            BlockState state = world.getBlockState(hit.getBlockPos());
            Block block = state.getBlock();
            // Any other block passes through to normal interaction.
            if (!(block instanceof GroundForageBlock ground)) return InteractionResult.PASS;
            // FAIL stops the use for spectators, players without build rights or permission at
            // this spot, and disabled blocks.
            if (player.isSpectator() || !player.mayBuild() || !world.mayInteract(player, hit.getBlockPos()) || !GameplayConfig.content(state))
                return InteractionResult.FAIL;
            // Only the server changes the world, and the drop happens only if the removal
            // succeeded; the client still returns SUCCESS below.
            if (world instanceof ServerLevel server && world.removeBlock(hit.getBlockPos(), false))
                Block.popResource(server, hit.getBlockPos(),
                        new ItemStack(ground.stick() ? Items.STICK : ModBlocks.STONE_PEBBLE.asItem()));
            return InteractionResult.SUCCESS;
        });
    }

    public static boolean handPebble(BlockState state, ItemStack used, RandomSource random) {
        // The random draw comes last, so it happens only when every other condition holds; the
        // chance defaults to 0.25 and is bounded to 0 through 1.
        return GameplayConfig.feature("hand_digging_pebbles") && GameplayConfig.content(ModBlocks.STONE_PEBBLE)
                && used.isEmpty() && state.is(PEBBLE_SOURCES)
                && random.nextFloat() < GameplayConfig.decimal("early_survival.hand_pebble_chance", 0.25, 0, 1);
    }

    public static void afterDig(ServerLevel world, ServerPlayer player, BlockPos pos,
            BlockState state, ItemStack used) {
        // Players with infinite materials never get the bonus pebble.
        if (!player.hasInfiniteMaterials() && handPebble(state, used, world.getRandom()))
            Block.popResource(world, pos, new ItemStack(ModBlocks.STONE_PEBBLE));
    }

    public static boolean logMiningTool(ItemStack stack, BlockState state) {
        // Accepts any axe, or any item that digs this block faster than the base speed of 1.
        return stack.is(ItemTags.AXES) || stack.getDestroySpeed(state) > 1;
    }

    /** Multiplier for log breaking progress; 0 when the held item is disabled. */
    public static float logProgressMultiplier(BlockState state, Player player) {
        // Checked first, so a disabled item stops progress even on easy difficulty.
        if (DifficultyRules.disabled(player.level(), player.getMainHandItem())) return 0;
        // Full speed on easy, with the switch off, for non-log blocks, for players with infinite
        // materials, or with a log tool.
        if (DifficultyRules.easy(player.level()) || !GameplayConfig.feature("slow_hand_logs")
                || !state.is(BlockTags.LOGS) || player.hasInfiniteMaterials()
                || logMiningTool(player.getMainHandItem(), state)) return 1;
        // Otherwise progress is divided by the tuning value, so the default 2 gives 0.5; the 1 to
        // 100 range keeps the result between 0.01 and 1.
        return (float) (1 / GameplayConfig.decimal("early_survival.hand_log_break_multiplier", 2, 1, 100));
    }
}
