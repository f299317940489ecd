package com.prinolia.combat;

import java.awt.Color;
import java.util.Map;

/** The block outline that replaces vanilla's: an optional fill and edge lines, each a fixed or cycling colour. */
public class OverrideSet extends SectionMod {
    /** One trip round the colour wheel for the cycling colours. */
    private static final long CHROMA_PERIOD_MS = 4000L;

    private boolean fill;
    private int fillColor;
    private boolean fillChroma;
    private boolean outline;
    private int lineColor;
    private boolean lineChroma;
    private float lineWidth;

    public OverrideSet() {
        super("BlockOutline", false);
        load();
    }

    @Override
    protected void defaults() {
        fill = false;
        fillColor = 0x40FFFFFF;
        fillChroma = false;
        outline = true;
        lineColor = 0xFF000000;
        lineChroma = false;
        lineWidth = 2.0f;
    }

    @Override
    protected void read(Map<?, ?> m) {
        fill = HudStyle.readBoolean(m, "fill", fill);
        fillColor = HudStyle.readInt(m, "fillColor", fillColor);
        fillChroma = HudStyle.readBoolean(m, "fillChroma", fillChroma);
        outline = HudStyle.readBoolean(m, "outline", outline);
        lineColor = HudStyle.readInt(m, "lineColor", lineColor);
        lineChroma = HudStyle.readBoolean(m, "lineChroma", lineChroma);
        lineWidth = clamp(HudStyle.readFloat(m, "lineWidth", lineWidth), 1.0f, 10.0f);
    }

    @Override
    protected void write(Map<String, Object> m) {
        m.put("fill", fill);
        m.put("fillColor", fillColor);
        m.put("fillChroma", fillChroma);
        m.put("outline", outline);
        m.put("lineColor", lineColor);
        m.put("lineChroma", lineChroma);
        m.put("lineWidth", lineWidth);
    }

    public boolean isFillEnabled() { return fill; }

    public boolean isOutlineEnabled() { return outline; }

    /** ARGB of the fill at {@code nowMs}. */
    public int fillColor(long nowMs) {
        return fillChroma ? chroma(fillColor, nowMs) : fillColor;
    }

    /** ARGB of the edges at {@code nowMs}. */
    public int lineColor(long nowMs) {
        return lineChroma ? chroma(lineColor, nowMs) : lineColor;
    }

    public float lineWidth() { return lineWidth; }

    /** The hue for this moment, keeping the colour's own alpha. */
    private static int chroma(int argb, long nowMs) {
        float hue = Math.floorMod(nowMs, CHROMA_PERIOD_MS) / (float) CHROMA_PERIOD_MS;
        return argb & 0xFF000000 | Color.HSBtoRGB(hue, 1f, 1f) & 0xFFFFFF;
    }
}
