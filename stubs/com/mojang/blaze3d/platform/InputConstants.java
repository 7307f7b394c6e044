// Stand-in for Minecraft's InputConstants: input kinds, modifier key codes (GLFW's) and which raw keys are held (as the window's key events report them).
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;
import org.lwjgl.glfw.GLFW;

public class InputConstants {
    public static final int KEY_LSHIFT = GLFW.GLFW_KEY_LEFT_SHIFT;
    public static final int KEY_RSHIFT = GLFW.GLFW_KEY_RIGHT_SHIFT;
    public static final int KEY_LCONTROL = GLFW.GLFW_KEY_LEFT_CONTROL;
    public static final int KEY_RCONTROL = GLFW.GLFW_KEY_RIGHT_CONTROL;
    private static final Set<Integer> HELD = new HashSet<>();

    /**
     * Reads only keys set by setKeyDown, without a window, unlike Minecraft's, which queries GLFW.
     */
    public static boolean isKeyDown(int key) {
        return HELD.contains(key);
    }

    /** Host side: the window reports a key going down or up. */
    public static void setKeyDown(int key, boolean down) {
        if (down) HELD.add(key);
        else HELD.remove(key);
    }

    public enum Type {
        KEYBOARD, SCANCODE, MOUSE
    }
}
