package com.prinolia.combat;

import java.util.Map;

/** Chat bubbles above the heads of players who chat: their size, life, reach and colours. */
public class ChatBubblesModule extends SectionMod {
    private float scale;
    private float durationSeconds;
    private float maxDistance;
    private int textColor;
    private float backgroundOpacity;
    private boolean showOwn;
    private boolean showWhileSneaking;

    public ChatBubblesModule() {
        super("ChatBubbles", false);
        load();
    }

    @Override
    protected void defaults() {
        scale = 1.0f;
        durationSeconds = 8.0f;
        maxDistance = 16.0f;
        textColor = 0xFFFFFF;
        backgroundOpacity = 0.5f;
        showOwn = true;
        showWhileSneaking = false;
    }

    @Override
    protected void read(Map<?, ?> m) {
        scale = clamp(HudStyle.readFloat(m, "scale", scale), 0.5f, 2.0f);
        durationSeconds = clamp(HudStyle.readFloat(m, "durationSeconds", durationSeconds), 1.0f, 30.0f);
        maxDistance = clamp(HudStyle.readFloat(m, "maxDistance", maxDistance), 4.0f, 24.0f);
        textColor = HudStyle.readInt(m, "textColor", textColor) & 0xFFFFFF;
        backgroundOpacity = clamp(HudStyle.readFloat(m, "backgroundOpacity", backgroundOpacity), 0f, 1f);
        showOwn = HudStyle.readBoolean(m, "showOwn", showOwn);
        showWhileSneaking = HudStyle.readBoolean(m, "showWhileSneaking", showWhileSneaking);
    }

    @Override
    protected void write(Map<String, Object> m) {
        m.put("scale", scale);
        m.put("durationSeconds", durationSeconds);
        m.put("maxDistance", maxDistance);
        m.put("textColor", textColor);
        m.put("backgroundOpacity", backgroundOpacity);
        m.put("showOwn", showOwn);
        m.put("showWhileSneaking", showWhileSneaking);
    }

    public float getScale() { return scale; }

    public float getDurationSeconds() { return durationSeconds; }

    public float getMaxDistance() { return maxDistance; }

    public int getTextColor() { return textColor; }

    public float getBackgroundOpacity() { return backgroundOpacity; }

    public boolean isShowOwn() { return showOwn; }

    public boolean isShowWhileSneaking() { return showWhileSneaking; }
}
