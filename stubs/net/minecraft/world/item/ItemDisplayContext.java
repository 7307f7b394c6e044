// Stand-in for the host's ItemDisplayContext (skeleton; members follow the mod's calls).
package net.minecraft.world.item;

public class ItemDisplayContext {
}
