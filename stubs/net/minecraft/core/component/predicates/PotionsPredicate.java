// Stand-in for Minecraft's PotionsPredicate: the potions an ingredient accepts, if it names any; its codec is a list of potion ids.
package net.minecraft.core.component.predicates;

import com.mojang.serialization.Codec;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.HolderSet;
import net.minecraft.world.item.alchemy.Potion;

public record PotionsPredicate(Optional<HolderSet<Potion>> potions) {
    public static final Codec<PotionsPredicate> CODEC = Potion.CODEC.listOf().xmap(
        potions -> new PotionsPredicate(Optional.of(HolderSet.direct(potions))),
        predicate -> predicate.potions().map(potions -> potions.stream().toList()).orElse(List.of()));
}
