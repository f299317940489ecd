package com.prinolia.combat;

import java.util.Map;

/**
 * Speed FOV: how much each movement effect (sprint, Speed, Slowness, the rest of the speed change,
 * flying, drawing a bow) widens or narrows the view, in percent of vanilla, and an optional FOV of
 * its own as the base.
 */
public class SpeedModule extends SectionMod {
    private int sprintPercent;
    private int speedPercent;
    private int slownessPercent;
    private int otherPercent;
    private int flyPercent;
    private int bowPercent;
    private boolean smoothed;
    private boolean baseFov;
    private int defaultFov;

    public SpeedModule() {
        super("Speed", false);
        load();
    }

    @Override
    protected void defaults() {
        sprintPercent = 100;
        speedPercent = 100;
        slownessPercent = 100;
        otherPercent = 100;
        flyPercent = 100;
        bowPercent = 100;
        smoothed = true;
        baseFov = false;
        defaultFov = 70;
    }

    @Override
    protected void read(Map<?, ?> s) {
        sprintPercent = HudStyle.readInt(s, "sprintPercent", sprintPercent);
        speedPercent = HudStyle.readInt(s, "speedPercent", speedPercent);
        slownessPercent = HudStyle.readInt(s, "slownessPercent", slownessPercent);
        otherPercent = HudStyle.readInt(s, "otherPercent", otherPercent);
        flyPercent = HudStyle.readInt(s, "flyPercent", flyPercent);
        bowPercent = HudStyle.readInt(s, "bowPercent", bowPercent);
        smoothed = HudStyle.readBoolean(s, "smoothed", smoothed);
        baseFov = HudStyle.readBoolean(s, "baseFov", baseFov);
        defaultFov = HudStyle.readInt(s, "defaultFov", defaultFov);
    }

    @Override
    protected void write(Map<String, Object> s) {
        s.put("sprintPercent", sprintPercent);
        s.put("speedPercent", speedPercent);
        s.put("slownessPercent", slownessPercent);
        s.put("otherPercent", otherPercent);
        s.put("flyPercent", flyPercent);
        s.put("bowPercent", bowPercent);
        s.put("smoothed", smoothed);
        s.put("baseFov", baseFov);
        s.put("defaultFov", defaultFov);
    }

    /**
     * The FOV modifier as vanilla builds it (fly boost, movement speed over walking speed, bow
     * draw), each part scaled by its percentage, then by the FOV effect scale.
     */
    public float computeFov(boolean flying, double movementSpeed, float walkingSpeed, double sprint, double speed,
            double slowness, boolean drawingBow, int ticksUsingItem, float effectScale) {
        float modifier = ViewModifiers.flyBoostModifier(flying, flyPercent);
        modifier *= ViewModifiers.movementSpeedModifier(movementSpeed, walkingSpeed, sprint, speed, slowness,
                sprintPercent, speedPercent, slownessPercent, otherPercent);
        if (drawingBow) {
            modifier *= ViewModifiers.drawSlowdown(ViewModifiers.clampTicks(ticksUsingItem), bowPercent);
        }
        return ViewModifiers.scaleModifier(effectScale, ViewModifiers.clampMinModifier(modifier));
    }

    /** The view eases to the new FOV instead of jumping. */
    public boolean isSmoothed() {
        return smoothed;
    }

    /** Whether the module's own FOV ({@link #getDefaultFov}) is the base instead of the game's. */
    public boolean getBaseFov() {
        return baseFov;
    }

    public int getDefaultFov() {
        return defaultFov;
    }
}
