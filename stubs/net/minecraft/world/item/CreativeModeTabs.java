// Stand-in for the host's CreativeModeTabs (skeleton; members follow the mod's calls).
package net.minecraft.world.item;

public class CreativeModeTabs {
}
