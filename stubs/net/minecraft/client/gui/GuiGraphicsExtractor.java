// Stand-in for the host's GuiGraphicsExtractor (skeleton; members follow the mod's calls).
package net.minecraft.client.gui;

public class GuiGraphicsExtractor {
}
