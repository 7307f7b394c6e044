// Stand-in for the host's AbstractSliderButton (skeleton; members follow the mod's calls).
package net.minecraft.client.gui.components;

public class AbstractSliderButton {
}
