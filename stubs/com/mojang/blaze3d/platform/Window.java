// Stand-in for the game's Window: the game window's framebuffer size, GUI scale and held keys.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public class Window {
    /** Keyboard keys and mouse buttons held down now, by the game's code (SDL scancodes and buttons); the host fills them. */
    public final Set<Integer> keysDown = new HashSet<>();
    public final Set<Integer> mouseButtonsDown = new HashSet<>();
    private int width;
    private int height;
    private int guiScale;
    // The native window; 0 while there is none (the stand-in opens no window).
    private long handle;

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

    // The window's size on screen; the same as its framebuffer here.
    public int getScreenWidth() {
        return width;
    }

    public int getScreenHeight() {
        return height;
    }

    public int getGuiScale() {
        return guiScale;
    }

    public int getGuiScaledWidth() {
        return width / Math.max(1, guiScale);
    }

    public int getGuiScaledHeight() {
        return height / Math.max(1, guiScale);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setGuiScale(int guiScale) {
        this.guiScale = guiScale;
    }

    // The largest scale (up to the chosen one, 0 meaning no limit) that leaves at least 320x240 scaled
    // pixels; with the Unicode font only even scales.
    public int calculateScale(int chosen, boolean unicode) {
        int scale = 1;
        while (scale != chosen && scale < width && scale < height
                && width / (scale + 1) >= 320 && height / (scale + 1) >= 240) {
            scale++;
        }
        if (unicode && scale % 2 != 0) scale++;
        return scale;
    }

    public long handle() {
        return handle;
    }

    // The game's own icon from its resources; the stand-in window shows none.
    public void setIcon(net.minecraft.server.packs.PackMetadataResources resources, IconSet iconSet) {
    }
}
