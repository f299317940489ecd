package com.prinolia.combat;

import java.util.Map;

import net.minecraft.core.BlockPos;

/**
 * Dynamic lights: light-giving items in hand, dropped items, other players' held items and burning
 * entities light the blocks around them. The player tick gathers the sources and hands them over
 * with {@link #applyLights}; the light hooks read {@link #getLightLevel} (static, as they run
 * without the module at hand).
 */
public class LightBoost extends SectionMod {
    private static volatile boolean active;
    private static volatile LightSource[] sources = new LightSource[0];

    public boolean affectMainHand;
    public boolean affectOffHand;
    public boolean affectDroppedItems;
    public boolean affectOtherPlayers;
    public boolean affectBurning;
    public int maxRadius;

    public LightBoost() {
        super("DynamicLights", false);
        load();
        active = enabled;
    }

    @Override
    protected void defaults() {
        affectMainHand = true;
        affectOffHand = true;
        affectDroppedItems = true;
        affectOtherPlayers = true;
        affectBurning = true;
        maxRadius = 15;
    }

    @Override
    protected void read(Map<?, ?> s) {
        affectMainHand = HudStyle.readBoolean(s, "mainHand", affectMainHand);
        affectOffHand = HudStyle.readBoolean(s, "offHand", affectOffHand);
        affectDroppedItems = HudStyle.readBoolean(s, "droppedItems", affectDroppedItems);
        affectOtherPlayers = HudStyle.readBoolean(s, "otherPlayers", affectOtherPlayers);
        affectBurning = HudStyle.readBoolean(s, "burning", affectBurning);
        maxRadius = HudStyle.readInt(s, "maxRadius", maxRadius);
    }

    @Override
    protected void write(Map<String, Object> s) {
        s.put("mainHand", affectMainHand);
        s.put("offHand", affectOffHand);
        s.put("droppedItems", affectDroppedItems);
        s.put("otherPlayers", affectOtherPlayers);
        s.put("burning", affectBurning);
        s.put("maxRadius", maxRadius);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        active = enabled;
    }

    @Override
    public void onDisable() {
        applyLights(false, new LightSource[0]);
    }

    /** Whether dynamic lights are switched on. */
    public static boolean isActive() {
        return active;
    }

    /** How far around the player sources are looked for: the light reach, 1 to 15 blocks. */
    public int radius() {
        return Math.max(1, Math.min(15, maxRadius));
    }

    /** Sets the current sources; {@code any} false clears them. */
    public static void applyLights(boolean any, LightSource[] lights) {
        sources = any && lights != null ? lights.clone() : new LightSource[0];
    }

    /** The dynamic block light at a position: each source's level less its block distance, the brightest wins. */
    public static int getLightLevel(BlockPos pos) {
        if (!active || pos == null) return 0;
        int best = 0;
        for (LightSource s : sources) {
            int d = Math.abs(s.pos.getX() - pos.getX()) + Math.abs(s.pos.getY() - pos.getY())
                    + Math.abs(s.pos.getZ() - pos.getZ());
            best = Math.max(best, s.level - d);
        }
        return best;
    }

    public static final class LightSource {
        public final BlockPos pos;
        public final int level;

        public LightSource(BlockPos pos, int level) {
            this.pos = pos;
            this.level = level;
        }
    }
}
