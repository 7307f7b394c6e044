// Stand-in for the host's MenuScreens (skeleton; members follow the mod's calls).
package net.minecraft.client.gui.screens;

public class MenuScreens {
}
