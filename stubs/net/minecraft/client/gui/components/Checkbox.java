// Stand-in for the host's Checkbox (skeleton; members follow the mod's calls).
package net.minecraft.client.gui.components;

public class Checkbox {
}
