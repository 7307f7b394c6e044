// Stand-in for the host's KeyEvent (skeleton; members follow the mod's calls).
package net.minecraft.client.input;

public class KeyEvent {
}
