// Stand-in for the host's ScreenPosition (skeleton; members follow the mod's calls).
package net.minecraft.client.gui.navigation;

public class ScreenPosition {
}
