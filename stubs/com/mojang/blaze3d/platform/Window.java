// Stand-in for the game's Window: the game window's framebuffer size and GUI scale.
package com.mojang.blaze3d.platform;

public class Window {
    private final int width;
    private final int height;
    private final int guiScale;
    private final java.util.Set<Integer> keysDown = new java.util.HashSet<>();

    public Window(int width, int height, int guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getGuiScale() {
        return guiScale;
    }

    // The host presses and releases keys here; InputConstants.isKeyDown reads them.
    public void setKeyDown(int key, boolean down) {
        if (down) keysDown.add(key); else keysDown.remove(key);
    }

    public boolean isKeyDown(int key) {
        return keysDown.contains(key);
    }

    public int getGuiScaledWidth() {
        return width / Math.max(1, guiScale);
    }

    public int getGuiScaledHeight() {
        return height / Math.max(1, guiScale);
    }
}
