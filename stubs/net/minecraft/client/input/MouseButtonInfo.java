// Stand-in for the host's MouseButtonInfo (skeleton; members follow the mod's calls).
package net.minecraft.client.input;

public class MouseButtonInfo {
}
