// Stand-in for Minecraft's GhostSlots: the faded recipe items a recipe book shows in slots (not drawn here).
package net.minecraft.client.gui.screens.recipebook;

public class GhostSlots {
}
