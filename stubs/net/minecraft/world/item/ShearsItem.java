// Stand-in for the host's ShearsItem (skeleton; members follow the mod's calls).
package net.minecraft.world.item;

public class ShearsItem {
}
