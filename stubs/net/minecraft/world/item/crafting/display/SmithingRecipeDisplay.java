// Stand-in for the host's SmithingRecipeDisplay (skeleton; members follow the mod's calls).
package net.minecraft.world.item.crafting.display;

public class SmithingRecipeDisplay {
}
