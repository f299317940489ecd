// Stand-in for the game's CursorType: a mouse cursor shape that can be made the current one.
package com.mojang.blaze3d.platform.cursor;

public class CursorType {
    public static final CursorType DEFAULT = new CursorType("default");
    private static CursorType selected = DEFAULT;

    private final String name;

    public CursorType(String name) {
        this.name = name;
    }

    public void select() {
        selected = this;
    }

    public static CursorType selected() {
        return selected;
    }

    @Override
    public String toString() {
        return name;
    }
}
