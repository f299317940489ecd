package com.prinolia.cosmetics2;

/**
 * Geometry for an edge glow: a bright band sweeping left to right across a rounded rectangle, cut into quads that
 * are handed to a {@link BandSink} together with a baked alpha for each quad corner. No renderer-specific code here.
 */
public final class GlowDrawer {

    /**
     * Receives the band's quads, one call per quad: the left and right x, the top and bottom y of the outline at
     * each, and four alphas (0-255).
     */
    public interface BandSink {
        void emitSegment(float x0, float y0, float y1, float x1, float y0b, float y1b,
                int aTop0, int aBot0, int aTop1, int aBot1);
    }

    /** Duration of one sweep across the surface. */
    public static final long CYCLE_MS;
    /** Band width as a fraction of the outline's width. */
    public static final float BAND_FRAC = 0.22f;
    /** A band never shrinks below this width on a small surface. */
    public static final float BAND_MIN = 4f;
    /** Peak alpha (0-255) at full strength, before {@code alpha} scales it. */
    public static final float PEAK_ALPHA = 250f;
    /** Brightness at strength 0 as a fraction of full brightness. */
    public static final float OPACITY_FLOOR = 0.35f;
    /** Fraction of the outline height by which the band leans. */
    public static final float SHEAR = 0.3f;
    /** Inset of the traced outline from the given rect. */
    public static final float EDGE_INSET = 0.35f;
    /** Falloff of the wide halo in the alpha profile. */
    public static final float SOFT_FALLOFF = 2f;
    /** Falloff of the tight core in the alpha profile. */
    public static final float CORE_FALLOFF = 14f;
    /** Weight of the core in the alpha profile; the halo takes the rest. */
    public static final float CORE_MIX = 0.28f;
    /** Quad columns across the band. */
    public static final int COLUMNS;
    /** Largest quad width inside the rounded corners. */
    public static final float CORNER_STEP = 1f;

    /** Smallest quad width. */
    public static final float MIN_STEP = 0.5f;
    /** Number of profile intervals. */
    private static final int PROFILE_SAMPLES;
    /** Distance from the band center, in half band widths, that the profile covers. */
    private static final float PROFILE_RANGE = 2f;
    /** Precomputed alpha profile over the distance from the band center. */
    private static final float[] PROFILE;

    private static final long[] INT_KEYS;
    private static final Integer[] INT_CACHE;
    private static final long[] LONG_KEYS;
    private static final Long[] LONG_CACHE;

    static {
        try {
            INT_KEYS = unpack(6761964751549855476L, 6, "", "");
            INT_CACHE = new Integer[6];
            COLUMNS = lookupInt(23946, 3144323754599342430L);
            PROFILE_SAMPLES = lookupInt(28098, 2634213053009776917L);
            LONG_KEYS = unpack(3362702334907815330L, 2, "");
            LONG_CACHE = new Long[2];
            CYCLE_MS = lookupLong(19198, 2305057777387221896L);
            PROFILE = new float[lookupInt(14963, 9215062326598272678L)];
            for (int i = 0; i <= lookupInt(31890, 4819098153796386880L); i++) {
                float d = 2.0f * i / 64.0f;
                float d2 = d * d;
                PROFILE[i] = 0.72f * (float) Math.exp(-2.0f * d2) + 0.28f * (float) Math.exp(-14.0f * d2);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private GlowDrawer() {}

    /**
     * Draws the glow along the outline of the given rect, inset by {@link #EDGE_INSET}, with rounded corners of
     * {@code cornerRadius}. Brightness rises from {@link #OPACITY_FLOOR} to full with {@code strength} and is scaled
     * by {@code alpha}; the band's position follows {@code timeMs}.
     */
    public static void drawGlow(BandSink sink, float ruleLeft, float ruleTop, float ruleRight, float ruleBottom,
                                float cornerRadius, long timeMs, float strength, float alpha) {
        float left = ruleLeft + EDGE_INSET;
        float right = ruleRight - EDGE_INSET;
        float top = ruleTop + EDGE_INSET;
        float bottom = ruleBottom - EDGE_INSET;
        float width = right - left;
        float height = bottom - top;
        float intensity = (OPACITY_FLOOR + 0.65f * Math.max(0f, Math.min(1f, strength))) * alpha;
        if (width <= 0f || height <= 0f || intensity <= 0f) return;

        float radius = Math.max(0f, Math.min(cornerRadius - EDGE_INSET, Math.min(width, height) * 0.5f));

        float bandW = Math.max(BAND_MIN, width * BAND_FRAC);
        float half = bandW * 0.5f;
        // The band center travels from one band width left of the outline to one band width right of it.
        float cx = left - bandW + (width + bandW * 2f) * (timeMs % lookupLong(3566, 3994416551878456473L) / 2200f);
        float excess = height * SHEAR * 0.5f;
        float x0 = Math.max(left, cx - half - excess);
        float x1 = Math.min(right, cx + half + excess);
        if (x1 <= x0) return;
        float step = Math.max(MIN_STEP, (x1 - x0) / 24f);
        float cornerLeft = left + radius;
        float cornerRight = right - radius;
        float peak = PEAK_ALPHA * intensity;

        float x = x0;
        float yTop = topAt(x, left, top, right, radius);
        float yBottom = bottomAt(x, left, bottom, right, radius);
        int aTop = sampleAlpha(x - excess, cx, half, peak);
        int aBot = sampleAlpha(x + excess, cx, half, peak);
        while (x < x1) {
            float span = (x < cornerLeft || x >= cornerRight) ? Math.min(step, CORNER_STEP) : step;
            float next = x + span;
            // Cut at the corner boundaries so every quad lies on a single piece of the outline.
            if (x < cornerLeft && next > cornerLeft) {
                next = cornerLeft;
            } else if (x < cornerRight && next > cornerRight) {
                next = cornerRight;
            }
            if (next > x1) next = x1;
            if (next <= x) break;

            float nextTop = topAt(next, left, top, right, radius);
            float nextBottom = bottomAt(next, left, bottom, right, radius);
            int nextATop = sampleAlpha(next - excess, cx, half, peak);
            int nextABot = sampleAlpha(next + excess, cx, half, peak);
            if (aTop > 1 || aBot > 1 || nextATop > 1 || nextABot > 1) {
                sink.emitSegment(x, yTop, yBottom, next, nextTop, nextBottom, aTop, aBot, nextATop, nextABot);
            }
            x = next;
            yTop = nextTop;
            yBottom = nextBottom;
            aTop = nextATop;
            aBot = nextABot;
        }
    }

    /** Alpha at {@code x}, from the profile by the distance to the band center, clamped to 0-255. */
    private static int sampleAlpha(float x, float center, float half, float peak) {
        float distance = Math.abs(x - center) / half;
        if (distance >= PROFILE_RANGE) return 0;
        float pos = distance * 32f;
        int index = (int) pos;
        int value = Math.round(peak * (PROFILE[index] + (PROFILE[index + 1] - PROFILE[index]) * (pos - index)));
        if (value < 0) return 0;
        if (value <= lookupInt(6400, 177875517972162003L)) return value;
        return lookupInt(27959, 7204465034007400929L);
    }

    /** Top y of the rounded outline at {@code x}. */
    private static float topAt(float x, float left, float top, float right, float radius) {
        if (radius <= 0f) return top;
        float dx;
        if (x < left + radius) {
            dx = left + radius - x;
        } else if (x > right - radius) {
            dx = x - (right - radius);
        } else {
            return top;
        }
        return top + radius - (float) Math.sqrt(Math.max(0f, radius * radius - dx * dx));
    }

    /** Bottom y of the rounded outline at {@code x}. */
    private static float bottomAt(float x, float left, float bottom, float right, float radius) {
        if (radius <= 0f) return bottom;
        float dx;
        if (x < left + radius) {
            dx = left + radius - x;
        } else if (x > right - radius) {
            dx = x - (right - radius);
        } else {
            return bottom;
        }
        return bottom - radius + (float) Math.sqrt(Math.max(0f, radius * radius - dx * dx));
    }

    /** Reads big-endian 8-byte chunks of each part in turn, each XOR-ed with the key, into consecutive slots. */
    private static long[] unpack(long key, int size, String... parts) throws java.io.UnsupportedEncodingException {
        long[] out = new long[size];
        int slot = 0;
        for (String part : parts) {
            int length = part.length();
            int offset = 0;
            do {
                byte[] bytes = part.substring(offset, offset + 8).getBytes("");
                offset += 8;
                long chunk = 0L;
                for (int k = 0; k < 8; k++) {
                    chunk = chunk << 8 | bytes[k] & 0xffL;
                }
                out[slot++] = chunk ^ key;
            } while (offset < length);
        }
        return out;
    }

    private static int lookupInt(int id, long key) {
        int index = id ^ (int) (key & 0x7fffL) ^ 0x3cd7;
        if (INT_CACHE[index] == null) {
            INT_CACHE[index] = (int) (INT_KEYS[index] ^ key);
        }
        return INT_CACHE[index];
    }

    private static long lookupLong(int id, long key) {
        int index = (id ^ (int) key ^ 0x7977) & 0x7fff;
        if (LONG_CACHE[index] == null) {
            LONG_CACHE[index] = LONG_KEYS[index] ^ key;
        }
        return LONG_CACHE[index];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
