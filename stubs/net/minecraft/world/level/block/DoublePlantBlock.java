// Stand-in for the host's DoublePlantBlock (skeleton; members follow the mod's calls).
package net.minecraft.world.level.block;

public class DoublePlantBlock {
}
