/*
 * Wraps the Inventory.add call inside ItemEntity.playerTouch so that carried mining bags get the
 * first pick of a picked-up stack. MiningBagItem.collectPickup gets the same stack first, and
 * whatever it leaves goes to the normal add.
 */
package dev.ixravo.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.ixravo.item.MiningBagItem;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** A picked-up item fills carried mining bags that hold it before the rest reaches the inventory. */
@Mixin(ItemEntity.class)
abstract class MiningBagPickupMixin {
	/**
	 * The non-short-circuit | is needed: with || a true from the bags would skip add and leave the
	 * remainder unpicked.
	 */
	@WrapOperation(method = "playerTouch",
		at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/player/Inventory;add(Lnet/minecraft/world/item/ItemStack;)Z"))
	private boolean ixravo$fillBags(Inventory inventory, ItemStack stack, Operation<Boolean> add) {
		// Both run: the bags take what they can, the inventory the rest. Either counts as a pickup.
		return MiningBagItem.collectPickup(inventory, stack) | add.call(inventory, stack);
	}
}
