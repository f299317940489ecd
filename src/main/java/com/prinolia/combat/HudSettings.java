package com.prinolia.combat;

import java.util.Map;

/** The armour HUD: which slots show, durability format and colours, layout, text and background. */
public class HudSettings extends SectionMod {
    private boolean showWhileTyping;
    /** A {@link ValueFormatter} durability format. */
    private int format;
    private boolean showNames;
    private boolean helmetOn;
    private boolean chestOn;
    private boolean legsOn;
    private boolean bootsOn;
    private boolean mainHandOn;
    private boolean offhandOn;
    private boolean protectionShown;
    private boolean horizontal;
    private boolean labelsLeft;
    private int gap;
    private float opacity;
    private int color;
    private boolean shadowed;
    private boolean bottomAnchored;
    /** Opacity of the HUD panel behind the list. */
    private float panelOpacity;
    private boolean backgroundShown;
    private int backgroundAlpha;
    private int backgroundColor;
    private boolean damageBar;
    private int lowColor;
    private int midColor;
    private int highColor;
    private boolean showCount;
    private boolean showDurability;

    public HudSettings() {
        super("ArmorHud", false);
        load();
    }

    @Override
    protected void defaults() {
        showWhileTyping = true;
        format = ValueFormatter.FORMAT_NUMBER;
        showNames = false;
        helmetOn = true;
        chestOn = true;
        legsOn = true;
        bootsOn = true;
        mainHandOn = true;
        offhandOn = true;
        protectionShown = false;
        horizontal = false;
        labelsLeft = false;
        gap = 2;
        opacity = 1.0f;
        color = 0xFFFFFF;
        shadowed = true;
        bottomAnchored = false;
        panelOpacity = 0f;
        backgroundShown = false;
        backgroundAlpha = 0x80;
        backgroundColor = 0x000000;
        damageBar = true;
        lowColor = 0xFF5555;
        midColor = 0xFFFF55;
        highColor = 0x55FF55;
        showCount = true;
        showDurability = true;
    }

    @Override
    protected void read(Map<?, ?> m) {
        showWhileTyping = HudStyle.readBoolean(m, "showWhileTyping", showWhileTyping);
        format = clamp(HudStyle.readInt(m, "format", format), ValueFormatter.FORMAT_NUMBER, ValueFormatter.FORMAT_HIDDEN);
        showNames = HudStyle.readBoolean(m, "showNames", showNames);
        helmetOn = HudStyle.readBoolean(m, "helmet", helmetOn);
        chestOn = HudStyle.readBoolean(m, "chest", chestOn);
        legsOn = HudStyle.readBoolean(m, "legs", legsOn);
        bootsOn = HudStyle.readBoolean(m, "boots", bootsOn);
        mainHandOn = HudStyle.readBoolean(m, "mainHand", mainHandOn);
        offhandOn = HudStyle.readBoolean(m, "offhand", offhandOn);
        protectionShown = HudStyle.readBoolean(m, "protection", protectionShown);
        horizontal = HudStyle.readBoolean(m, "horizontal", horizontal);
        labelsLeft = HudStyle.readBoolean(m, "labelsLeft", labelsLeft);
        gap = clamp(HudStyle.readInt(m, "gap", gap), 0, 10);
        opacity = clamp(HudStyle.readFloat(m, "opacity", opacity), 0f, 1f);
        color = HudStyle.readInt(m, "color", color) & 0xFFFFFF;
        shadowed = HudStyle.readBoolean(m, "shadow", shadowed);
        bottomAnchored = HudStyle.readBoolean(m, "bottomAnchored", bottomAnchored);
        panelOpacity = clamp(HudStyle.readFloat(m, "panelOpacity", panelOpacity), 0f, 1f);
        backgroundShown = HudStyle.readBoolean(m, "background", backgroundShown);
        backgroundAlpha = clamp(HudStyle.readInt(m, "backgroundAlpha", backgroundAlpha), 0, 255);
        backgroundColor = HudStyle.readInt(m, "backgroundColor", backgroundColor) & 0xFFFFFF;
        damageBar = HudStyle.readBoolean(m, "damageColors", damageBar);
        lowColor = HudStyle.readInt(m, "lowColor", lowColor) & 0xFFFFFF;
        midColor = HudStyle.readInt(m, "midColor", midColor) & 0xFFFFFF;
        highColor = HudStyle.readInt(m, "highColor", highColor) & 0xFFFFFF;
        showCount = HudStyle.readBoolean(m, "showCount", showCount);
        showDurability = HudStyle.readBoolean(m, "showDurability", showDurability);
    }

    @Override
    protected void write(Map<String, Object> m) {
        m.put("showWhileTyping", showWhileTyping);
        m.put("format", format);
        m.put("showNames", showNames);
        m.put("helmet", helmetOn);
        m.put("chest", chestOn);
        m.put("legs", legsOn);
        m.put("boots", bootsOn);
        m.put("mainHand", mainHandOn);
        m.put("offhand", offhandOn);
        m.put("protection", protectionShown);
        m.put("horizontal", horizontal);
        m.put("labelsLeft", labelsLeft);
        m.put("gap", gap);
        m.put("opacity", opacity);
        m.put("color", color);
        m.put("shadow", shadowed);
        m.put("bottomAnchored", bottomAnchored);
        m.put("panelOpacity", panelOpacity);
        m.put("background", backgroundShown);
        m.put("backgroundAlpha", backgroundAlpha);
        m.put("backgroundColor", backgroundColor);
        m.put("damageColors", damageBar);
        m.put("lowColor", lowColor);
        m.put("midColor", midColor);
        m.put("highColor", highColor);
        m.put("showCount", showCount);
        m.put("showDurability", showDurability);
    }

    public boolean showWhileTyping() { return showWhileTyping; }

    public int getFormat() { return format; }

    public boolean showNames() { return showNames; }

    public boolean isHelmetOn() { return helmetOn; }

    public boolean isChestOn() { return chestOn; }

    public boolean isLegsOn() { return legsOn; }

    public boolean isBootsOn() { return bootsOn; }

    public boolean isMainHandOn() { return mainHandOn; }

    public boolean isOffhandOn() { return offhandOn; }

    public boolean isProtectionShown() { return protectionShown; }

    public boolean isHorizontal() { return horizontal; }

    public boolean labelsLeft() { return labelsLeft; }

    public int getGap() { return gap; }

    public float getOpacity() { return opacity; }

    public int getColor() { return color; }

    public boolean isShadowed() { return shadowed; }

    public boolean isBottomAnchored() { return bottomAnchored; }

    /** The HUD panel's fill: black at the panel opacity (ARGB). */
    public int getHudOpacity() { return Math.round(panelOpacity * 255f) << 24; }

    public boolean isBackgroundShown() { return backgroundShown; }

    public int getBackgroundAlpha() { return backgroundAlpha; }

    public int getBackgroundColor() { return backgroundColor; }

    /** Durability text coloured low/mid/high by what is left, instead of the text colour. */
    public boolean usesDamageBar() { return damageBar; }

    public int getLowColor() { return lowColor; }

    public int getMidColor() { return midColor; }

    public int getHighColor() { return highColor; }

    public boolean showCount() { return showCount; }

    public boolean showDurability() { return showDurability; }
}
