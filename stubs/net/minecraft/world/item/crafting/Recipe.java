// Stand-in for the host's Recipe (skeleton; members follow the mod's calls).
package net.minecraft.world.item.crafting;

public class Recipe<T> {
}
