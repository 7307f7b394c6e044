// Stand-in for the host's PoiType (skeleton; members follow the mod's calls).
package net.minecraft.world.entity.ai.village.poi;

public class PoiType {
}
