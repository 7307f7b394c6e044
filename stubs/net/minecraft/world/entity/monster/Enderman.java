// Stand-in for Minecraft's Enderman: a monster that can teleport to a position.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Enderman extends Monster {
    public Enderman(EntityType<? extends Enderman> type, Level level) {
        super(type, level);
    }

    protected boolean teleport(double x, double y, double z) {
        // Minecraft checks for solid ground; this doesn't.
        return teleportTo(x, y, z);
    }
}
