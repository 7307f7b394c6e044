// Stand-in for Minecraft's ShapedRecipe: a pattern of ingredients in a grid with one result.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapedCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.level.Level;

public class ShapedRecipe extends NormalCraftingRecipe {
    /**
     * An unknown category name makes valueOf throw IllegalArgumentException in this stub, where
     * Minecraft's enum codec reports a decode error instead.
     */
    public static final MapCodec<ShapedRecipe> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
        Codec.STRING.optionalFieldOf("group", "").forGetter(ShapedRecipe::group),
        Codec.STRING.optionalFieldOf("category", "misc").forGetter(recipe -> recipe.category().name().toLowerCase()),
        Codec.STRING.listOf().fieldOf("pattern").forGetter(recipe -> recipe.pattern),
        Codec.unboundedMap(Codec.STRING, Ingredient.CODEC).fieldOf("key").forGetter(recipe -> recipe.key),
        ItemStackTemplate.CODEC.fieldOf("result").forGetter(recipe -> recipe.result),
        Codec.BOOL.optionalFieldOf("show_notification", true).forGetter(ShapedRecipe::showNotification)
    ).apply(instance, (group, category, pattern, key, result, notify) -> new ShapedRecipe(group,
        CraftingBookCategory.valueOf(category.toUpperCase()), pattern, key, result, notify)));
    public static final StreamCodec<RegistryFriendlyByteBuf, ShapedRecipe> STREAM_CODEC = RecipeSerializer.viaJson(MAP_CODEC);

    private final List<String> pattern;
    private final Map<String, Ingredient> key;
    private final ItemStackTemplate result;
    private final int width;
    private final int height;
    private final List<Optional<Ingredient>> ingredients = new ArrayList<>();

    public ShapedRecipe(String group, CraftingBookCategory category, List<String> pattern, Map<String, Ingredient> key,
                        ItemStackTemplate result, boolean showNotification) {
        super(new Recipe.CommonInfo(showNotification), new CraftingRecipe.CraftingBookInfo(category, group));
        this.pattern = pattern;
        this.key = key;
        this.result = result;
        this.height = pattern.size();
        this.width = pattern.isEmpty() ? 0 : pattern.getFirst().length();
        for (String row : pattern) {
            // A symbol that is missing from the key quietly becomes an empty cell in this stub;
            // Minecraft rejects such a pattern, and also rejects rows of unequal width, unused
            // keys and grids larger than three by three, and it trims blank edge rows and columns.
            for (char symbol : row.toCharArray()) ingredients.add(Optional.ofNullable(key.get(String.valueOf(symbol))));
        }
    }

    @Override
    public RecipeSerializer<? extends ShapedRecipe> getSerializer() {
        return RecipeSerializer.SHAPED_RECIPE;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public List<Optional<Ingredient>> getIngredients() {
        return ingredients;
    }

    @Override
    protected PlacementInfo createPlacementInfo() {
        return PlacementInfo.createFromOptionals(ingredients);
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        if (input.ingredientCount() == 0 || input.width() != width || input.height() != height) return false;
        return matches(input, false) || matches(input, true);
    }

    private boolean matches(CraftingInput input, boolean mirrored) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Optional<Ingredient> cell = ingredients.get((mirrored ? width - 1 - x : x) + y * width);
                ItemStack stack = input.getItem(x, y);
                if (cell.isEmpty() ? !stack.isEmpty() : !cell.get().test(stack)) return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        return result.create();
    }

    @Override
    public List<RecipeDisplay> display() {
        return List.of(new ShapedCraftingRecipeDisplay(width, height,
            ingredients.stream().map(cell -> cell.map(Ingredient::display).orElse(SlotDisplay.Empty.INSTANCE)).toList(),
            new SlotDisplay.ItemStackSlotDisplay(result), new SlotDisplay.ItemSlotDisplay(Items.CRAFTING_TABLE)));
    }
}
