// Stand-in for the host's Foods (skeleton; members follow the mod's calls).
package net.minecraft.world.food;

public class Foods {
}
