// Stand-in for the host's UseRemainder (skeleton; members follow the mod's calls).
package net.minecraft.world.item.component;

public class UseRemainder {
}
