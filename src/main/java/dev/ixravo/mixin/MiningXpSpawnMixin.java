package dev.ixravo.mixin;

import dev.ixravo.item.MiningDropBatch;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The experience half of {@link MiningDropBatch}: experience awarded during a batch is captured instead of spawned. */
@Mixin(ExperienceOrb.class)
abstract class MiningXpSpawnMixin {
  /**
   * Runs at the head of this static award. Cancelling skips creating any orbs, so the amount
   * survives only if captureXp took it.
   */
  @Inject(method = "awardWithDirection", at = @At("HEAD"), cancellable = true)
  private static void ixravo$capture(ServerLevel level, Vec3 pos, Vec3 direction, int amount, CallbackInfo ci) {
    if (MiningDropBatch.captureXp(level, amount)) {
      ci.cancel();
    }
  }
}
