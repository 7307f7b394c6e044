// Stand-in for the host's BonemealSource (skeleton; members follow the mod's calls).
package net.minecraft.world.level.block;

public class BonemealSource {
}
