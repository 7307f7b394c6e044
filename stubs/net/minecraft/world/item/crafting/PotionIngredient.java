// Stand-in for the brewing ingredient the mod reads: an item ingredient with an optional potion filter.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Optional;
import net.minecraft.core.component.predicates.PotionsPredicate;

public record PotionIngredient(Ingredient ingredient, Optional<PotionsPredicate> potions) {
    public static final Codec<PotionIngredient> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        Ingredient.CODEC.fieldOf("ingredient").forGetter(PotionIngredient::ingredient),
        PotionsPredicate.CODEC.optionalFieldOf("potions").forGetter(PotionIngredient::potions)
    ).apply(instance, PotionIngredient::new));
}
