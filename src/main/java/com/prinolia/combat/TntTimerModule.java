package com.prinolia.combat;

import java.util.Locale;
import java.util.Map;

/** The fuse time left, shown above primed TNT in range, coloured from green to red as it runs out. */
public class TntTimerModule extends SectionMod {
    /** A freshly lit TNT's fuse, in seconds. */
    private static final float FULL_FUSE_SECONDS = 4.0f;

    private float range;
    private float scale;
    private int decimals;
    private boolean shadow;

    public TntTimerModule() {
        super("TntTimer", false);
        load();
    }

    @Override
    protected void defaults() {
        range = 32.0f;
        scale = 1.0f;
        decimals = 1;
        shadow = true;
    }

    @Override
    protected void read(Map<?, ?> m) {
        range = clamp(HudStyle.readFloat(m, "range", range), 4.0f, 64.0f);
        scale = clamp(HudStyle.readFloat(m, "scale", scale), 0.5f, 3.0f);
        decimals = clamp(HudStyle.readInt(m, "decimals", decimals), 0, 2);
        shadow = HudStyle.readBoolean(m, "shadow", shadow);
    }

    @Override
    protected void write(Map<String, Object> m) {
        m.put("range", range);
        m.put("scale", scale);
        m.put("decimals", decimals);
        m.put("shadow", shadow);
    }

    public float getRange() { return range; }

    public float getScale() { return scale; }

    public int getDecimals() { return decimals; }

    public boolean isShadow() { return shadow; }

    /** Green with a full fuse, red as it reaches zero (RGB). */
    public int getColor(float secondsLeft) {
        return AlertSlots.blendColor(0xFF5555, 0x55FF55, secondsLeft / FULL_FUSE_SECONDS);
    }

    /** Seconds left on a fuse of {@code fuseTicks}, {@code partialTick} into the current tick. */
    public static float fuseSeconds(int fuseTicks, float partialTick) {
        return Math.max(0f, fuseTicks - partialTick) / 20f;
    }

    public static String formatTime(float seconds, int decimals) {
        return String.format(Locale.ROOT, "%." + Math.max(0, decimals) + "f", seconds);
    }
}
