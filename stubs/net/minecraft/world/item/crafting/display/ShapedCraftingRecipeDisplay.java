// Stand-in for the host's ShapedCraftingRecipeDisplay (skeleton; members follow the mod's calls).
package net.minecraft.world.item.crafting.display;

public class ShapedCraftingRecipeDisplay {
}
