// Stand-in for the host's ShapelessCraftingRecipeDisplay (skeleton; members follow the mod's calls).
package net.minecraft.world.item.crafting.display;

public class ShapelessCraftingRecipeDisplay {
}
