package com.prinolia.combat;

import java.util.Map;

/** Counts right clicks and side-button clicks while it is on. */
public class ClickCounterModule extends SectionMod {
    private int rightClicks;
    private int sideClicks;

    public ClickCounterModule() {
        super("ClickCounter", false);
        load();
    }

    @Override
    protected void defaults() {
    }

    @Override
    protected void read(Map<?, ?> section) {
    }

    @Override
    protected void write(Map<String, Object> section) {
    }

    public void countRightClick() { rightClicks++; }

    public void countSideClick() { sideClicks++; }

    public int getRightClicks() { return rightClicks; }

    public int getSideClicks() { return sideClicks; }
}
