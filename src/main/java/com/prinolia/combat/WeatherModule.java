package com.prinolia.combat;

import java.util.Map;

/** Weather changer: shows the world clear, raining or thundering whatever the server's weather. */
public class WeatherModule extends SectionMod {
    public static final int VANILLA = 0;
    public static final int CLEAR = 1;
    public static final int RAIN = 2;
    public static final int THUNDER = 3;

    private int mode;

    public WeatherModule() {
        super("Weather", false);
        load();
    }

    @Override
    protected void defaults() {
        mode = CLEAR;
    }

    @Override
    protected void read(Map<?, ?> s) {
        mode = HudStyle.readInt(s, "mode", mode);
    }

    @Override
    protected void write(Map<String, Object> s) {
        s.put("mode", mode);
    }

    public boolean isActive() {
        return unlocked();
    }

    public float rainLevel(float vanilla) {
        return switch (mode) {
            case CLEAR -> 0.0F;
            case RAIN, THUNDER -> 1.0F;
            default -> vanilla;
        };
    }

    public float thunderLevel(float vanilla) {
        return switch (mode) {
            case CLEAR, RAIN -> 0.0F;
            case THUNDER -> 1.0F;
            default -> vanilla;
        };
    }
}
