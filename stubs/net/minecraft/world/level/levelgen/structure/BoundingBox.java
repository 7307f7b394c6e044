// Stand-in for the host's BoundingBox (skeleton; members follow the mod's calls).
package net.minecraft.world.level.levelgen.structure;

public class BoundingBox {
}
