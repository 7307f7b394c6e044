// Stand-in for Minecraft's LevelChunk: a view of one chunk of a Level's block map.
package net.minecraft.world.level.chunk;

import java.util.function.BiConsumer;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk extends ChunkAccess {
    private final Level level;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos);
        this.level = level;
    }

    @Override
    public void findBlocks(Predicate<BlockState> filter, BiConsumer<BlockPos, BlockState> visitor) {
        // This stub scans every position of the column through the Level, while the game's chunk
        // reads its own sections.
        for (BlockPos pos : BlockPos.betweenClosed(chunkPos.getMinBlockX(), level.getMinY(), chunkPos.getMinBlockZ(),
                chunkPos.getMinBlockX() + 15, level.getMaxY(), chunkPos.getMinBlockZ() + 15)) {
            BlockState state = level.getBlockState(pos);
            if (!state.isAir() && filter.test(state)) visitor.accept(pos, state);
        }
    }
}
