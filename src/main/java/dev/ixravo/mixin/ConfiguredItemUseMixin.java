/*
 * On the server, disables item stacks that GameplayConfig.content rejects: it fails right-click
 * use, use on a block and use on a living entity, and skips the stack's inventory tick.
 * Right-click use and use on a block also fail when DifficultyRules.disabled reports the stack as
 * disabled in that level. Entity use and inventory ticks check only the config.
 */
package dev.ixravo.mixin;

import dev.ixravo.DifficultyRules;
import dev.ixravo.GameplayConfig;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemStack.class)
abstract class ConfiguredItemUseMixin {
    @Inject(method = "use", at = @At("HEAD"), cancellable = true)
    private void ixravo$checkUse(Level level, Player player, InteractionHand hand,
            CallbackInfoReturnable<InteractionResult> callback) {
        // Client-side calls are not checked here, so only the server's answer enforces the rule.
        if (!level.isClientSide() && (!GameplayConfig.content((ItemStack) (Object) this)
                || DifficultyRules.disabled(level, (ItemStack) (Object) this))) {
            callback.setReturnValue(InteractionResult.FAIL);
        }
    }

    @Inject(method = "useOn", at = @At("HEAD"), cancellable = true)
    private void ixravo$checkUseOn(UseOnContext context,
            CallbackInfoReturnable<InteractionResult> callback) {
        // Same test as right-click use, with the level taken from the use context.
        if (!context.getLevel().isClientSide() && (!GameplayConfig.content((ItemStack) (Object) this)
                || DifficultyRules.disabled(context.getLevel(), (ItemStack) (Object) this))) {
            callback.setReturnValue(InteractionResult.FAIL);
        }
    }

    @Inject(method = "interactLivingEntity", at = @At("HEAD"), cancellable = true)
    private void ixravo$checkEntityUse(Player player, LivingEntity target, InteractionHand hand,
            CallbackInfoReturnable<InteractionResult> callback) {
        if (!player.level().isClientSide() && !GameplayConfig.content((ItemStack) (Object) this)) {
            callback.setReturnValue(InteractionResult.FAIL);
        }
    }

    @Inject(method = "inventoryTick", at = @At("HEAD"), cancellable = true)
    private void ixravo$checkInventoryTick(Level level, Entity entity, EquipmentSlot slot,
            CallbackInfo callback) {
        // Cancelling at the head skips all of the vanilla inventory tick for this stack.
        if (!level.isClientSide() && !GameplayConfig.content((ItemStack) (Object) this)) callback.cancel();
    }
}
