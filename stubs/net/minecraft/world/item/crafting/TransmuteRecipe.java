// Stand-in for Minecraft's TransmuteRecipe: turns an input item into the result, keeping its components.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapelessCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.level.Level;

public class TransmuteRecipe extends NormalCraftingRecipe {
    /**
     * No category field is read, so every decoded recipe is MISC; Minecraft's transmute codec
     * reads an optional category.
     */
    static final MapCodec<TransmuteRecipe> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
        Codec.STRING.optionalFieldOf("group", "").forGetter(TransmuteRecipe::group),
        Ingredient.CODEC.fieldOf("input").forGetter(recipe -> recipe.input),
        Ingredient.CODEC.fieldOf("material").forGetter(recipe -> recipe.material),
        ItemStackTemplate.CODEC.fieldOf("result").forGetter(recipe -> recipe.result)
    ).apply(instance, (group, input, material, result) -> new TransmuteRecipe(group, CraftingBookCategory.MISC, input, material, result)));

    private final Ingredient input;
    private final Ingredient material;
    private final ItemStackTemplate result;

    public TransmuteRecipe(String group, CraftingBookCategory category, Ingredient input, Ingredient material, ItemStackTemplate result) {
        super(new Recipe.CommonInfo(true), new CraftingRecipe.CraftingBookInfo(category, group));
        this.input = input;
        this.material = material;
        this.result = result;
    }

    public static ItemStack createWithOriginalComponents(ItemStackTemplate result, ItemStack original) {
        ItemStack stack = result.create();
        stack.applyComponents(original.getComponentsPatch());
        return stack;
    }

    @Override
    public RecipeSerializer<? extends TransmuteRecipe> getSerializer() {
        return RecipeSerializer.TRANSMUTE;
    }

    @Override
    protected PlacementInfo createPlacementInfo() {
        return PlacementInfo.create(List.of(input, material));
    }

    @Override
    public boolean matches(CraftingInput craftingInput, Level level) {
        if (craftingInput.ingredientCount() != 2) return false;
        boolean hasInput = false;
        boolean hasMaterial = false;
        for (ItemStack stack : craftingInput.items()) {
            if (stack.isEmpty()) continue;
            if (!hasInput && input.test(stack)) hasInput = true;
            else if (!hasMaterial && material.test(stack)) hasMaterial = true;
            else return false;
        }
        return hasInput && hasMaterial;
    }

    @Override
    public ItemStack assemble(CraftingInput craftingInput) {
        for (ItemStack stack : craftingInput.items()) {
            if (input.test(stack)) return createWithOriginalComponents(result, stack);
        }
        return ItemStack.EMPTY;
    }

    @Override
    public List<RecipeDisplay> display() {
        return List.of(new ShapelessCraftingRecipeDisplay(List.of(input.display(), material.display()),
            new SlotDisplay.ItemStackSlotDisplay(result), new SlotDisplay.ItemSlotDisplay(Items.CRAFTING_TABLE)));
    }
}
