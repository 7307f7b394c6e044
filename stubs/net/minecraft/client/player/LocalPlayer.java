// Stand-in for the host's LocalPlayer (skeleton; members follow the mod's calls).
package net.minecraft.client.player;

public class LocalPlayer {
}
