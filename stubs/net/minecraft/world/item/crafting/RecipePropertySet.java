// Stand-in for Minecraft's RecipePropertySet: the items accepted by a kind of recipe input slot.
package net.minecraft.world.item.crafting;

import java.util.Set;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class RecipePropertySet {
    public static final ResourceKey<? extends net.minecraft.core.Registry<RecipePropertySet>> TYPE_KEY =
        ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("recipe_property_set"));
    public static final ResourceKey<RecipePropertySet> FURNACE_INPUT =
        ResourceKey.create(TYPE_KEY, Identifier.withDefaultNamespace("furnace_input"));

    private final Set<Item> items;

    public RecipePropertySet(Set<Item> items) {
        this.items = items;
    }

    public boolean test(ItemStack stack) {
        return items.contains(stack.getItem());
    }
}
