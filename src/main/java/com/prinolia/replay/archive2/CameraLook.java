package com.prinolia.replay.archive2;

import com.prinolia.PrinoLia;

/**
 * How the replay's world looks: sky, world time, weather, name tags, particles and clouds. NONE
 * changes nothing.
 */
public final class CameraLook {

    public enum SkyMode { NORMAL, COLOR }

    public enum WeatherMode { RECORDED, CLEAR, RAIN, THUNDER }

    public enum NameMode { ALL, NONE }

    public static final CameraLook NONE = new CameraLook().frozen();

    private static PrinoLia[] hooks = new PrinoLia[0];

    public SkyMode sky = SkyMode.NORMAL;
    public int skyColor = 0xFF000000;
    /** World time in ticks, NaN for the recorded time. */
    public double time = Double.NaN;
    public WeatherMode weather = WeatherMode.RECORDED;
    public NameMode names = NameMode.ALL;
    public boolean hideParticles;
    public boolean hideClouds;
    private transient boolean frozen;

    public CameraLook() {}

    /** The hooks the editor model runs under; never null. */
    public static PrinoLia[] hooks() {
        return hooks;
    }

    public static void setHooks(PrinoLia[] value) {
        hooks = value == null ? new PrinoLia[0] : value;
    }

    private CameraLook copy() {
        CameraLook c = new CameraLook();
        c.sky = sky;
        c.skyColor = skyColor;
        c.time = time;
        c.weather = weather;
        c.names = names;
        c.hideParticles = hideParticles;
        c.hideClouds = hideClouds;
        return c;
    }

    /** A copy with nulls (from a loaded file) set to their defaults and the time kept within a day. */
    public CameraLook normalized() {
        CameraLook c = copy();
        if (c.sky == null) c.sky = SkyMode.NORMAL;
        if (c.weather == null) c.weather = WeatherMode.RECORDED;
        if (c.names == null) c.names = NameMode.ALL;
        if (!Double.isNaN(c.time)) c.time = ((c.time % 24000) + 24000) % 24000;
        return c;
    }

    /** This look, marked as not to be changed any more (returned as is when already so). */
    public CameraLook frozen() {
        if (frozen) return this;
        CameraLook c = copy();
        c.frozen = true;
        return c;
    }

    /** This look with the given sky; NORMAL keeps the look's own sky. */
    public CameraLook withSky(SkyMode mode, int color) {
        if (mode == null || mode == SkyMode.NORMAL) return this;
        CameraLook c = copy();
        c.sky = mode;
        c.skyColor = color;
        c.frozen = true;
        return c;
    }

    /** This look with the world track's time (NaN: none) and weather (-1: none; 0 clear, 1 rain, 2 thunder) applied. */
    public CameraLook resolve(double worldTime, int worldWeather) {
        if (Double.isNaN(worldTime) && worldWeather < 0) return this;
        CameraLook c = copy();
        if (!Double.isNaN(worldTime)) c.time = worldTime;
        if (worldWeather >= 0) c.weather = WeatherMode.values()[1 + Math.min(2, worldWeather)];
        return c.normalized().frozen();
    }

    public boolean isSkyOverridden() {
        return sky != SkyMode.NORMAL;
    }

    public int getSkyColor() {
        return skyColor;
    }

    public float rainLevel(float recorded) {
        return switch (weather) {
            case RECORDED -> recorded;
            case CLEAR -> 0f;
            case RAIN, THUNDER -> 1f;
        };
    }

    public float thunderLevel(float recorded) {
        return switch (weather) {
            case RECORDED -> recorded;
            case CLEAR, RAIN -> 0f;
            case THUNDER -> 1f;
        };
    }

    public boolean hideClouds() {
        return hideClouds;
    }

    /** Whether this look changes anything. */
    public boolean hasFrame() {
        return sky != SkyMode.NORMAL || !Double.isNaN(time) || weather != WeatherMode.RECORDED
                || names != NameMode.ALL || hideParticles || hideClouds;
    }
}
