// Stand-in for Minecraft's Mirror: flipping front to back (along the x axis).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

/**
 * Only FRONT_BACK exists in this stub; Minecraft's Mirror also has NONE and LEFT_RIGHT.
 */
public enum Mirror {
    FRONT_BACK;

    public Rotation getRotation(Direction direction) {
        return direction.getAxis() == Direction.Axis.X ? Rotation.CLOCKWISE_180 : Rotation.NONE;
    }
}
