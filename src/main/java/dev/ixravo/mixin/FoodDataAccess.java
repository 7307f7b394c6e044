/*
 * Casting a FoodData to this interface exposes its exhaustion field as a float getter.
 */
package dev.ixravo.mixin;

import net.minecraft.world.food.FoodData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads the exhaustion accumulator. */
@Mixin(FoodData.class)
public interface FoodDataAccess {
	@Accessor("exhaustionLevel")
	float ixravo$exhaustion();
}
