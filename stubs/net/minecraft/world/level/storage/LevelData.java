// Stand-in for Minecraft's LevelData: the level's spawn (respawn data).
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class LevelData {
    public record RespawnData(ResourceKey<Level> dimension, BlockPos pos, float yaw, float pitch) {
    }

    /**
     * A fixed overworld spawn at 0, 64, 0 in this stub, where Minecraft takes the spawn from the
     * save.
     */
    private final RespawnData respawnData = new RespawnData(Level.OVERWORLD, new BlockPos(0, 64, 0), 0.0F, 0.0F);

    public RespawnData getRespawnData() {
        return respawnData;
    }
}
