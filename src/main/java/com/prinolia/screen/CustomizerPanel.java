package com.prinolia.screen;

import com.prinolia.bbmodel.CosmeticsCatalog;
import com.prinolia.model.CosmeticCache;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;

/**
 * Pure layout and scroll maths for the cosmetic customizer panel: splits the panel into a preview
 * box, a title line, a bounded scrollable body and the button row.
 */
public final class CustomizerPanel {

    // Geometry, in GUI-scaled pixels.
    public static final int PAD;
    /** Gap between adjacent rows / columns. */
    public static final int GAP;
    /** Vertical gap between the panel's sections. */
    public static final int SECTION_GAP;
    /** Pixels scrolled per wheel notch. */
    public static final int SCROLL_STEP;
    /** Smallest height the preview box is given. */
    public static final int MIN_PREVIEW_H;
    /** Smallest height the body is given. */
    public static final int MIN_BODY_H;

    /** Share of the available height the preview box takes by default. */
    public static final float PREVIEW_SHARE = 0.42f;

    /** Slider range and step for the scale. */
    public static final double SCALE_MIN  = 0.7, SCALE_MAX = 1.3, SCALE_STEP = 0.05;
    /** Slider range and step for the per-axis offsets. */
    public static final double OFFSET_MIN = -2.0, OFFSET_MAX = 2.0, OFFSET_STEP = 0.1;

    private CustomizerPanel() {}

    /** The panel's vertical regions, top to bottom: preview box, title, scrolling body, button row. */
    public static final class Split {
        public final int previewTop, previewBottom;   // the model preview box
        public final int titleY;                      // the name label
        public final int bodyTop, bodyBottom;         // the clipped, scrolling column of controls / list
        public final int buttonsY;                    // the button row
        public final int maxScroll;                   // how far the body may scroll
        Split(int pt, int pb, int tY, int bT, int bB, int bY, int ms) {
            previewTop = pt; previewBottom = pb; titleY = tY; bodyTop = bT; bodyBottom = bB; buttonsY = bY; maxScroll = ms;
        }
    }

    /**
     * Partition the vertical span [top,bottom] of the panel. {@code contentH} is the body's natural
     * height. The preview gets at least its floor or {@link #PREVIEW_SHARE} of the span, and whatever
     * the body does not need, but is cut down so the body keeps up to a capped part of
     * {@code contentH}. The body takes the rest and scrolls by what does not fit.
     */
    public static Split split(int top, int bottom, int lineH, int buttonH, int contentH) {
        int availH = Math.max(0, bottom - top);
        // Fixed vertical chrome inside the span: the gaps around the name and the body, the
        // button row and the room below it.
        int fixed = 4 + lineH + 4 + 4 + buttonH + constant(30644, 2829204965835771392L);
        int previewH = Math.max(constant(16204, 7905185813349451509L), Math.round(availH * PREVIEW_SHARE));
        int wantBody = Math.min(contentH, constant(23149, 3263858441549194194L));
        // Let the preview fill what the body doesn't need, but never take the body's wanted room.
        previewH = Math.max(0, Math.min(Math.max(previewH, availH - fixed - contentH), availH - fixed - wantBody));
        int bodyH = Math.max(0, availH - fixed - previewH);

        int previewBot = top + previewH;
        int titleY     = previewBot + 4;
        int bodyTop    = titleY + lineH + 4;
        int bodyBot    = bodyTop + bodyH;
        int bottomY    = bodyBot + 4;
        int maxScroll  = Math.max(0, contentH - bodyH);
        return new Split(top, previewBot, titleY, bodyTop, bodyBot, bottomY, maxScroll);
    }

    /** Height a single slider occupies: its label line, a small gap, the track, then a gap to the next. */
    public static int sliderHeight(int lineH, int trackH) {
        return lineH + 4 + trackH + constant(31072, 1560171953957830871L);
    }

    /** Natural height of the scrolling body: the header block plus one {@link #sliderHeight} per slider. */
    public static int contentHeight(int headerH, int lineH, int trackH, int sliderCount) {
        return headerH + sliderCount * sliderHeight(lineH, trackH);
    }

    /** A group name shown above that group's chips. */
    public static final class Header {
        public final String name; public final int y;
        Header(String name, int y) { this.name = name; this.y = y; }
    }
    /** One selectable variant placed in the layout. */
    public static final class Chip {
        public final CosmeticsCatalog.Variant variant; public final int x, y, w;
        Chip(CosmeticsCatalog.Variant v, int x, int y, int w) { variant = v; this.x = x; this.y = y; this.w = w; }
    }
    public static final class VariantLayout {
        public final List<Header> headers; public final List<Chip> chips; public final int height;
        VariantLayout(List<Header> h, List<Chip> c, int height) { headers = h; chips = c; this.height = height; }
    }

    /**
     * Wrap variants into packed rows of differing width: each chip is its label's width (capped to
     * {@code maxWidth}), a row fills left-to-right and breaks when the next chip wouldn't fit.
     * Variants are grouped by {@code group}; each group starts on a fresh row, and a group with a
     * non-empty name is introduced by a {@link Header}.
     */
    public static VariantLayout layoutVariants(List<CosmeticsCatalog.Variant> variants, int maxWidth,
                                               int headerH, int rowH, ToIntFunction<String> labelWidth) {
        Map<String, List<CosmeticsCatalog.Variant>> byGroup = new LinkedHashMap<>();
        for (CosmeticsCatalog.Variant v : variants) {
            byGroup.computeIfAbsent(v.group, k -> new ArrayList<>()).add(v);
        }
        List<Header> headers = new ArrayList<>(); List<Chip> chips = new ArrayList<>();
        int y = 0;
        for (Map.Entry<String, List<CosmeticsCatalog.Variant>> e : byGroup.entrySet()) {
            // Named groups get a header line above their chips.
            if (!e.getKey().isEmpty()) { headers.add(new Header(e.getKey(), y)); y += headerH + 4; }
            int x = 0;
            for (CosmeticsCatalog.Variant v : e.getValue()) {
                int w = Math.min(maxWidth, labelWidth.applyAsInt(v.label));
                if (x > 0 && x + w > maxWidth) { x = 0; y += rowH + 4; }
                chips.add(new Chip(v, x, y, w));
                x += w + 4;
            }
            // Each group starts on a fresh row below the last.
            y += rowH + constant(24103, 649044035862800273L);
        }
        return new VariantLayout(headers, chips, y);
    }

    /** Number of sliders shown: one for the scale, three for the offsets. */
    public static int sliderCount(boolean hasScale, boolean hasOffsets) {
        return (hasScale ? 1 : 0) + (hasOffsets ? 3 : 0);
    }

    /** Equal width for the three buttons spanning the panel content width. */
    public static int buttonWidth(int contentW) {
        return (contentW - constant(1643, 5064042148000563153L)) / 3;
    }

    /** Clamp a scroll offset into the scrollable range [0, maxScroll]. */
    public static int clampScroll(int scroll, int maxScroll) {
        return Math.max(0, Math.min(maxScroll, scroll));
    }

    /** Map a slider's 0..1 thumb position to a value in [lo,hi], snapped to the {@code step} grid. */
    public static double sliderValue(float norm, double lo, double hi, double step) {
        double raw = lo + Math.max(0.0, Math.min(1.0, norm)) * (hi - lo);
        double snapped = Math.round(raw / step) * step;
        return Math.max(lo, Math.min(hi, Math.round(snapped * 100.0) / 100.0)); // tidy FP noise
    }

    /** Inverse of {@link #sliderValue}: a value to its 0..1 thumb position. */
    public static float sliderNorm(double value, double lo, double hi) {
        return Math.max(0f, Math.min(1f, (float) ((value - lo) / (hi - lo))));
    }

    /**
     * Build a look from the panel's raw parts: the {@code scale} ({@code null} unless
     * {@code hasScale}) and the {@code x/y/z} offsets ({@code null} unless {@code hasOffset}).
     */
    public static CosmeticCache.Look look(String variant, boolean hasScale, boolean hasOffset,
            double scale, double x, double y, double z) {
        Double scaleValue = hasScale ? Double.valueOf(scale) : null;
        return new CosmeticCache.Look(variant, scaleValue,
                hasOffset ? Double.valueOf(x) : null, hasOffset ? Double.valueOf(y) : null,
                hasOffset ? Double.valueOf(z) : null);
    }

    private static final long[] keys;
    private static final Integer[] cache;

    // Decodes the packed key table from two blocks of 8-byte chunks, then the layout constants.
    static {
        try {
            long mask = 7594240432075771872L;
            long[] keysValues = new long[12];
            int k = 0;
            String keysBlock = "";
            int keysBlockLen = "".length();
            int keysBlockIndex = 0;
            mainDecrypt: while (true) {
                int keysBlockNext = keysBlockIndex;
                keysBlockIndex += 8;
                byte[] keyBytes = keysBlock.substring(keysBlockNext, keysBlockIndex).getBytes("");
                long[] target = keysValues;
                int keysIndex = k++;
                long value = (keyBytes[0] & 0xFFL) << 56 |
                        (keyBytes[1] & 0xFFL) << 48 |
                        (keyBytes[2] & 0xFFL) << 40 |
                        (keyBytes[3] & 0xFFL) << 32 |
                        (keyBytes[4] & 0xFFL) << 24 |
                        (keyBytes[5] & 0xFFL) << 16 |
                        (keyBytes[6] & 0xFFL) << 8 |
                        keyBytes[7] & 0xFFL;
                int keyChar = -1;
                while (true) {
                    long decoded = value ^ mask;
                    switch (keyChar) {
                        case 0:
                            target[keysIndex] = decoded;
                            if (keysBlockIndex >= keysBlockLen) {
                                keys = keysValues;
                                cache = new Integer[12];
                                SECTION_GAP = constant(19585, 6359049166164669757L);
                                PAD = constant(20014, 3283764309109716886L);
                                MIN_PREVIEW_H = constant(3798, 3125903749726533475L);
                                GAP = constant(23850, 3503945048939963537L);
                                SCROLL_STEP = constant(7719, 6671853218278860698L);
                                MIN_BODY_H = constant(13765, 851017158848400507L);
                                break mainDecrypt;
                            }
                            break;
                        default:
                            target[keysIndex] = decoded;
                            if (keysBlockIndex >= keysBlockLen) {
                                // First block done: continue with the second one.
                                keysBlock = "";
                                keysBlockLen = "".length();
                                keysBlockIndex = 0;
                                break;
                            }
                            continue mainDecrypt;
                    }
                    keysBlockNext = keysBlockIndex;
                    keysBlockIndex += 8;
                    keyBytes = keysBlock.substring(keysBlockNext, keysBlockIndex).getBytes("");
                    target = keysValues;
                    keysIndex = k++;
                    value = (keyBytes[0] & 0xFFL) << 56 |
                            (keyBytes[1] & 0xFFL) << 48 |
                            (keyBytes[2] & 0xFFL) << 40 |
                            (keyBytes[3] & 0xFFL) << 32 |
                            (keyBytes[4] & 0xFFL) << 24 |
                            (keyBytes[5] & 0xFFL) << 16 |
                            (keyBytes[6] & 0xFFL) << 8 |
                            keyBytes[7] & 0xFFL;
                    keyChar = 0;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static int constant(int index, long seed) {
        int key = index ^ (int) (seed & 0x7FFF) ^ 0x79BF;
        if (cache[key] == null)
            cache[key] = (int) (keys[key] ^ seed);
        return cache[key];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
