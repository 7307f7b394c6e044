// Stand-in for the host's ShulkerBoxSlot (skeleton; members follow the mod's calls).
package net.minecraft.world.inventory;

public class ShulkerBoxSlot {
}
