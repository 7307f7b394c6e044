/*
 * Runs CrystalCrystallisation.tick on every item entity after its vanilla tick ends, so the
 * crystallisation logic sees the entity as already updated for that tick.
 */
package dev.ixravo.mixin;

import dev.ixravo.block.CrystalCrystallisation;

import net.minecraft.world.entity.item.ItemEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemEntity.class)
abstract class CrystalCrystallisationMixin {
	@Inject(method = "tick", at = @At("TAIL"))
	private void ixravo$crystallise(CallbackInfo ci) {
		// The cast goes through Object because the mixin class is not statically an ItemEntity.
		CrystalCrystallisation.tick((ItemEntity) (Object) this);
	}
}
