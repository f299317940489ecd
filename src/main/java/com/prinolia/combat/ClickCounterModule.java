package com.prinolia.combat;

import java.util.Map;

/** Counts right clicks and side-button clicks while it is on. */
public class ClickCounterModule extends SectionModule {
    private int rightClicks;
    private int sideClicks;

    public ClickCounterModule() {
        super("ClickCounter");
        resetDefaults();
        loadSettings();
    }

    @Override
    protected void resetDefaults() {
        enabled = false;
    }

    @Override
    protected void load(Map<?, ?> section) {
    }

    @Override
    protected void save(Map<String, Object> section) {
    }

    public void countRightClick() { rightClicks++; }

    public void countSideClick() { sideClicks++; }

    public int getRightClicks() { return rightClicks; }

    public int getSideClicks() { return sideClicks; }
}
