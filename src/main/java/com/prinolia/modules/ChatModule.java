package com.prinolia.modules;

import com.prinolia.combat.HudStyle;
import com.prinolia.combat.SectionMod;
import java.util.Map;

/** Chat settings: how many messages the chat keeps, and whether lines get a time prefix. */
public class ChatModule extends SectionMod {
    private static final int DEFAULT_HISTORY = 100;

    private int historyLength;
    private boolean prefixed;
    private boolean bracketed;

    public ChatModule() {
        super("Chat", true);
        load();
    }

    @Override
    protected void defaults() {
        historyLength = DEFAULT_HISTORY;
        prefixed = false;
        bracketed = false;
    }

    @Override
    protected void read(Map<?, ?> s) {
        historyLength = HudStyle.readInt(s, "historyLength", historyLength);
        prefixed = HudStyle.readBoolean(s, "prefixed", prefixed);
        bracketed = HudStyle.readBoolean(s, "bracketed", bracketed);
    }

    @Override
    protected void write(Map<String, Object> s) {
        s.put("historyLength", historyLength);
        s.put("prefixed", prefixed);
        s.put("bracketed", bracketed);
    }

    public int getHistoryLength() { return historyLength; }
    /** Lines start with the time. */
    public boolean isPrefixed() { return prefixed; }
    /** Lines start with the time in brackets. */
    public boolean isBracketed() { return bracketed; }
}
