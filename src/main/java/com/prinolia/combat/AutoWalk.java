package com.prinolia.combat;

/** Walks forward on its own: its key switches walking on and off; a back press or an open screen stops it. */
public class AutoWalk extends SectionMod {
    private boolean walking;

    public AutoWalk() {
        super("AutoWalk", false);
        load();
    }

    public void toggle() {
        walking = !walking;
    }

    public boolean isWalking() {
        return walking;
    }

    /** Stops walking (the player pressed back, or a screen opened). */
    public void interrupt() {
        walking = false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!enabled) walking = false;
    }
}
