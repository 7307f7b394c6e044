// Stand-in for the host's StructurePiece (skeleton; members follow the mod's calls).
package net.minecraft.world.level.levelgen.structure;

public class StructurePiece {
}
