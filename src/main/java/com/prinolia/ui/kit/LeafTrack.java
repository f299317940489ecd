package com.prinolia.ui.kit;

import com.prinolia.ui.anim.Motion;
import com.prinolia.util.LeafRenderUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Track painter: a thin line with a filled portion up to the current value and a square handle.
 */
public final class LeafTrack {

    public static final int H;

    public static final int KNOB_W;
    private static final int LINE_H;
    private static final int LINE_COLOR;

    private static final Map<String, Anim> ANIM = new HashMap<>();
    private static final float RATE = 22f;

    private LeafTrack() {}

    /** Remove all animation state whose id starts with {@code prefix}. */
    public static void clearPrefix(String prefix) {
        for (Iterator<String> it = ANIM.keySet().iterator(); it.hasNext(); ) {
            if (it.next().startsWith(prefix)) it.remove();
        }
    }

    private static final class Anim {
        float value;
        long at;

        Anim(float value, long at) {
            this.value = value;
            this.at = at;
        }
    }

    /** Animated track - the drawn value glides toward {@code target}. */
    public static void animated(GuiGraphicsExtractor gg, String id, int x, int y, int w, float target,
                                int alpha) {
        animated(gg, id, x, y, w, target, alpha, false);
    }

    /**
     * Animated track. The drawn value is kept per {@code id} and moved toward {@code target} with
     * {@link Motion#approach}; the time step per call is capped at 0.1 s.
     *
     * <p>Pass {@code snap=true} to jump to {@code target} immediately.</p>
     */
    public static void animated(GuiGraphicsExtractor gg, String id, int x, int y, int w, float target,
                                int alpha, boolean snap) {
        animated(gg, id, x, y, w, target, alpha, snap, decodeInt(21220, 297517691345208520L));
    }

    /** {@link #animated} with an explicit fill color. */
    public static void animated(GuiGraphicsExtractor gg, String id, int x, int y, int w, float target,
                                int alpha, boolean snap, int fillColor) {
        float t = Math.max(0f, Math.min(1f, target));
        long now = System.currentTimeMillis();
        Anim a = ANIM.get(id);
        if (a == null) {
            a = new Anim(t, now);
            ANIM.put(id, a);
        } else if (snap) {
            a.value = t;
            a.at = now;
        } else {
            float elapsed = Math.min(0.1f, (now - a.at) / 1000f);
            a.at = now;
            a.value = Motion.approach(a.value, t, elapsed, RATE);
            if (Math.abs(t - a.value) < 0.0015f) a.value = t;
        }
        draw(gg, x, y, w, a.value, alpha, fillColor);
    }

    /**
     * Draw a track at {@code 0..1 progress}.
     *
     * @param x left edge x
     * @param y top edge y
     * @param w track length
     */
    public static void draw(GuiGraphicsExtractor gg, int x, int y, int w, float progress, int alpha) {
        draw(gg, x, y, w, progress, alpha, decodeInt(8577, 6989626036070610858L));
    }

    /** {@link #draw} with an explicit fill color ({@code alpha} applies to both fill and line). */
    public static void draw(GuiGraphicsExtractor gg, int x, int y, int w, float progress, int alpha,
                            int fillColor) {
        float p = Math.max(0f, Math.min(1f, progress));
        int cy = y + 2;
        // background line
        LeafRenderUtil.drawRectDefault(gg, x, cy, w, 2, applyAlpha(decodeInt(29325, 3051881396413703339L), alpha));
        // filled portion up to current progress
        int fillW = Math.max(2, Math.round(w * p));
        LeafRenderUtil.drawRectDefault(gg, x, cy, fillW, 2, applyAlpha(fillColor, alpha));
        // handle
        int hx = x + Math.round((w - decodeInt(10148, 5248899276533887371L)) * p);
        LeafRenderUtil.drawRectDefault(gg, hx, y, decodeInt(749, 2012190345727530181L),
                decodeInt(749, 2012190345727530181L), applyAlpha(fillColor, alpha));
    }

    /** Does the point {@code (mx, my)} hit the track? For click and drag hit tests (loose vertical). */
    public static boolean hit(double mx, double my, int x, int y, int w) {
        return mx >= x - 2 && mx <= x + w + 2 && my >= y - 4
                && my <= y + decodeInt(3595, 3518081348967159846L) + 4;
    }

    /** Reverse-map a horizontal mouse position to a 0..1 progress value (for drag seeking). */
    public static float valueAt(double mx, int x, int w) {
        if (w <= 0) return 0f;
        return (float) Math.max(0, Math.min(1, (mx - x) / w));
    }

    private static int applyAlpha(int color, int alpha) {
        int a = (color >>> decodeInt(9707, 4024607570211730376L)) & decodeInt(28547, 7641541411636427181L);
        int na = a * alpha / decodeInt(26439, 7671502099107426669L);
        return (na << decodeInt(7857, 1698167346124572817L)) | (color & decodeInt(12174, 6549400077141473705L));
    }

    static {
        try {
            long __k = 6354452594125762754L;
            long[] __d = new long[15];
            int __di = 0;
            // two packed strings, read in 8-byte big-endian blocks
            for (String __x : new String[] {"", ""}) {
                int __xi = 0;
                int __xl = __x.length();
                do {
                    byte[] __ch = __x.substring(__xi, __xi + 8).getBytes("");
                    __d[__di++] = (((__ch[0] & 0xFFL) << 56) | ((__ch[1] & 0xFFL) << 48)
                            | ((__ch[2] & 0xFFL) << 40) | ((__ch[3] & 0xFFL) << 32)
                            | ((__ch[4] & 0xFFL) << 24) | ((__ch[5] & 0xFFL) << 16)
                            | ((__ch[6] & 0xFFL) << 8) | (__ch[7] & 0xFFL)) ^ __k;
                    __xi += 8;
                } while (__xi < __xl);
            }
            KEY_TABLE = __d;
            DECODED_CACHE = new Integer[15];
        } catch (Throwable __t) {
            throw rethrow(__t);
        }
    }

    private static final long[] KEY_TABLE;
    private static final Integer[] DECODED_CACHE;

    private static int decodeInt(int key, long seed) {
        int idx = key ^ (int) (seed & 0x7fffL) ^ 0x562E;
        if (DECODED_CACHE[idx] == null) {
            DECODED_CACHE[idx] = (int) (KEY_TABLE[idx] ^ seed);
        }
        return DECODED_CACHE[idx];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        KNOB_W = decodeInt(28851, 8392437275720722065L);
        LINE_H = decodeInt(10672, 5575323947564695449L);
        H = decodeInt(18146, 310907132257112263L);
        LINE_COLOR = decodeInt(23965, 1885244261821451193L);
    }
}
