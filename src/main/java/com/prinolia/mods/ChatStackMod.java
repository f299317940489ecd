package com.prinolia.mods;

import com.prinolia.combat.HudStyle;
import com.prinolia.combat.SectionMod;
import java.util.Map;

/** Settings for folding repeated chat messages into one line with a count. */
public class ChatStackMod extends SectionMod {
    /** Compare messages with their formatting instead of as plain text. */
    private boolean keepFormatting;
    /** Also stack blank and separator lines. */
    private boolean stackAll;
    /** Seconds within which a repeat is folded; 0 means no limit. */
    private int stackTime;
    private String countFormat;
    private int countColor;

    public ChatStackMod() {
        super("ChatStack", true);
        load();
    }

    @Override
    protected void defaults() {
        keepFormatting = false;
        stackAll = false;
        stackTime = 0;
        countFormat = "(x%d)";
        countColor = 0xAAAAAA;
    }

    @Override
    protected void read(Map<?, ?> s) {
        keepFormatting = HudStyle.readBoolean(s, "keepFormatting", keepFormatting);
        stackAll = HudStyle.readBoolean(s, "stackAll", stackAll);
        stackTime = Math.max(0, HudStyle.readInt(s, "stackTime", stackTime));
        if (s.get("countFormat") instanceof String f) countFormat = f;
        countColor = HudStyle.readInt(s, "countColor", countColor) & 0xFFFFFF;
    }

    @Override
    protected void write(Map<String, Object> s) {
        s.put("keepFormatting", keepFormatting);
        s.put("stackAll", stackAll);
        s.put("stackTime", stackTime);
        s.put("countFormat", countFormat);
        s.put("countColor", countColor);
    }

    public boolean isActive() { return enabled; }
    public boolean keepFormatting() { return keepFormatting; }
    public boolean stackAll() { return stackAll; }
    public int stackTime() { return stackTime; }
    public String countFormat() { return countFormat; }
    public int countColor() { return countColor; }
}
