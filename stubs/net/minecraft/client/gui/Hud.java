// Stand-in for the host's Hud (skeleton; members follow the mod's calls).
package net.minecraft.client.gui;

public class Hud {
}
