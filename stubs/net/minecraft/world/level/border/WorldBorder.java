// Stand-in for Minecraft's WorldBorder: a square border around the origin.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

public class WorldBorder {
    private double absoluteMaxSize = 29999984;

    public boolean isWithinBounds(BlockPos pos) {
        // Minecraft checks the border's current centre and size, not this fixed half of the
        // absolute maximum.
        double half = absoluteMaxSize / 2;
        return Math.abs(pos.getX() + 0.5) < half && Math.abs(pos.getZ() + 0.5) < half;
    }

    public boolean isWithinBounds(AABB box) {
        double half = absoluteMaxSize / 2;
        return box.minX >= -half && box.maxX <= half && box.minZ >= -half && box.maxZ <= half;
    }

    public void setAbsoluteMaxSize(int size) {
        absoluteMaxSize = size;
    }
}
