package com.prinolia.combat;

/** Counts left and right clicks while it is on: the clicks of the last second of each (CPS). */
public class ClickCounterModule extends SectionMod {
    private final ClickTracker leftClicks = new ClickTracker();
    private final ClickTracker rightClicks = new ClickTracker();

    public ClickCounterModule() {
        super("ClickCounter", false);
        load();
    }

    public void countLeftClick() { leftClicks.add(System.currentTimeMillis()); }

    public void countRightClick() { rightClicks.add(System.currentTimeMillis()); }

    public int getLeftCps() { return leftClicks.countWithin(System.currentTimeMillis()); }

    public int getRightCps() { return rightClicks.countWithin(System.currentTimeMillis()); }
}
