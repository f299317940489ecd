package com.prinolia.ui;

import com.prinolia.ui.kit.LeafControls;

/**
 * The press state of one keystroke cell and its colour, which fades between the released and
 * pressed colours over {@link #FADE_MS} after each change.
 */
public class KeyState {

    static final long FADE_MS = 100L;

    private boolean pressed;
    private long changedAt;
    private int fromColor;
    private int color;
    private boolean started;

    public boolean isPressed() {
        return pressed;
    }

    /** A change of state restarts the fade on the next animation update. */
    public void setPressed(boolean pressed) {
        if (this.pressed == pressed) return;
        this.pressed = pressed;
        this.changedAt = -1L;
    }

    public void updateAnimation(long currentTime, int pressedColor, int releasedColor) {
        int target = pressed ? pressedColor : releasedColor;
        if (!started) {
            started = true;
            color = target;
            fromColor = target;
            changedAt = currentTime - FADE_MS;
        }
        if (changedAt < 0L) {
            changedAt = currentTime;
            fromColor = color;
        }
        float t = Math.min(1f, Math.max(0f, (currentTime - changedAt) / (float) FADE_MS));
        color = LeafControls.mix(fromColor, target, t);
    }

    /** The colour from the last animation update. */
    public int getColor() {
        return color;
    }
}
