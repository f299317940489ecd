package com.prinolia.combat;

/** Counts right clicks and side-button clicks while it is on. */
public class ClickCounterModule extends SectionMod {
    private int rightClicks;
    private int sideClicks;

    public ClickCounterModule() {
        super("ClickCounter", false);
        load();
    }

    public void countRightClick() { rightClicks++; }

    public void countSideClick() { sideClicks++; }

    public int getRightClicks() { return rightClicks; }

    public int getSideClicks() { return sideClicks; }
}
