package dev.ixravo.mixin;

import dev.ixravo.item.Cybernetics;

import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Prediction;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * When a piece breaks, give the wearer a fresh shell of the same piece carrying the broken copy's modules, so the
 * modules survive the break. The standalone piece is exempt.
 */
@Mixin(ItemStack.class)
abstract class CyberneticBreakRecoveryMixin {

  /**
   * Runs just before applyDamage shrinks the broken stack, while that stack still holds the
   * modules to copy.
   */
  @Inject(method = "applyDamage", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/item/ItemStack;shrink(I)V"))
  private void ixravo$recoverCybernetics(
      int damage, ServerPlayer player, Consumer<ItemStack> onBreak, CallbackInfo ci
  ) {
    // Without a player there is no inventory to receive the shell, so the modules go with the
    // broken piece.
    if (player == null) {
      return;
    }
    ItemStack armor = (ItemStack) (Object) this;
    if (Cybernetics.standalone(armor) != null) {
      return;
    }
    Cybernetics.Piece piece = Cybernetics.piece(armor);
    if (piece == null) {
      return;
    }
    ItemStack shell = new ItemStack(piece.item());
    Cybernetics.copyModules(armor, shell);
    // The shell is a new stack of the same item, so only the modules carry over from the broken
    // copy.
    player.getInventory().placeItemBackInInventory(shell, Prediction.SERVER_ONLY);
  }
}
