// Stand-in for the host's Container (skeleton; members follow the mod's calls).
package net.minecraft.world;

public interface Container {
}
