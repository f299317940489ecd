package com.prinolia.combat;

import com.prinolia.util.TimeFormatter;
import java.util.Map;

/**
 * Chat extras: a time stamp before each message, a ping when a message mentions the player, and new
 * lines sliding in over {@link #getDuration()} milliseconds.
 */
public class TimestampSettings extends SectionMod {
    private boolean showTimestamp;
    private int color;
    /** The clock style handed to the time stamp format. */
    private int formatStyle;
    private boolean showSeconds;
    private boolean bracketed;
    private boolean pingOnMention;
    private boolean detectCustomNames;
    /** Whether new lines start hidden and slide in. */
    private boolean hidden;
    private int duration;

    public TimestampSettings() {
        super("ChatTimestamps", false);
        load();
    }

    @Override
    protected void defaults() {
        showTimestamp = true;
        color = 0xAAAAAA;
        formatStyle = 0;
        showSeconds = false;
        bracketed = true;
        pingOnMention = false;
        detectCustomNames = false;
        hidden = false;
        duration = 150;
    }

    @Override
    protected void read(Map<?, ?> m) {
        showTimestamp = HudStyle.readBoolean(m, "showTimestamp", showTimestamp);
        color = HudStyle.readInt(m, "color", color) & 0xFFFFFF;
        formatStyle = clamp(HudStyle.readInt(m, "formatStyle", formatStyle), TimeFormatter.STYLE_24H, TimeFormatter.STYLE_12H_AMPM);
        showSeconds = HudStyle.readBoolean(m, "showSeconds", showSeconds);
        bracketed = HudStyle.readBoolean(m, "bracketed", bracketed);
        pingOnMention = HudStyle.readBoolean(m, "pingOnMention", pingOnMention);
        detectCustomNames = HudStyle.readBoolean(m, "detectCustomNames", detectCustomNames);
        hidden = HudStyle.readBoolean(m, "hidden", hidden);
        duration = clamp(HudStyle.readInt(m, "duration", duration), 50, 1000);
    }

    @Override
    protected void write(Map<String, Object> m) {
        m.put("showTimestamp", showTimestamp);
        m.put("color", color);
        m.put("formatStyle", formatStyle);
        m.put("showSeconds", showSeconds);
        m.put("bracketed", bracketed);
        m.put("pingOnMention", pingOnMention);
        m.put("detectCustomNames", detectCustomNames);
        m.put("hidden", hidden);
        m.put("duration", duration);
    }

    public boolean isShowTimestamp() { return showTimestamp; }

    public int getColor() { return color; }

    /** 0 a 24-hour clock, 1 a 12-hour one. */
    public int getFormatStyle() { return formatStyle; }

    public boolean isShowSeconds() { return showSeconds; }

    public boolean isBracketed() { return bracketed; }

    public boolean isPingOnMention() { return pingOnMention; }

    /** Also ping on nicknames, not only the account name. */
    public boolean detectCustomNames() { return detectCustomNames; }

    public boolean isHidden() { return hidden; }

    /** Milliseconds a new line takes to slide in. */
    public int getDuration() { return duration; }
}
