// Stand-in for the host's ShulkerBoxMenu (skeleton; members follow the mod's calls).
package net.minecraft.world.inventory;

public class ShulkerBoxMenu {
}
