// Stand-in for the host's EntityBlock (skeleton; members follow the mod's calls).
package net.minecraft.world.level.block;

public interface EntityBlock {
}
