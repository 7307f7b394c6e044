// Stand-in for Minecraft's KeyEvent: a key press with its key code (USB HID usage ids, as the mod's key constants use).
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
    public boolean isEscape() {
        return key == 41;
    }
}
