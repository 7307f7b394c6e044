/*
 * Defines a crafting recipe that takes exactly one undamaged armored elytra from a fixed set of
 * four kinds. matches, assemble and getRemainingItems all resolve the stack through the same parts
 * lookup, so they agree on which chestplate and wings belong together. The recipe keeps no state.
 * register places its serializer in the recipe serializer registry under the mod id.
 */
package dev.ixravo.item;

import com.mojang.serialization.MapCodec;

import dev.ixravo.EmblazonedNetheriteItems;
import dev.ixravo.EndericItems;
import dev.ixravo.EnergeticDiamondItems;
import dev.ixravo.IxraVo;
import dev.ixravo.ModItems;

import net.minecraft.core.NonNullList;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * Splits an Experience Works armored elytra back into its parts: the result is the chestplate, copied
 * from the input stack with its data, and the wings are left in the grid as a fresh item. Damaged
 * inputs fail both {@link #matches} and {@link #assemble}. Parts are chosen by the stack's item, never
 * by item data.
 */
public final class ArmoredElytraUncraftRecipe extends CustomRecipe {

    /**
     * One shared stateless instance; both unit codecs decode to it, so neither the data form nor
     * the network form carries any fields.
     */
    private static final ArmoredElytraUncraftRecipe RECIPE = new ArmoredElytraUncraftRecipe();
    private static final RecipeSerializer<ArmoredElytraUncraftRecipe> SERIALIZER = new RecipeSerializer<>(
        MapCodec.unit(RECIPE),
        StreamCodec.unit(RECIPE));

    public static void register() {
        Registry.register(BuiltInRegistries.RECIPE_SERIALIZER,
            IxraVo.id("uncraft_armored_elytra"), SERIALIZER);
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        // ingredientCount counts non-empty slots, so after this check the first non-empty stack
        // the loop finds is the only one in the grid.
        if (input.ingredientCount() != 1) {
            return false;
        }
        for (ItemStack stack : input.items()) {
            if (!stack.isEmpty()) {
                // Returns on the first non-empty stack; an unknown item or a damaged one rejects
                // the whole grid.
                return !stack.isDamaged() && parts(stack) != null;
            }
        }
        return false;
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        // Does not check the ingredient count itself. It returns the first undamaged armored
        // elytra it finds, or EMPTY if there is none.
        for (ItemStack stack : input.items()) {
            Parts parts = parts(stack);
            if (parts != null && !stack.isDamaged()) {
                // transmuteCopy keeps the input's count and data components but swaps the item, so
                // enchantments and names move onto the chestplate.
                return stack.transmuteCopy(parts.chestplate());
            }
        }
        return ItemStack.EMPTY;
    }

    @Override
    public NonNullList<ItemStack> getRemainingItems(CraftingInput input) {
        // Sized to the whole grid so each remainder index lines up with its input slot; every
        // other slot stays EMPTY.
        NonNullList<ItemStack> remainder = NonNullList.withSize(input.size(), ItemStack.EMPTY);
        // Uses the same single-ingredient gate as matches, so a grid that would not match leaves
        // no wings behind.
        if (input.ingredientCount() == 1) {
            for (int slot = 0; slot < input.size(); slot++) {
                ItemStack stack = input.getItem(slot);
                Parts parts = parts(stack);
                if (parts != null && !stack.isDamaged()) {
                    // The wings go back into the slot the armored elytra came from, as a new
                    // default stack with none of the input's data.
                    remainder.set(slot, new ItemStack(parts.wings()));
                }
            }
        }
        return remainder;
    }

    @Override
    public RecipeSerializer<ArmoredElytraUncraftRecipe> getSerializer() {
        return SERIALIZER;
    }

    /** The wings belonging to an armored elytra stack, or null for any other item. */
    public static Item matchingWings(ItemStack stack) {
        // Uses the same lookup as the recipe but ignores damage, so a damaged armored elytra still
        // reports its wings.
        Parts parts = parts(stack);
        return parts == null ? null : parts.wings();
    }

    /**
     * Each branch tests a distinct item, so a stack matches at most one of them and the order of
     * the checks does not change the result.
     */
    private static Parts parts(ItemStack stack) {
        if (stack.is(EndericItems.ARMORED_ELYTRA)) {
            return new Parts(EndericItems.CHESTPLATE, EndericItems.ELYTRA);
        }
        if (stack.is(ModItems.INFUSED_ARMORED_ELYTRA)) {
            return new Parts(ModItems.INFUSED_ALLOY_CHESTPLATE, ModItems.INFUSED_ELYTRA);
        }
        if (stack.is(EnergeticDiamondItems.ARMORED_ELYTRA)) {
            return new Parts(EnergeticDiamondItems.CHESTPLATE, EnergeticDiamondItems.ELYTRA);
        }
        if (stack.is(EmblazonedNetheriteItems.ARMORED_ELYTRA)) {
            return new Parts(EmblazonedNetheriteItems.CHESTPLATE, EmblazonedNetheriteItems.ELYTRA);
        }
        return null;
    }

    private record Parts(Item chestplate, Item wings) {}
}
