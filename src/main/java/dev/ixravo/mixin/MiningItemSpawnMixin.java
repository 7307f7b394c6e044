/*
 * Routes entities spawned in a server level into an open MiningDropBatch, so that captured ones
 * never reach the world.
 */
package dev.ixravo.mixin;

import dev.ixravo.item.MiningDropBatch;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** @see MiningDropBatch */
@Mixin(ServerLevel.class)
abstract class MiningItemSpawnMixin {
  @Inject(method = "addFreshEntity", at = @At("HEAD"), cancellable = true)
  private void ixravo$capture(Entity entity, CallbackInfoReturnable<Boolean> ci) {
    // When captureItem returns false, nothing is cancelled and addFreshEntity carries on as usual.
    if (MiningDropBatch.captureItem((ServerLevel) (Object) this, entity)) {
      ci.setReturnValue(true); // captured by the batch instead of spawned; report the spawn as successful
    }
  }
}
