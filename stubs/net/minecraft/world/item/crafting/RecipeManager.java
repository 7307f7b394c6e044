// Stand-in for Minecraft's RecipeManager: the server's recipes, looked up by type and input.
package net.minecraft.world.item.crafting;

import java.util.Collection;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

public class RecipeManager implements RecipeAccess {
    private RecipeMap recipes = RecipeMap.EMPTY;

    public void replaceRecipes(Iterable<RecipeHolder<?>> holders) {
        this.recipes = RecipeMap.create(holders);
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return recipes.values();
    }

    public Optional<RecipeHolder<?>> byKey(ResourceKey<Recipe<?>> key) {
        return Optional.ofNullable(recipes.byKey(key));
    }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        return recipes.getRecipesFor(type, input, level).findFirst();
    }

    /**
     * Fills only the furnace input set; Minecraft fills every set.
     */
    @Override
    public RecipePropertySet propertySet(ResourceKey<RecipePropertySet> key) {
        Set<Item> items = new HashSet<>();
        if (key == RecipePropertySet.FURNACE_INPUT) {
            for (RecipeHolder<SmeltingRecipe> holder : recipes.byType(RecipeType.SMELTING)) {
                items.addAll(holder.value().input().items().map(Holder::value).collect(Collectors.toSet()));
            }
        }
        return new RecipePropertySet(items);
    }

    /**
     * Looks up afresh on every call, unlike Minecraft's check, which remembers the last match.
     */
    public static <I extends RecipeInput, T extends Recipe<I>> CachedCheck<I, T> createCheck(RecipeType<T> type) {
        return (input, level) -> level.getServer().getRecipeManager().getRecipeFor(type, input, level);
    }

    public interface CachedCheck<I extends RecipeInput, T extends Recipe<I>> {
        Optional<RecipeHolder<T>> getRecipeFor(I input, ServerLevel level);
    }
}
