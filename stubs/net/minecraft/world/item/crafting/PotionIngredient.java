// Stand-in for the host's PotionIngredient (skeleton; members follow the mod's calls).
package net.minecraft.world.item.crafting;

public class PotionIngredient {
}
