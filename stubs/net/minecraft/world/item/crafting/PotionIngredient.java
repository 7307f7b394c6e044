// Stand-in for the brewing ingredient the mod reads: an item ingredient with an optional potion filter.
package net.minecraft.world.item.crafting;

import java.util.Optional;
import net.minecraft.core.component.predicates.PotionsPredicate;

public record PotionIngredient(Ingredient ingredient, Optional<PotionsPredicate> potions) {
}
