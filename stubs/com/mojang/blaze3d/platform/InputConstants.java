// Stand-in for Blaze3D's input constants: the GLFW key codes, and the keys held down now.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public final class InputConstants {
    public static final int KEY_SPACE = 32, KEY_ESCAPE = 256, KEY_RETURN = 257, KEY_TAB = 258, KEY_RIGHT = 262,
            KEY_LEFT = 263, KEY_DOWN = 264, KEY_UP = 265, KEY_NUMPADENTER = 335, KEY_LSHIFT = 340;
    /** Keys held down, pressed by the host. */
    public static final Set<Integer> HELD = new HashSet<>();

    private InputConstants() {}

    public static boolean isKeyDown(int key) {
        return HELD.contains(key);
    }
}
