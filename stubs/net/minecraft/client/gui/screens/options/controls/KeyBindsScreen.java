// Stand-in for the host's KeyBindsScreen (skeleton; members follow the mod's calls).
package net.minecraft.client.gui.screens.options.controls;

public class KeyBindsScreen {
}
