// Stand-in for the host's StandingAndWallBlockItem (skeleton; members follow the mod's calls).
package net.minecraft.world.item;

public class StandingAndWallBlockItem {
}
