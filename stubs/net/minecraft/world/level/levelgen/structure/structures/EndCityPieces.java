// Stand-in for the host's EndCityPieces (skeleton; members follow the mod's calls).
package net.minecraft.world.level.levelgen.structure.structures;

public class EndCityPieces {
}
