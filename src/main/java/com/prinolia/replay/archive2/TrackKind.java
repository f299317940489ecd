package com.prinolia.replay.archive2;

/** What a track of the editor holds, its colour on the timeline, and the properties its keyframes animate. */
public enum TrackKind {
    REPLAY(0xFF4C9AFF, CameraProperty.SPEED.key),
    CAMERA(0xFFFFB347, CameraProperty.CAMERA_POSITION.key, CameraProperty.CAMERA_ROTATION.key, CameraProperty.CAMERA_FOV.key),
    TEXT(0xFF9B7BFF),
    IMAGE(0xFF5CD6A9),
    AUDIO(0xFF57C7FF),
    WORLD(0xFF8BC34A, CameraProperty.WORLD_TIME.key, CameraProperty.WORLD_WEATHER.key),
    ENTITY(0xFFFF6B8B);

    public final int color;
    public final String[] properties;

    TrackKind(int color, String... properties) {
        this.color = color;
        this.properties = properties;
    }
}
