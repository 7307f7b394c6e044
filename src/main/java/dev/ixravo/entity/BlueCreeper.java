/*
 * A creeper with no code of its own: every behaviour is inherited from Creeper, given the entity
 * type passed in.
 */
package dev.ixravo.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.level.Level;

/** A creeper in blue; it behaves like the vanilla one. */
public final class BlueCreeper extends Creeper {
    public BlueCreeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }
}
