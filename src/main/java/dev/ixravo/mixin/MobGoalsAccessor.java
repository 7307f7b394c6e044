/*
 * Casting a Mob to this interface returns its goal selector, whose goals callers can then inspect
 * or change.
 */
package dev.ixravo.mixin;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.GoalSelector;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads a mob's goal selector. */
@Mixin(Mob.class)
public interface MobGoalsAccessor {
	@Accessor("goalSelector")
	GoalSelector ixravo$goals();
}
