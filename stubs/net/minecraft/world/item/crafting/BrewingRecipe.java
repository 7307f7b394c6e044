// Stand-in for the brewing recipe the mod reads: input potion, reagent and output; Simple is the one decoded from data.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.level.Level;

public abstract class BrewingRecipe implements Recipe<RecipeInput> {
    private final PotionIngredient input;
    private final PotionIngredient reagent;
    private final ItemStackTemplate output;

    protected BrewingRecipe(PotionIngredient input, PotionIngredient reagent, ItemStackTemplate output) {
        this.input = input;
        this.reagent = reagent;
        this.output = output;
    }

    public PotionIngredient getInput() {
        return input;
    }

    public PotionIngredient getReagent() {
        return reagent;
    }

    public ItemStackTemplate getOutput() {
        return output;
    }

    @Override
    public boolean matches(RecipeInput recipeInput, Level level) {
        return recipeInput.size() >= 2 && input.ingredient().test(recipeInput.getItem(0)) && reagent.ingredient().test(recipeInput.getItem(1));
    }

    @Override
    public ItemStack assemble(RecipeInput recipeInput) {
        return output.create();
    }

    @Override
    public PlacementInfo placementInfo() {
        return PlacementInfo.NOT_PLACEABLE;
    }

    public static final class Simple extends BrewingRecipe {
        static final MapCodec<Simple> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            PotionIngredient.CODEC.fieldOf("input").forGetter(BrewingRecipe::getInput),
            PotionIngredient.CODEC.fieldOf("reagent").forGetter(BrewingRecipe::getReagent),
            ItemStackTemplate.CODEC.fieldOf("result").forGetter(BrewingRecipe::getOutput)
        ).apply(instance, Simple::new));

        private Simple(PotionIngredient input, PotionIngredient reagent, ItemStackTemplate output) {
            super(input, reagent, output);
        }

        @Override
        public RecipeSerializer<Simple> getSerializer() {
            return RecipeSerializer.BREWING;
        }

        @Override
        public RecipeType<BrewingRecipe> getType() {
            return RecipeType.BREWING;
        }
    }
}
