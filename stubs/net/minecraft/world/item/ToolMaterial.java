// Stand-in for the host's ToolMaterial (skeleton; members follow the mod's calls).
package net.minecraft.world.item;

public class ToolMaterial {
}
