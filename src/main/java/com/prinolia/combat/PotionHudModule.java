package com.prinolia.combat;

import java.util.Map;

/** Effect icon, level and duration drawn on potion items in inventory slots, and the potion HUD of the active effects. */
public class PotionHudModule extends SectionMod {
    private boolean showIcon;
    private boolean showAmplifier;
    private boolean showDuration;
    private int amplifierColor;
    private int durationColor;

    public PotionHudModule() {
        super("PotionHud", false);
        load();
    }

    @Override
    protected void defaults() {
        showIcon = true;
        showAmplifier = true;
        showDuration = true;
        amplifierColor = 0xFFFFFF;
        durationColor = 0xFFFFFF;
    }

    @Override
    protected void read(Map<?, ?> m) {
        showIcon = HudStyle.readBoolean(m, "showIcon", showIcon);
        showAmplifier = HudStyle.readBoolean(m, "showAmplifier", showAmplifier);
        showDuration = HudStyle.readBoolean(m, "showDuration", showDuration);
        amplifierColor = HudStyle.readInt(m, "amplifierColor", amplifierColor) & 0xFFFFFF;
        durationColor = HudStyle.readInt(m, "durationColor", durationColor) & 0xFFFFFF;
    }

    @Override
    protected void write(Map<String, Object> m) {
        m.put("showIcon", showIcon);
        m.put("showAmplifier", showAmplifier);
        m.put("showDuration", showDuration);
        m.put("amplifierColor", amplifierColor);
        m.put("durationColor", durationColor);
    }

    public boolean showIcon() { return showIcon; }

    public boolean showAmplifier() { return showAmplifier; }

    public boolean showDuration() { return showDuration; }

    public int amplifierColor() { return amplifierColor; }

    public int durationColor() { return durationColor; }

    /** The effect level as a numeral (amplifier 0 is I). */
    public static String formatAmplifier(int amplifier) {
        return EffectTextFormat.level(amplifier);
    }

    /** The effect's time on the item, scaled for lingering and tipped forms; empty for instant effects. */
    public static String formatDuration(int ticks, float scale, boolean instant, boolean infinite) {
        if (instant) return "";
        return EffectTextFormat.formatDuration(Math.round(ticks * scale), infinite);
    }
}
