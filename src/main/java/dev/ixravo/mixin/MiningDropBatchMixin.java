package dev.ixravo.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.ixravo.item.ExperienceHammerPaxelItem;
import dev.ixravo.item.MiningDropBatch;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/**
 * While a player holding the Hammer-Paxel breaks a block, a {@link MiningDropBatch} centered on that block is open, so
 * the spawn hooks can capture the drops and experience produced by {@code destroyBlock}.
 */
@Mixin(ServerPlayerGameMode.class)
abstract class MiningDropBatchMixin {
  @Shadow protected ServerPlayer player;

  /**
   * Wrapping the whole of destroyBlock keeps the batch open for every drop and experience award
   * the break produces.
   */
  @WrapMethod(method = "destroyBlock")
  private boolean ixravo$batch(BlockPos pos, Operation<Boolean> original) {
    // Other tools break blocks without a batch.
    if (!(player.getMainHandItem().getItem() instanceof ExperienceHammerPaxelItem)) {
      return original.call(pos);
    }
    // Try-with-resources closes the batch whether destroyBlock returns or throws, so later spawns
    // are not captured.
    try (var ignored = MiningDropBatch.begin(player.level(), Vec3.atCenterOf(pos))) {
      return original.call(pos);
    }
  }
}
