// Stand-in for Minecraft's AbstractCookingRecipe: one ingredient cooked into a result over time.
package net.minecraft.world.item.crafting;

import java.util.List;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.display.FurnaceRecipeDisplay;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.level.Level;

public abstract class AbstractCookingRecipe implements Recipe<SingleRecipeInput> {
    private final Ingredient input;
    private final ItemStackTemplate result;
    private final float experience;
    private final int cookingTime;

    protected AbstractCookingRecipe(Ingredient input, ItemStackTemplate result, float experience, int cookingTime) {
        this.input = input;
        this.result = result;
        this.experience = experience;
        this.cookingTime = cookingTime;
    }

    public Ingredient input() {
        return input;
    }

    public float experience() {
        return experience;
    }

    public int cookingTime() {
        return cookingTime;
    }

    protected abstract net.minecraft.world.item.Item furnaceIcon();

    @Override
    public boolean matches(SingleRecipeInput recipeInput, Level level) {
        return input.test(recipeInput.item());
    }

    @Override
    public ItemStack assemble(SingleRecipeInput recipeInput) {
        return result.create();
    }

    @Override
    public PlacementInfo placementInfo() {
        return PlacementInfo.create(input);
    }

    /**
     * Shows an empty fuel slot, unlike Minecraft, which shows any fuel there.
     */
    @Override
    public List<RecipeDisplay> display() {
        return List.of(new FurnaceRecipeDisplay(input.display(), SlotDisplay.Empty.INSTANCE,
            new SlotDisplay.ItemStackSlotDisplay(result), new SlotDisplay.ItemSlotDisplay(furnaceIcon()), cookingTime, experience));
    }

    ItemStackTemplate result() {
        return result;
    }
}
