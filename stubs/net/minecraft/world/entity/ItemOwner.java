// Stand-in for the host's ItemOwner (skeleton; members follow the mod's calls).
package net.minecraft.world.entity;

public class ItemOwner {
}
