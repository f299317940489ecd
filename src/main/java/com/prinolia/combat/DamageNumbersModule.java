package com.prinolia.combat;

import java.util.Map;

/** Floating damage and heal numbers: which hits show, how long and how far, and their colours. */
public class DamageNumbersModule extends SectionMod {
    private float textScale;
    private float duration;
    private float range;
    private boolean normalChroma;
    private int normalColor;
    private boolean critChroma;
    private int critColor;
    private boolean healChroma;
    private int healColor;
    private boolean textShadow;
    private boolean showPlayers;
    private boolean showMobs;
    private boolean showEstimated;

    public DamageNumbersModule() {
        super("DamageNumbers", false);
        load();
    }

    @Override
    protected void defaults() {
        textScale = 1.0f;
        duration = 1.5f;
        range = 32.0f;
        normalChroma = false;
        normalColor = 0xFF5555;
        critChroma = false;
        critColor = 0xFFAA00;
        healChroma = false;
        healColor = 0x55FF55;
        textShadow = true;
        showPlayers = true;
        showMobs = true;
        showEstimated = true;
    }

    @Override
    protected void read(Map<?, ?> m) {
        textScale = clamp(HudStyle.readFloat(m, "textScale", textScale), 0.5f, 3.0f);
        duration = clamp(HudStyle.readFloat(m, "duration", duration), 0.5f, 5.0f);
        range = clamp(HudStyle.readFloat(m, "range", range), 4.0f, 64.0f);
        normalChroma = HudStyle.readBoolean(m, "normalChroma", normalChroma);
        normalColor = HudStyle.readInt(m, "normalColor", normalColor) & 0xFFFFFF;
        critChroma = HudStyle.readBoolean(m, "critChroma", critChroma);
        critColor = HudStyle.readInt(m, "critColor", critColor) & 0xFFFFFF;
        healChroma = HudStyle.readBoolean(m, "healChroma", healChroma);
        healColor = HudStyle.readInt(m, "healColor", healColor) & 0xFFFFFF;
        textShadow = HudStyle.readBoolean(m, "textShadow", textShadow);
        showPlayers = HudStyle.readBoolean(m, "showPlayers", showPlayers);
        showMobs = HudStyle.readBoolean(m, "showMobs", showMobs);
        showEstimated = HudStyle.readBoolean(m, "showEstimated", showEstimated);
    }

    @Override
    protected void write(Map<String, Object> m) {
        m.put("textScale", textScale);
        m.put("duration", duration);
        m.put("range", range);
        m.put("normalChroma", normalChroma);
        m.put("normalColor", normalColor);
        m.put("critChroma", critChroma);
        m.put("critColor", critColor);
        m.put("healChroma", healChroma);
        m.put("healColor", healColor);
        m.put("textShadow", textShadow);
        m.put("showPlayers", showPlayers);
        m.put("showMobs", showMobs);
        m.put("showEstimated", showEstimated);
    }

    public float getTextScale() { return textScale; }

    /** Seconds a number stays up. */
    public float getDuration() { return duration; }

    public float getRange() { return range; }

    public boolean isNormalChroma() { return normalChroma; }

    public int getNormalColor() { return normalColor; }

    public boolean isCritChroma() { return critChroma; }

    public int getCritColor() { return critColor; }

    public boolean isHealChroma() { return healChroma; }

    public int getHealColor() { return healColor; }

    public boolean isTextShadow() { return textShadow; }

    public boolean shouldShowPlayers() { return showPlayers; }

    public boolean shouldShowMobs() { return showMobs; }

    /** Whether own melee hits get an estimated number at once. */
    public boolean isShowEstimated() { return showEstimated; }
}
