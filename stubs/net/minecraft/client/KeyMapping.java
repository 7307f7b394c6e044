// Stand-in for the host's KeyMapping (skeleton; members follow the mod's calls).
package net.minecraft.client;

public class KeyMapping {
}
