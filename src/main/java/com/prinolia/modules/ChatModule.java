package com.prinolia.modules;

import com.prinolia.combat.Mod;

/** Chat settings: how many messages the chat keeps, and whether lines get a time prefix. */
public class ChatModule implements Mod {
    private static final int DEFAULT_HISTORY = 100;

    private boolean enabled = true;
    private int historyLength = DEFAULT_HISTORY;
    private boolean prefixed;
    private boolean bracketed;

    @Override public String getName() { return "Chat"; }
    @Override public boolean isEnabled() { return enabled; }
    @Override public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public int getHistoryLength() { return historyLength; }
    /** Lines start with the time. */
    public boolean isPrefixed() { return prefixed; }
    /** Lines start with the time in brackets. */
    public boolean isBracketed() { return bracketed; }

    @Override
    public void reset() {
        historyLength = DEFAULT_HISTORY;
        prefixed = false;
        bracketed = false;
    }
}
