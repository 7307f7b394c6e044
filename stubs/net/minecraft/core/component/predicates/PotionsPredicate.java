// Stand-in for Minecraft's PotionsPredicate: the potions an ingredient accepts, if it names any.
package net.minecraft.core.component.predicates;

import java.util.Optional;
import net.minecraft.core.HolderSet;
import net.minecraft.world.item.alchemy.Potion;

public record PotionsPredicate(Optional<HolderSet<Potion>> potions) {
}
