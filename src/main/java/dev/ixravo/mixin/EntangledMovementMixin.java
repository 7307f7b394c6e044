/*
 * Restricts movement for the entangled effect and wax wards. On the server, a mob's move vector is
 * passed through WaxWards.limitMovement. A living entity that is entangled, or a mob inside a net,
 * has its move cancelled and cannot start riding.
 */
package dev.ixravo.mixin;

import dev.ixravo.ModPotions;
import dev.ixravo.block.WaxWards;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Entity.class)
abstract class EntangledMovementMixin {
	@ModifyVariable(method = "move", at = @At("HEAD"), argsOnly = true)
	private Vec3 ixravo$limitRuneCrossing(Vec3 movement) {
		// Client-side mobs and every non-mob keep their vector unchanged.
		return (Object) this instanceof Mob mob && !mob.level().isClientSide()
			? WaxWards.limitMovement(mob, movement) : movement;
	}

	@Inject(method = "move", at = @At("HEAD"), cancellable = true)
	private void ixravo$holdInNet(MoverType mover, Vec3 movement,
		CallbackInfo callback) {
		// Players and other non-mobs are held only by the effect, since insideNet is asked only
		// for mobs.
		if ((Object) this instanceof LivingEntity entity
			&& (entity.hasEffect(ModPotions.ENTANGLED)
				|| entity instanceof Mob mob && WaxWards.insideNet(mob))) {
			// Velocity is zeroed as well as the move being cancelled, so no stored motion is left
			// to apply later.
			entity.setDeltaMovement(Vec3.ZERO);
			callback.cancel();
		}
	}

	@Inject(method = "startRiding(Lnet/minecraft/world/entity/Entity;ZZ)Z",
		at = @At("HEAD"), cancellable = true)
	private void ixravo$preventMounting(Entity vehicle, boolean force,
		boolean sendEvent, CallbackInfoReturnable<Boolean> callback) {
		// Same condition as in holdInNet; the two checks must stay in step.
		if ((Object) this instanceof LivingEntity entity
			&& (entity.hasEffect(ModPotions.ENTANGLED)
				|| entity instanceof Mob mob && WaxWards.insideNet(mob))) {
			// Returning false reports the ride as refused, even when force is set.
			callback.setReturnValue(false);
		}
	}
}
