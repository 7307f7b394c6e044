// Stand-in for the host's AbstractFurnaceScreen (skeleton; members follow the mod's calls).
package net.minecraft.client.gui.screens.inventory;

public class AbstractFurnaceScreen<T> {
}
