// Stand-in for the host's FurnaceBlockEntity (skeleton; members follow the mod's calls).
package net.minecraft.world.level.block.entity;

public class FurnaceBlockEntity {
}
