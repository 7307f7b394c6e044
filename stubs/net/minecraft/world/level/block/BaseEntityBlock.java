// Stand-in for the host's BaseEntityBlock (skeleton; members follow the mod's calls).
package net.minecraft.world.level.block;

public class BaseEntityBlock {
}
