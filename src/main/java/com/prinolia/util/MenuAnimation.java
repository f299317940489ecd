package com.prinolia.util;

import com.prinolia.platform.ClientEvents;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

/**
 * The animated menu background: a background texture {@code name.png} plays as the frames
 * {@code name_0.png}, {@code name_1.png}, ... that the resources hold, one every {@link #FRAME_MS}.
 * With the animation off, or without frames, the still texture is drawn.
 */
public final class MenuAnimation {
    static final long FRAME_MS = 50L;
    private static final int MAX_FRAMES = 1024;
    private static final Map<Identifier, Integer> FRAME_COUNTS = new ConcurrentHashMap<>();
    private static volatile boolean enabled = true;
    private static volatile long frame;
    private static volatile long lastFrameMs;

    private MenuAnimation() {
    }

    /** Frames are counted again after each resource reload. */
    public static void registerEvents() {
        ClientEvents.onResourceReload(Identifier.fromNamespaceAndPath("prinolia", "menu_animation"), FRAME_COUNTS::clear);
    }

    public static void setAnimationEnabled(boolean on) {
        enabled = on;
    }

    /** Moves to the frame the clock is at, once a frame time has passed. */
    public static void refresh() {
        long now = System.currentTimeMillis();
        if (now - lastFrameMs >= FRAME_MS || now < lastFrameMs) advance(now);
    }

    /** Moves to the frame the clock is at now. */
    public static void forceRefresh() {
        advance(System.currentTimeMillis());
    }

    private static void advance(long now) {
        frame = now / FRAME_MS;
        lastFrameMs = now;
    }

    /** The texture to draw for {@code still}: its current frame while animating, else itself. */
    public static Identifier resolveTexture(Identifier still) {
        if (!enabled || still == null) return still;
        int count = FRAME_COUNTS.computeIfAbsent(still, MenuAnimation::countFrames);
        return count <= 0 ? still : frameOf(still, (int) (frame % count));
    }

    static Identifier frameOf(Identifier still, int index) {
        String path = still.getPath();
        String stem = path.endsWith(".png") ? path.substring(0, path.length() - 4) : path;
        return still.withPath(stem + "_" + index + ".png");
    }

    private static int countFrames(Identifier still) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null) return 0;
        int n = 0;
        while (n < MAX_FRAMES && mc.getResourceManager().getResource(frameOf(still, n)).isPresent()) n++;
        return n;
    }
}
