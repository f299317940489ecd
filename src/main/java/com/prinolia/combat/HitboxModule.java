package com.prinolia.combat;

import java.util.Map;

/** Hitbox outlines of the living entities in reach, coloured by whether they are within the threshold. */
public class HitboxModule extends SectionMod {
    private float reach;
    private float threshold;
    private int nearColor;
    private int farColor;
    private float alpha;
    private boolean showPlayers;
    private boolean showMobs;
    private float lineWidth;

    public HitboxModule() {
        super("Hitboxes", false);
        load();
    }

    @Override
    protected void defaults() {
        reach = 6.0f;
        threshold = 3.0f;
        nearColor = 0x55FF55;
        farColor = 0xFF5555;
        alpha = 1.0f;
        showPlayers = true;
        showMobs = true;
        lineWidth = 2.0f;
    }

    @Override
    protected void read(Map<?, ?> m) {
        reach = clamp(HudStyle.readFloat(m, "reach", reach), 1.0f, 16.0f);
        threshold = clamp(HudStyle.readFloat(m, "threshold", threshold), 0.0f, 6.0f);
        nearColor = HudStyle.readInt(m, "nearColor", nearColor) & 0xFFFFFF;
        farColor = HudStyle.readInt(m, "farColor", farColor) & 0xFFFFFF;
        alpha = clamp(HudStyle.readFloat(m, "alpha", alpha), 0f, 1f);
        showPlayers = HudStyle.readBoolean(m, "showPlayers", showPlayers);
        showMobs = HudStyle.readBoolean(m, "showMobs", showMobs);
        lineWidth = clamp(HudStyle.readFloat(m, "lineWidth", lineWidth), 1.0f, 10.0f);
    }

    @Override
    protected void write(Map<String, Object> m) {
        m.put("reach", reach);
        m.put("threshold", threshold);
        m.put("nearColor", nearColor);
        m.put("farColor", farColor);
        m.put("alpha", alpha);
        m.put("showPlayers", showPlayers);
        m.put("showMobs", showMobs);
        m.put("lineWidth", lineWidth);
    }

    /** How far out entities get a box. */
    public float getReach() { return reach; }

    /** Eye distance up to which a box takes the near colour. */
    public float getThreshold() { return threshold; }

    public int getNearColor() { return nearColor; }

    public int getFarColor() { return farColor; }

    public float getAlpha() { return alpha; }

    public boolean showPlayers() { return showPlayers; }

    public boolean showMobs() { return showMobs; }

    public float getLineWidth() { return lineWidth; }
}
