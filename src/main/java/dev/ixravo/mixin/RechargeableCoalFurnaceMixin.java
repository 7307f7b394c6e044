package dev.ixravo.mixin;

import dev.ixravo.ModItems;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CookingFuel;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.storage.loot.providers.number.floats.ContextFloatProviders;
import net.minecraft.world.level.storage.loot.providers.number.floats.ResolvableFloat;
import net.minecraft.world.level.storage.loot.providers.number.ints.ResolvableInt;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Wears Rechargeable Coal down instead of consuming it when a furnace burns it.
 * Once fully worn, its cooking-fuel burn time is set to zero, so it stays in
 * the slot but stops being a fuel.
 */
@Mixin( AbstractFurnaceBlockEntity.class )
public abstract class RechargeableCoalFurnaceMixin {
	/**
	 * Replaces the shrink call inside consumeFuel, so amount is the count vanilla would remove,
	 * applied here as damage instead.
	 */
	@Redirect(
		method = "consumeFuel",
		at = @At(value = "INVOKE", target = "Lnet/minecraft/world/item/ItemStack;shrink(I)V")
	)
	private static void ixravo$damageRechargeableCoalInsteadOfConsumingIt( ItemStack fuel, int amount ) {

		// Anything other than rechargeable coal is consumed as usual.
		if (!fuel.is(ModItems.RECHARGEABLE_COAL)) {
			// Count is untouched for coal, so a worn stack stays in the fuel slot.
			fuel.shrink(amount);
			return;
		}

		// Fully worn: pin the damage at its maximum and zero the burn time.
		int nextDamage = fuel.getDamageValue() + amount;
		// Example: with max damage 64 and damage 63, amount 1 gives 64, which counts as worn.
		// Damage is pinned and never exceeds the maximum.
		if (nextDamage >= fuel.getMaxDamage()) {
			fuel.setDamageValue(fuel.getMaxDamage());
			// Only this stack's fuel component changes. The speed multiplier comes from the
			// default cooking key.
			fuel.set(DataComponents.COOKING_FUEL, new CookingFuel(
				new ResolvableInt.Constant(0),
				ResolvableFloat.fromKey(ContextFloatProviders.COOKING_DEFAULT_SPEED_MULTIPLIER)
			));
		}
		else
			fuel.setDamageValue(nextDamage);
	}
}
