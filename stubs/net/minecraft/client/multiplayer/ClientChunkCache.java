// Stand-in for Minecraft's ClientChunkCache: looks chunks up in the client level.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;

public class ClientChunkCache {
    private final ClientLevel level;

    public ClientChunkCache(ClientLevel level) {
        this.level = level;
    }

    /**
     * Here status and load are ignored.
     */
    public LevelChunk getChunk(int x, int z, ChunkStatus status, boolean load) {
        return level.getChunk(new BlockPos(x << 4, 0, z << 4)) instanceof LevelChunk chunk ? chunk : null;
    }
}
