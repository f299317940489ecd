package com.prinolia.mods;

import com.prinolia.combat.Mod;

/** Settings for folding repeated chat messages into one line with a count. */
public class ChatStackMod implements Mod {
    private boolean enabled = true;
    /** Compare messages with their formatting instead of as plain text. */
    private boolean keepFormatting;
    /** Also stack blank and separator lines. */
    private boolean stackAll;
    /** Seconds within which a repeat is folded; 0 means no limit. */
    private int stackTime;
    private String countFormat = "(x%d)";
    private int countColor = 0xAAAAAA;

    @Override public String getName() { return "ChatStack"; }
    @Override public boolean isEnabled() { return enabled; }
    @Override public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public boolean isActive() { return enabled; }
    public boolean keepFormatting() { return keepFormatting; }
    public boolean stackAll() { return stackAll; }
    public int stackTime() { return stackTime; }
    public String countFormat() { return countFormat; }
    public int countColor() { return countColor; }

    @Override
    public void reset() {
        keepFormatting = false;
        stackAll = false;
        stackTime = 0;
        countFormat = "(x%d)";
        countColor = 0xAAAAAA;
    }
}
