// Stand-in for the host's PreeditEvent (skeleton; members follow the mod's calls).
package net.minecraft.client.input;

public class PreeditEvent {
}
