// Stand-in for the host's Minecraft (skeleton; members follow the mod's calls).
package net.minecraft.client;

public class Minecraft {
}
