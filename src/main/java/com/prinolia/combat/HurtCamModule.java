package com.prinolia.combat;

import java.util.Map;

/** Hurt camera: how strongly the view tilts when hurt, the tilt angle, and whether dying tilts it. */
public class HurtCamModule extends SectionMod {
    public float intensity;
    public float tiltAngle;
    public boolean deathTilt;
    private boolean directional;

    public HurtCamModule() {
        super("HurtCam", false);
        load();
    }

    @Override
    protected void defaults() {
        intensity = 1.0F;
        tiltAngle = 14.0F;
        deathTilt = true;
        directional = true;
    }

    @Override
    protected void read(Map<?, ?> s) {
        intensity = HudStyle.readFloat(s, "intensity", intensity);
        tiltAngle = HudStyle.readFloat(s, "tiltAngle", tiltAngle);
        deathTilt = HudStyle.readBoolean(s, "deathTilt", deathTilt);
        directional = HudStyle.readBoolean(s, "directional", directional);
    }

    @Override
    protected void write(Map<String, Object> s) {
        s.put("intensity", intensity);
        s.put("tiltAngle", tiltAngle);
        s.put("deathTilt", deathTilt);
        s.put("directional", directional);
    }

    /** The direction the tilt leans: the hit's direction, or always the same way when not directional. */
    public float computeHurtYaw(float hurtDir) {
        return directional ? hurtDir : 0.0F;
    }
}
