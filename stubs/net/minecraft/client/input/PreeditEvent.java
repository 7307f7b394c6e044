// Stand-in for Minecraft's PreeditEvent: input-method text being composed.
package net.minecraft.client.input;

public record PreeditEvent(String text) {
}
