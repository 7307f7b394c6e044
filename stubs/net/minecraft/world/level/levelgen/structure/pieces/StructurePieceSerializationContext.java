// Stand-in for the host's StructurePieceSerializationContext (skeleton; members follow the mod's calls).
package net.minecraft.world.level.levelgen.structure.pieces;

public class StructurePieceSerializationContext {
}
