// Stand-in for Minecraft's InputConstants: input kinds and which raw keys are held (nothing is held unless the host says so).
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public class InputConstants {
    private static final Set<Integer> HELD = new HashSet<>();

    public static boolean isKeyDown(int key) {
        return HELD.contains(key);
    }

    public enum Type {
        KEYBOARD, SCANCODE, MOUSE
    }
}
