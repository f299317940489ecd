package com.prinolia.combat;

import java.util.Map;

/** The custom scoreboard sidebar: rows, numbers, title, colours, border and scale. */
public class SidebarConfig extends SectionMod {
    public boolean hideWhenTabOpen;
    public boolean showNumbers;
    public boolean customNumberColor;
    public int numberColor;
    public int maxRows;
    public int rowSpacing;
    public boolean border;
    public int borderThickness;
    public boolean hideTitle;
    public float hudScale;
    public float backgroundOpacity;
    public int backgroundColor;
    public float titleOpacity;
    public int titleBackgroundColor;
    public int textColor;
    public int titleTextColor;
    /** 0 left, 1 centre, 2 right. */
    public int titleAlign;
    public int borderColor;

    public SidebarConfig() {
        super("Scoreboard", false);
        load();
    }

    @Override
    protected void defaults() {
        hideWhenTabOpen = false;
        showNumbers = true;
        customNumberColor = false;
        numberColor = 0xFF5555;
        maxRows = 15;
        rowSpacing = 0;
        border = false;
        borderThickness = 1;
        hideTitle = false;
        hudScale = 1.0f;
        backgroundOpacity = 0.3f;
        backgroundColor = 0x000000;
        titleOpacity = 0.4f;
        titleBackgroundColor = 0x000000;
        textColor = 0xFFFFFF;
        titleTextColor = 0xFFFFFF;
        titleAlign = 1;
        borderColor = 0x000000;
    }

    @Override
    protected void read(Map<?, ?> m) {
        hideWhenTabOpen = HudStyle.readBoolean(m, "hideWhenTabOpen", hideWhenTabOpen);
        showNumbers = HudStyle.readBoolean(m, "showNumbers", showNumbers);
        customNumberColor = HudStyle.readBoolean(m, "customNumberColor", customNumberColor);
        numberColor = HudStyle.readInt(m, "numberColor", numberColor) & 0xFFFFFF;
        maxRows = clamp(HudStyle.readInt(m, "maxRows", maxRows), 1, 15);
        rowSpacing = clamp(HudStyle.readInt(m, "rowSpacing", rowSpacing), 0, 4);
        border = HudStyle.readBoolean(m, "border", border);
        borderThickness = clamp(HudStyle.readInt(m, "borderThickness", borderThickness), 1, 4);
        hideTitle = HudStyle.readBoolean(m, "hideTitle", hideTitle);
        hudScale = clamp(HudStyle.readFloat(m, "hudScale", hudScale), 0.5f, 2.0f);
        backgroundOpacity = clamp(HudStyle.readFloat(m, "backgroundOpacity", backgroundOpacity), 0f, 1f);
        backgroundColor = HudStyle.readInt(m, "backgroundColor", backgroundColor) & 0xFFFFFF;
        titleOpacity = clamp(HudStyle.readFloat(m, "titleOpacity", titleOpacity), 0f, 1f);
        titleBackgroundColor = HudStyle.readInt(m, "titleBackgroundColor", titleBackgroundColor) & 0xFFFFFF;
        textColor = HudStyle.readInt(m, "textColor", textColor) & 0xFFFFFF;
        titleTextColor = HudStyle.readInt(m, "titleTextColor", titleTextColor) & 0xFFFFFF;
        titleAlign = clamp(HudStyle.readInt(m, "titleAlign", titleAlign), 0, 2);
        borderColor = HudStyle.readInt(m, "borderColor", borderColor) & 0xFFFFFF;
    }

    @Override
    protected void write(Map<String, Object> m) {
        m.put("hideWhenTabOpen", hideWhenTabOpen);
        m.put("showNumbers", showNumbers);
        m.put("customNumberColor", customNumberColor);
        m.put("numberColor", numberColor);
        m.put("maxRows", maxRows);
        m.put("rowSpacing", rowSpacing);
        m.put("border", border);
        m.put("borderThickness", borderThickness);
        m.put("hideTitle", hideTitle);
        m.put("hudScale", hudScale);
        m.put("backgroundOpacity", backgroundOpacity);
        m.put("backgroundColor", backgroundColor);
        m.put("titleOpacity", titleOpacity);
        m.put("titleBackgroundColor", titleBackgroundColor);
        m.put("textColor", textColor);
        m.put("titleTextColor", titleTextColor);
        m.put("titleAlign", titleAlign);
        m.put("borderColor", borderColor);
    }

    /** Whether a background of this opacity is fully opaque. */
    public boolean isOpaque(float opacity) {
        return opacity >= 1f;
    }
}
