/*
 * Reads and writes an experience orb's private count field, so code can change how many orbs one
 * entity stands for.
 */
package dev.ixravo.mixin;

import net.minecraft.world.entity.ExperienceOrb;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ExperienceOrb.class)
public interface ExperienceOrbAccessor {
	@Accessor("count")
	int ixravo$getCount();

	@Accessor("count")
	void ixravo$setCount(int count);
}
