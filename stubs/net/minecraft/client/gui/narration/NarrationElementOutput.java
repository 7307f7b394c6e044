// Stand-in for the host's NarrationElementOutput (skeleton; members follow the mod's calls).
package net.minecraft.client.gui.narration;

public class NarrationElementOutput {
}
