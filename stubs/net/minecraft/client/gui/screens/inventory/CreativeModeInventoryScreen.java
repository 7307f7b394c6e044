// Stand-in for the host's CreativeModeInventoryScreen (skeleton; members follow the mod's calls).
package net.minecraft.client.gui.screens.inventory;

public class CreativeModeInventoryScreen {
}
