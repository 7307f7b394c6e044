/*
 * Wraps a vanilla ShapedRecipe and delegates matching, recipe-book display and placement to it.
 * Only assembly differs: the shaped result is built, then components are carried over from grid
 * cell (1,1). The serializer reuses ShapedRecipe's map and stream codecs, mapped to and from the
 * wrapper, so its data format is exactly that of a shaped recipe. register must run before recipes
 * using the "shaped_upgrade" serializer id are decoded.
 */
package dev.ixravo.item;

import dev.ixravo.IxraVo;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.NormalCraftingRecipe;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.TransmuteRecipe;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.level.Level;

/** Shaped recipe that copies the components of the center input onto the result. */
public final class ShapedUpgradeRecipe extends NormalCraftingRecipe {
    /**
     * Decoding wraps the parsed ShapedRecipe, and encoding unwraps it via the shaped field, so a
     * round trip keeps the inner recipe intact.
     */
    private static final RecipeSerializer<ShapedUpgradeRecipe> SERIALIZER = new RecipeSerializer<>(
            ShapedRecipe.MAP_CODEC.xmap(ShapedUpgradeRecipe::new, recipe -> recipe.shaped),
            ShapedRecipe.STREAM_CODEC.map(ShapedUpgradeRecipe::new, recipe -> recipe.shaped));

    private final ShapedRecipe shaped;

    private ShapedUpgradeRecipe(ShapedRecipe shaped) {
        // Notification, category and group come from the wrapped recipe, so the recipe book files
        // it as the shaped one.
        super(new CommonInfo(shaped.showNotification()),
                new CraftingBookInfo(shaped.category(), shaped.group()));
        this.shaped = shaped;
    }

    public static void register() {
        Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, IxraVo.id("shaped_upgrade"), SERIALIZER);
    }

    @Override
    public RecipeSerializer<ShapedUpgradeRecipe> getSerializer() {
        return SERIALIZER;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return shaped.matches(input, level);
    }

    @Override
    public List<RecipeDisplay> display() {
        return shaped.display();
    }

    @Override
    protected PlacementInfo createPlacementInfo() {
        return shaped.placementInfo();
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        // getItem(1, 1) reads the second column and row of the crafting input, which is the cell
        // whose components are copied onto the shaped result.
        return TransmuteRecipe.createWithOriginalComponents(
                ItemStackTemplate.fromNonEmptyStack(shaped.assemble(input)), input.getItem(1, 1));
    }
}
