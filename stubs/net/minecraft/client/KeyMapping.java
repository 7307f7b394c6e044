// Stand-in for Minecraft's KeyMapping: a named key in a category, with its down state and pending clicks.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import org.lwjgl.glfw.GLFW;

public class KeyMapping {
    private final String name;
    private final InputConstants.Type type;
    private final int defaultKey;
    private final Category category;
    private int key;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int key, Category category) {
        this.name = name;
        this.type = type;
        this.defaultKey = key;
        this.key = key;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public Category getCategory() {
        return category;
    }

    public boolean isDown() {
        return down;
    }

    public void setDown(boolean down) {
        // A press counts as a click here; in Minecraft setDown only changes the down state, and
        // clicks are counted separately when the key event arrives.
        if (down && !this.down) clickCount++;
        this.down = down;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean matches(KeyEvent event) {
        return type == InputConstants.Type.KEYBOARD && key != -1 && event.key() == key;
    }

    public boolean isUnbound() {
        return key == -1;
    }

    public boolean isDefault() {
        return key == defaultKey;
    }

    public boolean same(KeyMapping other) {
        return type == other.type && key == other.key;
    }

    public Component getTranslatedKeyMessage() {
        // Minecraft gives the bound key's translated display name instead.
        if (type == InputConstants.Type.KEYBOARD && key >= GLFW.GLFW_KEY_SPACE && key <= GLFW.GLFW_KEY_GRAVE_ACCENT) return Component.literal(String.valueOf((char) key));
        return Component.literal(type.name().toLowerCase() + "." + key);
    }

    public record Category(Identifier id) {
        public static Category register(Identifier id) {
            return new Category(id);
        }

        public Component label() {
            return Component.translatable("key.category." + id.getNamespace() + "." + id.getPath());
        }
    }
}
