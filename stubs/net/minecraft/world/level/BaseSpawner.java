// Stand-in for Minecraft's BaseSpawner: the mob spawner logic a spawner block entity ticks.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public abstract class BaseSpawner {
    /**
     * Empty here; Minecraft's spawns mobs.
     */
    public void serverTick(ServerLevel level, BlockPos pos) {
    }
}
