package com.prinolia.ui.kit;

import com.prinolia.ui.LeafColors;
import com.prinolia.util.LeafRenderUtil;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Animated skeleton shimmer. Each tile gets a tinted {@link LeafColors#PILL_BG} body and a
 * brighter band that sweeps horizontally across it, kept inside the tile's rounded corners.
 *
 * <p>The sweep profile is a "flat trapezoid": it ramps up to a shoulder level
 * ({@link #SHOULDER}) before reaching its peak, so the band reads as a soft wash
 * instead of a sharp triangle.
 */
public final class LeafShimmer {

    /** ms for the wash to travel across the band once; it loops. */
    private static final float CYCLE_MS = 1400F;
    private static final int PEAK_A;
    /** Fraction of the peak shade held on either side of the band's center. */
    private static final float SHOULDER = 0.55F;
    /** Decoded constant table, indexed through {@link #constant(int, long)}. */
    private static final long[] CONSTANTS;
    /** Lazily filled cache of decoded constants. */
    private static final Integer[] CONSTANT_CACHE;
    /** Period of the sweep animation in ms. */
    private static final long PERIOD = 1400L;

    static {
        try {
            final long key = 3516055188750968636L;
            final long[] table = new long[11];
            int index = 0;
            String data = "";
            int length = "".length();
            int pos = 0;
            boolean secondPart = false;
            // Reads 8-byte big-endian chunks from two encoded parts, each XORed with the key.
            while (true) {
                final byte[] bytes = data.substring(pos, pos + 8).getBytes("");
                pos += 8;
                table[index++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                        | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ key;
                if (pos >= length) {
                    if (secondPart) {
                        break;
                    }
                    data = "";
                    length = "".length();
                    pos = 0;
                    secondPart = true;
                }
            }
            CONSTANTS = table;
            CONSTANT_CACHE = new Integer[11];
            PEAK_A = constant(16890, 6663239765951847016L);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private LeafShimmer() {}

    /** Static tile body plus the animated sweep. */
    public static void draw(GuiGraphicsExtractor g, int x, int y, int w, int h, int radius, int progress) {
        if (w <= 0 || h <= 0 || progress <= 2) return;

        LeafRenderUtil.drawRect(g, x, y, w, h, radius, tint(LeafColors.PILL_BG, progress));
        sweep(g, x, y, w, h, radius, x, w, progress);
    }

    /**
     * Loading animation logo, built from shimmering blocks on a 16×32 grid scaled to fit the area.
     * Falls back to a single shimmering tile when the area is too small.
     */
    public static void drawBody(GuiGraphicsExtractor g, int x, int y, int w, int h, int progress) {
        if (w <= 0 || h <= 0 || progress <= 2) return;
        final float scale = Math.min(w / 16F, h / 32F);
        if (scale < 0.5F) {
            draw(g, x, y, w, h, constant(29919, 4326118059124404033L), progress);
            return;
        }
        final int pw = Math.round(scale * 16), ph = Math.round(scale * 32);
        final int ox = x + (w - pw) / 2, oy = y + (h - ph) / 2;
        final int radius = Math.max(1, Math.round(scale * 0.7F)),
                unit = Math.round(scale),
                bh = Math.round(scale * 4),     // stroke width
                ch = Math.round(scale * 8),     // top block size
                ed = Math.round(scale * 12),    // segment height
                l0 = ox,
                l1 = ox + bh,
                t0 = oy,
                t1 = oy + ch,
                t2 = t1 + ed;

        part(g, l1, t0, ch, ch, radius, x, w, progress);
        part(g, l1, t1, ch, ed, radius, x, w, progress);
        part(g, l0, t1, bh, ed, radius, x, w, progress);
        part(g, l1 + ch, t1, bh, ed, radius, x, w, progress);
        part(g, l1, t2, bh, ed, radius, x, w, progress);

        part(g, l1 + bh, t2, bh, ed, radius, x, w, progress);
        if (unit > 0) {
            // one-pixel fill closing the seam between the two bottom blocks
            g.fill(l1 + bh - 1, t2, l1 + bh, t2 + ed, tint(constant(4899, 2572215752619182266L), progress));
        }
    }

    private static void part(GuiGraphicsExtractor g, int px, int py, int pw, int ph, int radius, int imageX, int imageW, int progress) {
        LeafRenderUtil.drawRect(g, px, py, pw, ph, radius, tint(LeafColors.PILL_BG, progress));
        sweep(g, px, py, pw, ph, radius, imageX, imageW, progress);
    }

    /** The progress-dependent sheen: visibility gate, the wash band itself, and the corners. */
    private static void sweep(GuiGraphicsExtractor g, int x, int y, int w, int h, int radius,
                              int imageX, int imageW, int progress) {
        final int dark = Math.round(constant(3782, 927837855009985879L) * progress / 255F);
        if (dark <= 1) return;
        final int len = Math.max(constant(24209, 4719654726017811725L), imageW * 3 / 5);

        // Slide the wash linearly across the image area and off the far edge, driven by wall-clock time.
        final float u = (System.currentTimeMillis() % PERIOD) / CYCLE_MS;
        final int c = imageX - len + Math.round(u * (imageW + len * 2));
        if (c + len <= imageX || c >= imageX + imageW) return;

        // The band is split into plain middle rectangles plus four corner slices, so
        // nothing sheens past a rounded corner; the corner size is min(radius, half the short side).
        final int inset = Math.max(0, Math.min(radius, Math.min(w, h) / 2));
        band(g, x + inset, y, w - inset * 2, h, c, len, dark);
        band(g, x, y + inset, inset, h - inset * 2, c, len, dark);
        band(g, x + w - inset, y + inset, inset, h - inset * 2, c, len, dark);
        if (inset > 0) {
            // corner indices: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right
            corner(g, x, y, inset, 0, c, len, dark);
            corner(g, x + w - inset, y, inset, 1, c, len, dark);
            corner(g, x, y + h - inset, inset, 2, c, len, dark);
            corner(g, x + w - inset, y + h - inset, inset, 3, c, len, dark);
        }
    }

    /** One rectangular slice of the flat-trapezoid band. */
    private static void band(GuiGraphicsExtractor g, int x, int y, int iW, int iH,
                             int c, int len, int dark) {
        if (iW <= 0 || iH <= 0) return;
        final int dim = Math.round(dark * SHOULDER);

        // [c, c+q) ramp 0→dim, [c+q, m) ramp dim→peak,
        // [m, c+len−q) ramp peak→dim, [c+len−q, c+len) ramp dim→0
        final int q = len / 4, m = c + len / 2;
        gradient(g, c, c + q, y, y + iH, 0, dim, x, x + iW);
        gradient(g, c + q, m, y, y + iH, dim, dark, x, x + iW);
        gradient(g, m, c + len - q, y, y + iH, dark, dim, x, x + iW);
        gradient(g, c + len - q, c + len, y, y + iH, dim, 0, x, x + iW);
    }

    /** Rounded-corner slice, shaded by the corner's own center. */
    private static void corner(GuiGraphicsExtractor g, int x, int y, int span, int which,
                               int c, int fan, int dark) {
        final int d = Math.round(dark
                * profile((x + span * 0.5F - c) / fan));

        if (d > 1) LeafRenderUtil.drawRectDefault(g, x, y, span, which,
                d << constant(14002, 6605607575080463656L) | constant(31372, 4915039292876136724L));
    }

    /**
     * Band shade at param {@code t}: 0 at each end, full wash at {@code 0.5}.
     * Mirrored flat trapezoid, so the corners sample the same profile as the band slices.
     */
    private static float profile(float t) {
        if (t <= 0F || t >= 1F) return 0F;
        float r = Math.abs(t - .5F) * 2;
        return r < 0.5F ? (1F - (1F - SHOULDER) * (r / 0.5F)) : (SHOULDER * (1F - (r - 0.5F) / 0.5F));
    }

    /** Horizontal gradient, a0 at col0 to a1 at col1, clipped to [clipL, clipR). */
    private static void gradient(GuiGraphicsExtractor g, int col0, int col1, int y0, int y1, int a0, int a1,
                                 int clipL, int clipR) {
        if (col1 <= col0 || y1 <= y0) return;
        final int cL = Math.max(col0, clipL), cR = Math.min(col1, clipR);
        if (cR <= cL) return;
        final float span = col1 - col0;
        final int sL = Math.round(a0 + (a1 - a0) * (cL - col0) / span), sR = Math.round(a0 + (a1 - a0) * (cR - col0) / span);
        LeafRenderUtil.fillGradientVertical(g, cL, y0, cR, y1,
                sL << constant(30446, 2345737915297574257L) | constant(16444, 548517246869380007L),
                sR << constant(14002, 6605607575080463656L) | constant(31372, 4915039292876136724L));
    }

    /** Scales one channel of {@code color} by {@code progress}, clamped, keeping the remaining bits. */
    private static int tint(int color, int progress) {
        return (color >>> constant(14002, 6605607575080463656L) & constant(10391, 5345166127095476999L))
                * Math.max(0, Math.min(constant(19888, 7028553687782528557L), progress)) / constant(19888, 7028553687782528557L)
                << constant(14002, 6605607575080463656L) | color & constant(31372, 4915039292876136724L);
    }

    /** Looks up and caches an encoded integer constant. */
    private static int constant(int id, long key) {
        int index = id ^ (int) (key & 0x7fffL) ^ 0x5b98;
        if (CONSTANT_CACHE[index] == null) {
            CONSTANT_CACHE[index] = (int) (CONSTANTS[index] ^ key);
        }
        return CONSTANT_CACHE[index];
    }

    /** Rethrows any throwable without wrapping it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
