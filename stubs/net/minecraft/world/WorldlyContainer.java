// Stand-in for the host's WorldlyContainer (skeleton; members follow the mod's calls).
package net.minecraft.world;

public interface WorldlyContainer {
}
