// Stand-in for the host's ScreenRectangle (skeleton; members follow the mod's calls).
package net.minecraft.client.gui.navigation;

public class ScreenRectangle {
}
