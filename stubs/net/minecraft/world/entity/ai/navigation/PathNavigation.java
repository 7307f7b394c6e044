// Stand-in for Minecraft's PathNavigation: path finding is not run by the stand-in, so no path is ever found.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.pathfinder.Path;

public class PathNavigation {
    protected final Mob mob;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public Path createPath(BlockPos target, int accuracy) {
        return null;
    }

    public Path createPath(double x, double y, double z, int accuracy) {
        return null;
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        return false;
    }

    public boolean moveTo(Entity entity, double speed) {
        return false;
    }

    public boolean moveTo(Path path, double speed) {
        return false;
    }

    /**
     * Always true here; Minecraft gives true only when there is no path or the path has ended.
     */
    public boolean isDone() {
        return true;
    }

    public void stop() {
    }
}
