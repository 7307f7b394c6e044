// Stand-in for the host's PotionsPredicate (skeleton; members follow the mod's calls).
package net.minecraft.core.component.predicates;

public class PotionsPredicate {
}
