// Stand-in for the host's WidgetSprites (skeleton; members follow the mod's calls).
package net.minecraft.client.gui.components;

public class WidgetSprites {
}
