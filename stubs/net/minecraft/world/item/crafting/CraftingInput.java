// Stand-in for the host's CraftingInput (skeleton; members follow the mod's calls).
package net.minecraft.world.item.crafting;

public class CraftingInput {
}
