// Stand-in for the host's TitleScreen (skeleton; members follow the mod's calls).
package net.minecraft.client.gui.screens;

public class TitleScreen {
}
