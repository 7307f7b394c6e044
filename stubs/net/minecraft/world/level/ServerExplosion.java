// Stand-in for Minecraft's ServerExplosion: an explosion in a server level (blocks are not computed here).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class ServerExplosion {
    private final ServerLevel level;

    public ServerExplosion(ServerLevel level) {
        this.level = level;
    }

    public ServerLevel level() {
        return level;
    }

    /**
     * Always empty here; Minecraft traces rays to find blocks.
     */
    private List<BlockPos> calculateExplodedPositions() {
        return new ArrayList<>();
    }
}
