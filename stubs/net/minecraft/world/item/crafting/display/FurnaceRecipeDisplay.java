// Stand-in for the host's FurnaceRecipeDisplay (skeleton; members follow the mod's calls).
package net.minecraft.world.item.crafting.display;

public class FurnaceRecipeDisplay {
}
