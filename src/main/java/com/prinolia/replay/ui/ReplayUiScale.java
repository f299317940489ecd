package com.prinolia.replay.ui;

import net.minecraft.client.Minecraft;

/**
 * Device scale for replay UI hosts. The representative value is derived from the window's GUI scale with a floor, then capped so that a view of
 * {@link #MIN_VIEW_W}×{@link #MIN_VIEW_H} fits the given surface, and never drops below a quarter.
 */
public final class ReplayUiScale {

    /** Share of the GUI scale used as the representative value. */
    static final float DEVICE_PER_GUI = 0.4f;

    /** Floor for the representative value only; the viewport cap still wins. */
    static final float MIN_DEVICE = 0.75f;

    /** Logical view size the cap is measured against. */
    static final float MIN_VIEW_W = 1200f;
    static final float MIN_VIEW_H = 675f;

    private ReplayUiScale(){}

    /** Device scale for the given surface size, using the live GUI scale. */
    public static float deviceScale(int backBufferWidth, int backBufferHeight){
        return clamp((float) Minecraft.getInstance().getWindow().getGuiScale(), backBufferWidth, backBufferHeight);
    }

    /** Floor (never below a quarter) and viewport-fit cap applied to the representative value. */
    static float clamp(float guiScale, int backBufferWidth, int backBufferHeight){
        // With GUI scale 3 this gives 1.2; with scale 1, 0.4 is raised to the 0.75 floor.
        float representative = Math.max(MIN_DEVICE, guiScale * DEVICE_PER_GUI);
        // At 1920×1080 the cap is 1.6, so 1.2 stands; at 600×338 it is 0.5.
        float cap = Math.min(backBufferWidth / MIN_VIEW_W, backBufferHeight / MIN_VIEW_H);
        // The quarter floor beats the cap, so a 200-pixel-wide surface gets 0.25, not about 0.17.
        return Math.max(0.25f, Math.min(representative, cap));
    }

    /**
     * {@link #deviceScale(int, int)} against the main window's size.
     */
    public static float deviceScale(){
        Minecraft mc = Minecraft.getInstance();
        return deviceScale(mc.getWindow().getWidth(), mc.getWindow().getHeight());
    }

}
