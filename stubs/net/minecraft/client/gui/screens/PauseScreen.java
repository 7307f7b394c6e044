// Stand-in for the host's PauseScreen (skeleton; members follow the mod's calls).
package net.minecraft.client.gui.screens;

public class PauseScreen {
}
