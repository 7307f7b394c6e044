/*
 * After a transmute recipe builds its result, copies the wear of the matching wings ingredient
 * onto that result so the craft does not reset it. ArmoredElytraUncraftRecipe.matchingWings picks
 * the wings item for the result, and only the first damaged stack of that item in the grid is
 * used.
 */
package dev.ixravo.mixin;

import dev.ixravo.item.ArmoredElytraUncraftRecipe;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.TransmuteRecipe;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(TransmuteRecipe.class)
abstract class ArmoredElytraWearMixin {
    @Inject(method = "assemble(Lnet/minecraft/world/item/crafting/CraftingInput;)Lnet/minecraft/world/item/ItemStack;", at = @At("RETURN"))
    private void ixravo$keepWingWear(CraftingInput input, CallbackInfoReturnable<ItemStack> callback) {
        ItemStack result = callback.getReturnValue();
        Item wings = ArmoredElytraUncraftRecipe.matchingWings(result);
        if (wings == null) return;
        for (ItemStack ingredient : input.items()) {
            if (ingredient.is(wings) && ingredient.isDamaged()) {
                // Carry the wings' wear over, scaled to the result's durability, without breaking it.
                int wear = (int) Math.ceil((double) ingredient.getDamageValue() * result.getMaxDamage()
                        / ingredient.getMaxDamage());
                // Keeps the larger of the existing and scaled wear and caps it at max damage minus
                // one; for example, wings at 216 of 432 crafted into a 500-durability result give
                // ceil(250) = 250.
                result.setDamageValue(Math.min(result.getMaxDamage() - 1, Math.max(result.getDamageValue(), wear)));
                return;
            }
        }
    }
}
