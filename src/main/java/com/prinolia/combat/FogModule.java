package com.prinolia.combat;

import java.util.Map;

import net.minecraft.world.level.material.FogType;

/**
 * Custom fog: per medium the camera is in (air, water, lava, powder snow) the fog start and end
 * are moved to a percentage of the vanilla distances.
 */
public class FogModule extends SectionMod {
    private static final String[] MEDIA = {"air", "water", "lava", "powderSnow"};

    private final int[] startPercent = new int[MEDIA.length];
    private final int[] endPercent = new int[MEDIA.length];

    public FogModule() {
        super("Fog", false);
        load();
    }

    @Override
    protected void defaults() {
        for (int i = 0; i < MEDIA.length; i++) {
            startPercent[i] = 100;
            endPercent[i] = 100;
        }
    }

    @Override
    protected void read(Map<?, ?> s) {
        for (int i = 0; i < MEDIA.length; i++) {
            startPercent[i] = Math.max(0, HudStyle.readInt(s, MEDIA[i] + "Start", startPercent[i]));
            endPercent[i] = Math.max(0, HudStyle.readInt(s, MEDIA[i] + "End", endPercent[i]));
        }
    }

    @Override
    protected void write(Map<String, Object> s) {
        for (int i = 0; i < MEDIA.length; i++) {
            s.put(MEDIA[i] + "Start", startPercent[i]);
            s.put(MEDIA[i] + "End", endPercent[i]);
        }
    }

    public boolean isActive() {
        return unlocked();
    }

    /** The medium index of what the camera is in: 0 air, 1 water, 2 lava, 3 powder snow. */
    public static int fluidType(FogType type) {
        if (type == null) return 0;
        return switch (type) {
            case WATER -> 1;
            case LAVA -> 2;
            case POWDER_SNOW -> 3;
            default -> 0;
        };
    }

    /** The fog start: the vanilla start scaled, never past the new end. */
    public float computeStart(int fluid, float vanillaEnd, float vanillaStart) {
        int i = index(fluid);
        return Math.min(vanillaStart * startPercent[i] / 100.0F, computeEnd(fluid, vanillaEnd, vanillaEnd));
    }

    /** The fog end: the vanilla distance given, scaled. */
    public float computeEnd(int fluid, float vanillaEnd, float value) {
        return value * endPercent[index(fluid)] / 100.0F;
    }

    private static int index(int fluid) {
        return fluid >= 0 && fluid < MEDIA.length ? fluid : 0;
    }
}
