// Stand-in for Minecraft's NarrationElementOutput: the sink narration is written to (unused here).
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}
