package com.prinolia.ui.anim;

/**
 * The title menu's entrance: its stages fade in one after another from the moment the menu is
 * seen, and a dark cover over the background fades out. While the loading overlay still hides
 * the menu the entrance holds at its start; it starts when the overlay reveals the menu, and a
 * quiet reload (revealed without the splash) shows the menu at once.
 */
public final class TitleEntranceState {
    public static final boolean ENABLED = true;

    /** What the loading overlay tells every title menu. */
    public static final Lifecycle LIFECYCLE = new Lifecycle();

    static final float STAGE_DELAY_S = 0.04f;
    static final float STAGE_S = 0.5f;
    static final float COVER_S = 0.4f;
    static final float MAX_STEP_S = 0.1f;

    public static final class Lifecycle {
        private volatile boolean overlay;
        private volatile Boolean revealed;

        Lifecycle() {}

        /** The overlay reveals the menu: {@code true} with the splash, {@code false} for a quiet reload. */
        public void revealed(boolean animated) {
            revealed = animated;
        }

        public void overlayChanged(boolean shown) {
            overlay = shown;
            if (!shown) revealed = null;
        }

        boolean holding() {
            return overlay && revealed == null;
        }

        boolean quiet() {
            return Boolean.FALSE.equals(revealed);
        }
    }

    private float elapsed;
    private long lastMs = -1;
    private boolean visible;

    /** The menu was added: the entrance starts over. */
    public void shown() {
        visible = true;
        elapsed = 0f;
        lastMs = -1;
    }

    public void hidden() {
        visible = false;
    }

    /** Moves the entrance on to {@code nowMs}; returns the seconds since the last frame. */
    public float advance(long nowMs) {
        float dt = lastMs < 0 ? 0f : Math.max(0f, Math.min(MAX_STEP_S, (nowMs - lastMs) / 1000f));
        lastMs = nowMs;
        if (!ENABLED || LIFECYCLE.quiet()) {
            elapsed = Float.MAX_VALUE;
        } else if (visible && !LIFECYCLE.holding()) {
            elapsed += dt;
        }
        return dt;
    }

    /** Progress 0..1 of entrance stage {@code index}. */
    public float entrance(int index) {
        if (!ENABLED) return 1f;
        return Easing.OUT_CUBIC.apply(Easing.clamp01((elapsed - index * STAGE_DELAY_S) / STAGE_S));
    }

    /** Opacity 0..1 of the dark cover over the background. */
    public float backgroundAlpha() {
        if (!ENABLED) return 0f;
        return 1f - Easing.clamp01(elapsed / COVER_S);
    }
}
