/*
 * A special crafting recipe with two modes chosen by ingredient count. With armor plus one enabled
 * augment item, it returns a single copy of the armor with the augment id stored and the augment's
 * shield tier copied on. With a fitted armor piece alone, it returns the armor unfitted at tier 0,
 * and getRemainingItems puts the augment item back in the grid carrying the armor's tier. matches,
 * assemble and getRemainingItems each find the slots again with the same two helpers.
 */
package dev.ixravo.item;

import com.mojang.serialization.MapCodec;

import dev.ixravo.IxraVo;
import dev.ixravo.GameplayConfig;

import java.util.Arrays;

import net.minecraft.core.NonNullList;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.Level;

public final class ArmorAugmentRecipe extends CustomRecipe {
    /**
     * One shared instance; the unit codecs decode every recipe to it, so the recipe carries no
     * data.
     */
    private static final ArmorAugmentRecipe RECIPE = new ArmorAugmentRecipe();
    private static final RecipeSerializer<ArmorAugmentRecipe> SERIALIZER =
            new RecipeSerializer<>(MapCodec.unit(RECIPE), StreamCodec.unit(RECIPE));

    public static void register() {
        Registry.register(BuiltInRegistries.RECIPE_SERIALIZER,
                IxraVo.id("fit_armor_augment"), SERIALIZER);
    }

    /**
     * Returns the first enabled augment, in enum order, whose item appears anywhere in the grid. A
     * grid holding only a disabled augment yields null.
     */
    private static ArmorAugment augmentInGrid(CraftingInput input) {
        for (ArmorAugment augment : ArmorAugment.values()) {
            if (!GameplayConfig.content(augment.id())) continue;
            if (input.items().stream().anyMatch(stack -> stack.is(augment.item()))) return augment;
        }
        return null;
    }

    /**
     * Skips augment items and stacks that cannot be equipped. With an augment, returns the first
     * armor whose equip slot matches, e.g. a shield core (CHEST) pairs only with chest armor. With
     * null, returns the first armor that is already fitted. Returns -1 when nothing qualifies.
     */
    private static int armorSlot(CraftingInput input, ArmorAugment augment) {
        for (int slot = 0; slot < input.size(); slot++) {
            ItemStack stack = input.getItem(slot);
            Equippable equipment = stack.get(DataComponents.EQUIPPABLE);
            if (Arrays.stream(ArmorAugment.values()).anyMatch(value -> stack.is(value.item()))
                    || equipment == null) continue;
            if ((augment != null ? augment.slot() == equipment.slot() : ArmorAugment.fitted(stack) != null)) {
                return slot;
            }
        }
        return -1;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        // A lone ingredient matches only if it is fitted armor, which selects removal mode.
        if (input.ingredientCount() == 1) return armorSlot(input, null) >= 0;
        if (input.ingredientCount() != 2) return false;
        ArmorAugment augment = augmentInGrid(input);
        int slot = augment == null ? -1 : armorSlot(input, augment);
        // Fitting requires the armor to be unfitted, so one augment never silently replaces
        // another.
        return slot >= 0 && ArmorAugment.fitted(input.getItem(slot)) == null;
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        ArmorAugment augment = augmentInGrid(input);
        int slot = armorSlot(input, augment);
        if (slot < 0) return ItemStack.EMPTY;
        // Copying with count 1 means the tag changes below never touch the stack in the grid.
        ItemStack result = input.getItem(slot).copyWithCount(1);
        ArmorAugment.fit(result, augment);
        // In removal mode the conditional short-circuits to tier 0, so the filter that calls
        // augment.item() is never evaluated with a null augment.
        ReflectiveShield.set(result, augment == null ? 0 : ReflectiveShield.tier(input.items().stream()
                .filter(stack -> stack.is(augment.item())).findFirst().orElse(ItemStack.EMPTY)));
        return result;
    }

    @Override
    public NonNullList<ItemStack> getRemainingItems(CraftingInput input) {
        // Every slot defaults to empty; only removal mode hands an item back.
        NonNullList<ItemStack> remaining = NonNullList.withSize(input.size(), ItemStack.EMPTY);
        if (input.ingredientCount() == 1) {
            int slot = armorSlot(input, null);
            if (slot >= 0) {
                // armorSlot with null only returns a slot whose armor is fitted, so fitted cannot
                // be null here.
                ItemStack core = new ItemStack(ArmorAugment.fitted(input.getItem(slot)).item());
                ReflectiveShield.set(core, ReflectiveShield.tier(input.getItem(slot)));
                remaining.set(slot, core);
            }
        }
        return remaining;
    }

    @Override
    public RecipeSerializer<ArmorAugmentRecipe> getSerializer() {
        return SERIALIZER;
    }
}
