// Stand-in for the host's SmokerMenu (skeleton; members follow the mod's calls).
package net.minecraft.world.inventory;

public class SmokerMenu {
}
