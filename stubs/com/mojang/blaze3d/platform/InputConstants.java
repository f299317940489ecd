// Stand-in for the game's InputConstants: input key identities (type plus the game's code: SDL scancodes, SDL mouse buttons).
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

public final class InputConstants {
    public static final int KEY_UNKNOWN = -1;
    public static final Key UNKNOWN = Type.KEYBOARD.getOrCreate(KEY_UNKNOWN);

    private InputConstants() {}

    public static boolean isKeyDown(Window window, int key) {
        return window.keysDown.contains(key);
    }

    public static boolean isMouseButtonDown(Window window, int button) {
        return window.mouseButtonsDown.contains(button);
    }

    public enum Type {
        KEYBOARD, SCANCODE, MOUSE;

        private final Map<Integer, Key> keys = new HashMap<>();

        public synchronized Key getOrCreate(int value) {
            return keys.computeIfAbsent(value, v -> new Key(this, v));
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Key k && k.type == type && k.value == value;
        }

        @Override
        public int hashCode() {
            return type.hashCode() * 31 + value;
        }

        @Override
        public String toString() {
            return type + ":" + value;
        }
    }
}
