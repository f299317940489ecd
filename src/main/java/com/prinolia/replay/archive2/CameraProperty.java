package com.prinolia.replay.archive2;

/**
 * A property that keyframes animate: its key in the project file, its default value (one number
 * per dimension), whether it is an angle, and the range it is kept in.
 */
public enum CameraProperty {
    SPEED("speed", new double[] {1.0}, false, 0.0, 8.0),
    CAMERA_POSITION("camera.position", new double[] {0.0, 0.0, 0.0}, false,
            Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY),
    CAMERA_ROTATION("camera.rotation", new double[] {0.0, 0.0, 0.0}, true, -180.0, 180.0),
    CAMERA_FOV("camera.fov", new double[] {70.0}, false, 1.0, 179.0),
    WORLD_TIME("world.time", new double[] {6000.0}, false, 0.0, 24000.0),
    WORLD_WEATHER("world.weather", new double[] {0.0}, false, 0.0, 2.0);

    public final String key;
    public final double[] defaults;
    public final boolean angular;
    public final double min;
    public final double max;

    CameraProperty(String key, double[] defaults, boolean angular, double min, double max) {
        this.key = key;
        this.defaults = defaults;
        this.angular = angular;
        this.min = min;
        this.max = max;
    }

    public int dimensions() {
        return defaults.length;
    }

    /** Angles are wrapped into (-180, 180]; other values are kept within their range. */
    public double normalize(double value) {
        if (angular) return KeyframeTrack.wrapAngle(value);
        return Math.max(min, Math.min(max, value));
    }

    /** The property with this key, or null. */
    public static CameraProperty forKey(String key) {
        for (CameraProperty property : values()) {
            if (property.key.equals(key)) return property;
        }
        return null;
    }
}
