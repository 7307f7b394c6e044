// Stand-in for Minecraft's LevelReader: chunk presence, heights and registries on top of BlockGetter.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockGetter {
    RegistryAccess registryAccess();

    ChunkAccess getChunk(BlockPos pos);

    int getHeight(Heightmap.Types type, int x, int z);

    /**
     * Counts every column as loaded; Minecraft's also requires the chunk there to be loaded.
     */
    default boolean hasChunkAt(BlockPos pos) {
        return isInsideBuildHeight(pos);
    }

    default boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }

    default BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ());
    }

    default int getSeaLevel() {
        return 63;
    }
}
