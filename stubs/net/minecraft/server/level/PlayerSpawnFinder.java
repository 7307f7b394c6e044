// Stand-in for Minecraft's PlayerSpawnFinder: finds a standing spot in a chunk of a level.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;

public final class PlayerSpawnFinder {
    private PlayerSpawnFinder() {
    }

    public static BlockPos getSpawnPosInChunk(ServerLevel level, ChunkPos chunk) {
        // Only the middle column is tried, unlike Minecraft, which searches the chunk's columns.
        BlockPos column = chunk.getMiddleBlockPosition(0);
        int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, column.getX(), column.getZ());
        return y <= level.getMinY() ? null : column.atY(y);
    }
}
