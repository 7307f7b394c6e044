/*
 * Wraps a standard ShapedRecipe and reuses its codecs, display, placement info and result.
 * Matching is replaced with a strict cell-by-cell comparison. register() must add the serializer
 * under "oriented_shaped" before any recipe data that names it is read.
 */
package dev.ixravo.item;

import dev.ixravo.IxraVo;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.NormalCraftingRecipe;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.level.Level;

/** Shaped crafting that matches only in the written orientation, never mirrored. */
public final class OrientedShapedRecipe extends NormalCraftingRecipe {
    /**
     * Both codecs convert to and from the wrapped ShapedRecipe, so the data format is the same as
     * a normal shaped recipe.
     */
    private static final RecipeSerializer<OrientedShapedRecipe> SERIALIZER = new RecipeSerializer<>(
            ShapedRecipe.MAP_CODEC.xmap(OrientedShapedRecipe::new, recipe -> recipe.shaped),
            ShapedRecipe.STREAM_CODEC.map(OrientedShapedRecipe::new, recipe -> recipe.shaped));
    private final ShapedRecipe shaped;

    private OrientedShapedRecipe(ShapedRecipe shaped) {
        // Copies notification, category and group from the wrapped recipe so the recipe book
        // treats it like the shaped original.
        super(new Recipe.CommonInfo(shaped.showNotification()),
                new CraftingRecipe.CraftingBookInfo(shaped.category(), shaped.group()));
        this.shaped = shaped;
    }

    public static void register() {
        Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, IxraVo.id("oriented_shaped"), SERIALIZER);
    }

    @Override
    public RecipeSerializer<OrientedShapedRecipe> getSerializer() {
        return SERIALIZER;
    }

    public int getWidth() {
        return shaped.getWidth();
    }

    public int getHeight() {
        return shaped.getHeight();
    }

    public List<RecipeDisplay> display() {
        return shaped.display();
    }

    @Override
    protected PlacementInfo createPlacementInfo() {
        return shaped.placementInfo();
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        return shaped.assemble(input);
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        // The grid size must equal the pattern size exactly, so a 2×3 pattern never matches a 3×2
        // arrangement.
        if (input.width() != shaped.getWidth() || input.height() != shaped.getHeight()) return false;
        List<Optional<Ingredient>> ingredients = shaped.getIngredients();
        // Compares pattern slot i with grid slot i at the same row-major index and never tries the
        // mirrored index. A pattern "AB" rejects the input "BA".
        for (int i = 0; i < ingredients.size(); i++) {
            Optional<Ingredient> ingredient = ingredients.get(i);
            ItemStack stack = input.getItem(i);
            // An empty pattern cell demands an empty slot. A filled cell demands a stack its
            // ingredient accepts.
            if (ingredient.isEmpty() ? !stack.isEmpty() : !ingredient.get().test(stack)) return false;
        }
        return true;
    }
}
