// Stand-in for Minecraft's FishingHook: a bobber owned by its caster (vanilla fishing is not simulated).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class FishingHook extends Projectile {
    public FishingHook(EntityType<? extends FishingHook> type, Level level) {
        super(type, level);
    }

    /**
     * Always false in this stub; the game works it out from the water around the bobber.
     */
    public boolean isOpenWaterFishing() {
        return false;
    }
}
