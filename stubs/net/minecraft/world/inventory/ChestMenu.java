// Stand-in for the host's ChestMenu (skeleton; members follow the mod's calls).
package net.minecraft.world.inventory;

public class ChestMenu {
}
