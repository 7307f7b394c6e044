// Stand-in for the host's DyeColor (skeleton; members follow the mod's calls).
package net.minecraft.world.item;

public class DyeColor {
}
