package com.prinolia.combat;

import java.util.Map;

/**
 * Toasts: which kinds show (advancement, recipe, tutorial, system, other), their scale, and the
 * screen corner they slide into.
 */
public class ToastModule extends SectionMod {
    /** Corners: vanilla (top right), then top left, bottom left, bottom right. */
    public static final int TOP_RIGHT = 0;
    public static final int TOP_LEFT = 1;
    public static final int BOTTOM_LEFT = 2;
    public static final int BOTTOM_RIGHT = 3;
    private static final String[] TYPES = {"advancement", "recipe", "tutorial", "system", "other"};

    private final boolean[] shown = new boolean[TYPES.length];
    private double scale;
    private int corner;

    public ToastModule() {
        super("Toasts", false);
        load();
    }

    @Override
    protected void defaults() {
        java.util.Arrays.fill(shown, true);
        scale = 1.0;
        corner = TOP_RIGHT;
    }

    @Override
    protected void read(Map<?, ?> s) {
        for (int i = 0; i < TYPES.length; i++) shown[i] = HudStyle.readBoolean(s, TYPES[i], shown[i]);
        scale = HudStyle.readFloat(s, "scale", (float) scale);
        corner = HudStyle.readInt(s, "corner", corner);
    }

    @Override
    protected void write(Map<String, Object> s) {
        for (int i = 0; i < TYPES.length; i++) s.put(TYPES[i], shown[i]);
        s.put("scale", scale);
        s.put("corner", corner);
    }

    /** Whether toasts of this kind show; every kind shows while the module is off. */
    public boolean isToastTypeEnabled(int type) {
        return !enabled || type < 0 || type >= TYPES.length || shown[type];
    }

    public double getScale() {
        return enabled ? scale : 1.0;
    }

    public int getCorner() {
        return enabled ? corner : TOP_RIGHT;
    }

    /** A toast's x for the corner: the left corners mirror vanilla's slide in from the right edge. */
    public static float adjustX(int corner, float x, int screenWidth, int toastWidth) {
        return corner == TOP_LEFT || corner == BOTTOM_LEFT ? screenWidth - toastWidth - x : x;
    }

    /** A toast's y for the corner: the bottom corners stack upward from the bottom edge. */
    public static float adjustY(int corner, float y, int screenWidth, int screenHeight, int toastWidth, int toastHeight) {
        return corner == BOTTOM_LEFT || corner == BOTTOM_RIGHT ? screenHeight - toastHeight - y : y;
    }
}
