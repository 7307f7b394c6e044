/*
 * Defines a shapeless recipe type that hands matching, display and placement to a wrapped
 * ShapelessRecipe and only changes the crafted result's colour. The serializer reuses the
 * shapeless codecs, so recipe data is read and written exactly like a normal shapeless recipe and
 * then wrapped. register must run for the "portable_doppelchest" serializer id to be known in
 * recipe data.
 */
package dev.ixravo.item;

import dev.ixravo.IxraVo;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.NormalCraftingRecipe;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.level.Level;

/**
 * Shapeless recipe wrapper that colours the result from the first dye ingredient, or copies the dyed colour
 * of the first portable doppelchest ingredient.
 */
public final class PortableDoppelchestRecipe extends NormalCraftingRecipe {
    /**
     * Both codecs are mapped in two directions: decoding wraps a ShapelessRecipe, and encoding
     * unwraps the stored one.
     */
    private static final RecipeSerializer<PortableDoppelchestRecipe> SERIALIZER = new RecipeSerializer<>(
            ShapelessRecipe.MAP_CODEC.xmap(PortableDoppelchestRecipe::new, recipe -> recipe.shapeless),
            ShapelessRecipe.STREAM_CODEC.map(PortableDoppelchestRecipe::new, recipe -> recipe.shapeless));

    private final ShapelessRecipe shapeless;

    private PortableDoppelchestRecipe(ShapelessRecipe shapeless) {
        // Notification, category and group are copied from the wrapped recipe so the recipe book
        // treats the wrapper like the inner recipe.
        super(new Recipe.CommonInfo(shapeless.showNotification()), new CraftingRecipe.CraftingBookInfo(shapeless.category(), shapeless.group()));
        this.shapeless = shapeless;
    }

    public static void register() {
        Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, IxraVo.id("portable_doppelchest"), SERIALIZER);
    }

    @Override
    public RecipeSerializer<PortableDoppelchestRecipe> getSerializer() {
        return SERIALIZER;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return shapeless.matches(input, level);
    }

    @Override
    public List<RecipeDisplay> display() {
        return shapeless.display();
    }

    @Override
    protected PlacementInfo createPlacementInfo() {
        return shapeless.placementInfo();
    }

    /**
     * Ingredients are scanned in input order, and the first one that is either a dye or a portable
     * doppelchest decides the colour; for example, a red-dyed doppelchest placed before a blue dye
     * gives red, because the loop stops at the doppelchest.
     */
    @Override
    public ItemStack assemble(CraftingInput input) {
        ItemStack result = shapeless.assemble(input);
        for (ItemStack ingredient : input.items()) {
            DyeColor dye = ingredient.get(DataComponents.DYE);
            if (dye != null) {
                // The dye's colour is masked to its red, green and blue bits before it is stored.
                result.set(DataComponents.DYED_COLOR, new DyedItemColor(dye.getTextureDiffuseColor() & 0x00ffffff));
                break;
            }
            if (ingredient.getItem() instanceof PortableDoppelchestItem) {
                DyedItemColor color = ingredient.get(DataComponents.DYED_COLOR);
                // An undyed doppelchest still ends the scan, so the result keeps whatever colour
                // the inner recipe gave it.
                if (color != null) result.set(DataComponents.DYED_COLOR, color);
                break;
            }
        }
        return result;
    }
}
