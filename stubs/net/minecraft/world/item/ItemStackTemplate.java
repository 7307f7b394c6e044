// Stand-in for the host's ItemStackTemplate (skeleton; members follow the mod's calls).
package net.minecraft.world.item;

public class ItemStackTemplate {
}
