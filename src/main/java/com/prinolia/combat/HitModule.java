package com.prinolia.combat;

import java.util.Map;

/**
 * Hit particles: crit and enchanted-hit particles on every eligible hit (count of each), their
 * size, and which particle groups to hide (explosions, potion effects, damage indicators, smoke,
 * flames, sweeps, totem, fireworks, splashes).
 */
public class HitModule extends SectionMod {
    private static final int CATEGORIES = 9;

    private final boolean[] hidden = new boolean[CATEGORIES];
    private boolean crits;
    private boolean enchantedHits;
    private int critCount;
    private int enchantedHitCount;
    private float particleScale;

    public HitModule() {
        super("Hit", false);
        load();
    }

    @Override
    protected void defaults() {
        java.util.Arrays.fill(hidden, false);
        crits = true;
        enchantedHits = true;
        critCount = 1;
        enchantedHitCount = 1;
        particleScale = 1.0F;
    }

    @Override
    protected void read(Map<?, ?> s) {
        crits = HudStyle.readBoolean(s, "crits", crits);
        enchantedHits = HudStyle.readBoolean(s, "enchantedHits", enchantedHits);
        critCount = HudStyle.readInt(s, "critCount", critCount);
        enchantedHitCount = HudStyle.readInt(s, "enchantedHitCount", enchantedHitCount);
        particleScale = HudStyle.readFloat(s, "particleScale", particleScale);
        for (int i = 0; i < CATEGORIES; i++) hidden[i] = HudStyle.readBoolean(s, "hide" + i, hidden[i]);
    }

    @Override
    protected void write(Map<String, Object> s) {
        s.put("crits", crits);
        s.put("enchantedHits", enchantedHits);
        s.put("critCount", critCount);
        s.put("enchantedHitCount", enchantedHitCount);
        s.put("particleScale", particleScale);
        for (int i = 0; i < CATEGORIES; i++) s.put("hide" + i, hidden[i]);
    }

    public boolean isCritsEnabled() {
        return crits;
    }

    public boolean isEnchantedHitsEnabled() {
        return enchantedHits;
    }

    public int getCritCount() {
        return critCount;
    }

    public int getEnchantedHitCount() {
        return enchantedHitCount;
    }

    public float getParticleScale() {
        return particleScale;
    }

    public boolean hidesCategory(int category) {
        return category >= 0 && category < CATEGORIES && hidden[category];
    }
}
