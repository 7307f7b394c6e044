/*
 * Crafting recipe that reuses a shaped recipe's pattern, display and result but adds checks in
 * matches. A match needs a full 3x3 grid with an unbound pocket planet in the centre and no linked
 * portal orb anywhere. Its serializer wraps the shaped recipe codecs, so it reads and syncs
 * exactly like a shaped recipe, and register must run before such recipes load.
 */
package dev.ixravo.item;

import dev.ixravo.IxraVo;
import dev.ixravo.ModItems;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.NormalCraftingRecipe;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.level.Level;

public final class PocketPlanetAttunementRecipe extends NormalCraftingRecipe {
    /**
     * Both codecs decode a ShapedRecipe and wrap it, and encode by unwrapping the stored shaped
     * field.
     */
    private static final RecipeSerializer<PocketPlanetAttunementRecipe> SERIALIZER = new RecipeSerializer<>(
            ShapedRecipe.MAP_CODEC.xmap(PocketPlanetAttunementRecipe::new, recipe -> recipe.shaped),
            ShapedRecipe.STREAM_CODEC.map(PocketPlanetAttunementRecipe::new, recipe -> recipe.shaped));

    private final ShapedRecipe shaped;

    private PocketPlanetAttunementRecipe(ShapedRecipe shaped) {
        // Copies the notification, category and group settings so the recipe book treats it like
        // the wrapped shaped recipe.
        super(new Recipe.CommonInfo(shaped.showNotification()), new CraftingRecipe.CraftingBookInfo(shaped.category(), shaped.group()));
        this.shaped = shaped;
    }

    public static void register() {
        Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, IxraVo.id("pocket_planet_attunement"), SERIALIZER);
    }

    @Override
    public RecipeSerializer<PocketPlanetAttunementRecipe> getSerializer() {
        return SERIALIZER;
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
    public boolean matches(CraftingInput input, Level level) {
        // Smaller grids are refused even when the shaped pattern would fit them.
        if (input.width() != 3 || input.height() != 3 || !shaped.matches(input, level)) return false;
        // Grid position (1, 1) is the centre cell of the 3x3 grid.
        ItemStack planet = input.getItem(1, 1);
        // A planet that already has a bound id cannot be attuned again.
        if (!(planet.getItem() instanceof PocketPlanetItem) || PocketPlanetItem.boundId(planet) != null) return false;
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 3; x++) {
                ItemStack ingredient = input.getItem(x, y);
                // Any portal orb that already carries a link blocks the recipe.
                if (ingredient.is(ModItems.PORTAL_ORB) && PortalOrbItem.link(ingredient) != null) return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        return shaped.assemble(input);
    }
}
