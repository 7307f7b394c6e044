// Stand-in for the host's StructureManager (skeleton; members follow the mod's calls).
package net.minecraft.world.level;

public class StructureManager {
}
