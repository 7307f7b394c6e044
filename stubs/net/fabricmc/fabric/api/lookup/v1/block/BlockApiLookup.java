// Stand-in for Fabric's BlockApiLookup: providers of an API per block, per block entity type and as fallbacks, asked in that order.
package net.fabricmc.fabric.api.lookup.v1.block;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockApiLookup<A, C> {
    private final Map<Block, List<BlockApiProvider<A, C>>> byBlock = new ConcurrentHashMap<>();
    private final Map<BlockEntityType<?>, List<BlockApiProvider<A, C>>> byBlockEntityType = new ConcurrentHashMap<>();
    private final List<BlockApiProvider<A, C>> fallbacks = new CopyOnWriteArrayList<>();

    /** Host side: one lookup per API. */
    public static <A, C> BlockApiLookup<A, C> create() {
        // Each call makes a new, separate lookup; Fabric's BlockApiLookup.get instead takes an id
        // with the API and context classes and gives back the same lookup for the same id.
        return new BlockApiLookup<>();
    }

    private BlockApiLookup() {}

    public A find(Level level, BlockPos pos, C context) {
        return find(level, pos, null, null, context);
    }

    public A find(Level level, BlockPos pos, BlockState state, BlockEntity blockEntity, C context) {
        if (state == null) state = level.getBlockState(pos);
        if (blockEntity == null) blockEntity = level.getBlockEntity(pos);
        // Nothing in this stub ever fills byBlock, since it has no registerForBlocks as Fabric
        // has, so this step always finds nothing and only block-entity-type and fallback providers
        // can answer.
        A found = ask(byBlock.get(state.getBlock()), level, pos, state, blockEntity, context);
        if (found == null && blockEntity != null) found = ask(byBlockEntityType.get(blockEntity.getType()), level, pos, state, blockEntity, context);
        if (found == null) found = ask(fallbacks, level, pos, state, blockEntity, context);
        return found;
    }

    private A ask(List<BlockApiProvider<A, C>> providers, Level level, BlockPos pos, BlockState state, BlockEntity blockEntity, C context) {
        if (providers == null) return null;
        for (BlockApiProvider<A, C> provider : providers) {
            A found = provider.find(level, pos, state, blockEntity, context);
            if (found != null) return found;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> void registerForBlockEntity(BiFunction<? super T, C, A> provider, BlockEntityType<T> type) {
        byBlockEntityType.computeIfAbsent(type, key -> new CopyOnWriteArrayList<>()).add((level, pos, state, blockEntity, context) ->
                blockEntity != null && blockEntity.getType() == type ? provider.apply((T) blockEntity, context) : null);
    }

    public void registerFallback(BlockApiProvider<A, C> provider) {
        fallbacks.add(provider);
    }

    @FunctionalInterface
    public interface BlockApiProvider<A, C> {
        A find(Level level, BlockPos pos, BlockState state, BlockEntity blockEntity, C context);
    }
}
