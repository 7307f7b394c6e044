// Stand-in for the host's ItemContainerContents (skeleton; members follow the mod's calls).
package net.minecraft.world.item.component;

public class ItemContainerContents {
}
