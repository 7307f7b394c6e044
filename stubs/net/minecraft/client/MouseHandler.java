// Stand-in for the host's MouseHandler (skeleton; members follow the mod's calls).
package net.minecraft.client;

public class MouseHandler {
}
