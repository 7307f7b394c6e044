// Stand-in for the host's MouseButtonEvent (skeleton; members follow the mod's calls).
package net.minecraft.client.input;

public class MouseButtonEvent {
}
