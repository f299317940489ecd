/*
 * Tracks short-lived per-target animation transitions and turns elapsed wall-clock time into a
 * progress value for drawing. A start call records the start time and mode for a target, along
 * with its lowercased category, after first pruning entries older than four seconds. progress maps
 * elapsed time to a fraction: a reveal eases toward 1 over a category-specific duration, a
 * dismissal shrinks from 1 to 0 in 150 ms, and a swap shrinks first and then reveals. Both maps
 * are static and concurrent, so every caller shares one set of transitions, and nextActive finds a
 * dismissal still in progress for a category.
 */
package com.prinolia.model;

import com.prinolia.ui.anim.Easing;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Short, category-aware in/out/swap transitions keyed by target name.
 */
public final class Transitions {

    /**
     * Length of the shrink phase in milliseconds, shared by dismissals and the first phase of a
     * swap; unlike the reveal duration it does not vary by category.
     */
    private static final float SHRINK_MS = 150f;

    /**
     * Mode codes stored as the second element of each ACTIVE value; progress checks IN and OUT
     * explicitly and treats any other value as a swap.
     */
    private static final int MODE_IN = 0;
    private static final int MODE_OUT = 1;
    private static final int MODE_SWAP = 2;

    /**
     * Maps a target to {start time in epoch milliseconds, mode}; the mode is widened to long to
     * share the array and cast back to int on read.
     */
    private static final Map<String, long[]> ACTIVE = new ConcurrentHashMap<>();
    /**
     * Maps a target to its lowercased category and is kept in step with ACTIVE by purgeExpired; an
     * entry can outlive its ACTIVE entry after progress ends a reveal, until the next purge.
     */
    private static final Map<String, String> CATEGORY = new ConcurrentHashMap<>();

    /**
     * Age in milliseconds after which the next start call drops a transition; finished dismissals
     * keep reporting 0 until then unless nextActive drops them first.
     */
    private static final long expiryMs = 4000L;


    private Transitions() {
    }

    /**
     * After this call, progress climbs toward 1 over the category's duration, and the entry is
     * removed once that duration has passed.
     */
    public static void startIn(String target, String category) {
        start(target, category, MODE_IN);
    }

    /**
     * After this call, progress falls from 1 to 0 over 150 ms and then holds at 0 while the entry
     * lives.
     */
    public static void startOut(String target, String category) {
        start(target, category, MODE_OUT);
    }
    /**
     * The total length is 150 ms of shrink plus the category's reveal duration.
     */
    public static void startSwap(String target, String category) {
        start(target, category, MODE_SWAP);
    }

    /**
     * A second call for the same target replaces its entry, restarting the clock and possibly
     * changing the mode; null or empty targets are ignored without touching either map.
     */
    private static void start(String target, String category, int mode) {
        if (target == null || target.isEmpty()) {
            return;
        }
        // Pruning happens only here, so expired entries accumulate between start calls.
        purgeExpired();
        ACTIVE.put(target, new long[]{System.currentTimeMillis(), mode});
        // Null becomes empty, and ROOT lowercasing keeps matching independent of the default
        // locale; durationFor, scaleFor and nextActive compare against this lowercased form.
        CATEGORY.put(target, category == null ? "" : category.toLowerCase(Locale.ROOT));
    }

    private static void purgeExpired() {
        long now = System.currentTimeMillis();
        // The comparison is strict: an entry exactly 4000 ms old survives this pass.
        ACTIVE.entrySet().removeIf(e -> now - e.getValue()[0] > expiryMs);
        // Drops categories whose targets are gone, including targets removed earlier by progress
        // or nextActive.
        CATEGORY.keySet().retainAll(ACTIVE.keySet());
    }

    /**
     * Returns a target whose dismissal in the given category (compared after ROOT lowercasing) is
     * still within its 150 ms shrink, or null. A null category never matches. The concurrent map
     * has no defined iteration order, so when there are several candidates any one may be
     * returned.
     */
    public static String nextActive(String category) {
        String match = category == null ? null : category.toLowerCase(Locale.ROOT);
        for (var e : ACTIVE.entrySet()) {
            if ((int) e.getValue()[1] == MODE_OUT && match != null && match.equals(CATEGORY.get(e.getKey()))) {
                if (System.currentTimeMillis() - e.getValue()[0] >= SHRINK_MS) {
                    // Finished dismissals met during the scan are removed from both maps; the
                    // concurrent map allows removal while iterating.
                    ACTIVE.remove(e.getKey());
                    CATEGORY.remove(e.getKey());
                    continue;
                }
                return e.getKey();
            }
        }
        return null;
    }

    /**
     * Returns 1 for a null or unknown target, so anything without a transition is drawn at its
     * resting value.
     */
    public static float progress(String target) {
        long[] p = target == null ? null : ACTIVE.get(target);
        if (p == null) {
            return 1f;
        }
        // A missing category falls back to empty, which gets the 240 ms duration and a scale of 1.
        String category = CATEGORY.getOrDefault(target, "");
        float dur = durationFor(category);
        // Each call reads the clock itself, so two calls in the same frame may return slightly
        // different values.
        float elapsed = System.currentTimeMillis() - p[0];
        int mode = (int) p[1];

        if (mode == MODE_IN) {
            if (elapsed >= dur) {
                // A completed reveal removes only the ACTIVE entry; its category stays until the
                // next purge.
                ACTIVE.remove(target);
                return 1f;
            }
            return eased(elapsed / dur, category);
        }
        if (mode == MODE_OUT) {
            // A finished dismissal is not removed here; it keeps returning 0 until it is purged or
            // dropped by nextActive.
            if (elapsed >= SHRINK_MS) {
                return 0f;
            }
            // Cubic fall-off: at 75 ms, t = 0.5 and cubed gives 0.125, so progress is 0.875; at
            // 120 ms it is 1 - 0.512 = 0.488.
            return 1f - cubed(elapsed / SHRINK_MS);
        }
        // Swap, and any unrecognised mode, first shrinks exactly like a dismissal.
        if (elapsed < SHRINK_MS) {
            return 1f - cubed(elapsed / SHRINK_MS);
        }
        // Second-phase time is measured from the end of the shrink: with the empty category (240
        // ms), an elapsed time of 270 ms gives t = 120 / 240 = 0.5.
        float t = (elapsed - SHRINK_MS) / dur;
        if (t >= 1f) {
            // The entry is removed once t reaches 1, so a swap lasts 150 ms plus the duration
            // before progress settles at its resting value.
            ACTIVE.remove(target);
            return 1f;
        }
        return eased(t, category);
    }
    /**
     * Clamps t to [0,1], applies Easing.OUT_BACK, and then scales the curve's distance from 1 by
     * the category factor.
     */
    private static float eased(float t, String category) {
        float eased = Easing.OUT_BACK.apply(clamp01(t));
        float scale = scaleFor(category);
        // A scale of 1 would reproduce the curve unchanged, so the arithmetic is skipped.
        if (scale == 1f) {
            return eased;
        }
        // Example: a curve value of 1.1 with scale 0.3 becomes 1 + 0.1 * 0.3 = 1.03, and 0.8 with
        // scale 1.6 becomes 1 - 0.2 * 1.6 = 0.68.
        return 1f + (eased - 1f) * scale;
    }

    /** Reveal duration in milliseconds for a category. */
    private static float durationFor(String category) {
        // Switches on the hash code, then confirms with equals, so a different string with the
        // same hash leaves the switch and gets the default; arrow cases do not fall through to the
        // next label. category must be non-null, which progress ensures with getOrDefault.
        switch (category.hashCode()) {
            case 113136072 -> {
                if (category.equals(decodeString(3191, -30619))) {
                    return 320f;
                }
            }
            case 3046099 -> {
                if (category.equals(decodeString(3188, -30316))) {
                    return 300f;
                }
            }
            case 3005795 -> {
                if (category.equals(decodeString(3184, 23933))) {
                    return 360f;
                }
            }
            case 110879 -> {
                if (category.equals(decodeString(3187, -1847))) {
                    return 280f;
                }
            }
        }
        // The default covers the empty category and anything unmatched.
        return 240f;
    }

    /** Overshoot scale applied to the eased curve for a category. */
    private static float scaleFor(String category) {
        // Uses the same hash-then-equals lookup as durationFor, with one extra case; the compared
        // strings come from the table through decodeString.
        switch (category.hashCode()) {
            case 113136072 -> {
                if (category.equals(decodeString(3189, -13306))) {
                    return 1.35f;
                }
            }
            case 3046099 -> {
                if (category.equals(decodeString(3190, -15415))) {
                    return 0.55f;
                }
            }
            case 3005795 -> {
                if (category.equals(decodeString(3193, -6726))) {
                    return 0.3f;
                }
            }
            case 110879 -> {
                if (category.equals(decodeString(3185, -21142))) {
                    return 1.6f;
                }
            }
            case 3135069 -> {
                if (category.equals(decodeString(3186, 20896))) {
                    return 0.7f;
                }
            }
        }
        // No scaling by default, which eased treats as a shortcut.
        return 1f;
    }

    /**
     * The input is clamped before cubing, so values outside [0,1] give 0 or 1.
     */
    private static float cubed(float in) {
        float c = clamp01(in);
        return c * c * c;
    }

    /**
     * NaN fails both comparisons and is returned unchanged.
     */
    private static float clamp01(float v) {
        if (v < 0f) {
            return 0f;
        }
        return v > 1f ? 1f : v;
    }

    /**
     * Nine entries unpacked by the static block; decodeString turns each into its final string on
     * first use.
     */
    private static final String[] encodedStrings;
    /**
     * Per-slot cache filled lazily by decodeString; a null slot has not been decoded yet.
     */
    private static final String[] decodedStrings;

    // Unpacks the length-prefixed string table; the second blob keeps filling the same array.
    static {
        // A capacity of 9 matches decodedStrings; idx counts the entries written across both
        // passes.
        String[] strings = new String[9];
        int idx = 0;
        String blob = "";
        int span = blob.length();
        // cap is the length of the next chunk; the first length is fixed here, and later ones are
        // read from the blob.
        int cap = 3;
        // Starts one before the blob because each iteration first advances past a length
        // character.
        int cursor = -1;
        int seed = 80;
        boolean lastBlob = false;
        while (true) {
            cursor++;
            char[] buf = blob.substring(cursor, cursor + cap).toCharArray();
            int i = 0;
            do {
                // The mask cycles with period 7 over the chunk's positions and is combined with
                // the pass's seed before the XOR.
                int mask = switch (i % 7) {
                    case 0 -> 108;
                    case 1 -> 86;
                    case 2 -> 75;
                    case 3 -> 63;
                    case 4 -> 69;
                    case 5 -> 92;
                    default -> 10;
                };
                buf[i] = (char) (buf[i] ^ (seed ^ mask));
                i++;
            } while (i < buf.length);

            // Interned so that equal strings share one instance.
            strings[idx++] = new String(buf).intern();
            // After the chunk, the character at cursor holds the next chunk's length; the cursor++
            // at the top of the loop then steps over it.
            cursor += cap;
            if (cursor < span) {
                cap = blob.charAt(cursor);
                continue;
            }
            // Stops after the second pass ends; otherwise it switches to the second blob with its
            // own first length and seed.
            if (lastBlob) {
                break;
            }
            blob = "";
            span = blob.length();
            cap = 4;
            cursor = -1;
            seed = 29;
            lastBlob = true;
        }
        encodedStrings = strings;
        // The cache array is sized to match, and all of its slots start null.
        decodedStrings = new String[9];
    }

    /**
     * Returns the string for slot (k ^ 0xC71) & 0xFFFF, decoding it once with secret and caching
     * the result. For example, k = 3184 (0xC70) gives slot 1 and k = 3193 (0xC79) gives slot 8;
     * the keys used in this class map one-to-one onto slots 0 to 8. Repeat calls ignore secret and
     * return the cached value.
     */
    private static String decodeString(int k, int secret) {
        int sel = (k ^ 0xC71) & 0xFFFF;
        String[] cache = decodedStrings;
        if (cache[sel] == null) {
            char[] buf = encodedStrings[sel].toCharArray();
            int pad;
            int b1;
            int b2;
            // The low byte of the first character picks pad from a fixed 256-entry table; pad is
            // used only to derive the two key bytes below.
            switch (buf[0] & 0xFF) {
                case 0 -> pad = 0x7B ^ 0;
                case 1 -> pad = 0x4B ^ 0;
                case 2 -> pad = 0x92 ^ 0;
                case 3 -> pad = 0x66 ^ 0;
                case 4 -> pad = 0xE4 ^ 0;
                case 5 -> pad = 0xE7 ^ 0;
                case 6 -> pad = 0x24 ^ 0;
                case 7 -> pad = 0x8B ^ 0;
                case 8 -> pad = 0x3E ^ 0;
                case 9 -> pad = 0x55 ^ 0;
                case 10 -> pad = 0xE5 ^ 0;
                case 11 -> pad = 0xD7 ^ 0;
                case 12 -> pad = 0xA6 ^ 0;
                case 13 -> pad = 0xCF ^ 0;
                case 14 -> pad = 0x6B ^ 0;
                case 15 -> pad = 0x07 ^ 0;
                case 16 -> pad = 0x76 ^ 0;
                case 17 -> pad = 0x9B ^ 0;
                case 18 -> pad = 0xA2 ^ 0;
                case 19 -> pad = 0x8C ^ 0;
                case 20 -> pad = 0xF3 ^ 0;
                case 21 -> pad = 0x68 ^ 0;
                case 22 -> pad = 0xCB ^ 0;
                case 23 -> pad = 0x31 ^ 0;
                case 24 -> pad = 0x11 ^ 0;
                case 25 -> pad = 0x35 ^ 0;
                case 26 -> pad = 0xFD ^ 0;
                case 27 -> pad = 0x6D ^ 0;
                case 28 -> pad = 0xB4 ^ 0;
                case 29 -> pad = 0xA8 ^ 0;
                case 30 -> pad = 0xA4 ^ 0;
                case 31 -> pad = 0xC2 ^ 0;
                case 32 -> pad = 0xDF ^ 0;
                case 33 -> pad = 0x30 ^ 0;
                case 34 -> pad = 0x08 ^ 0;
                case 35 -> pad = 0xFF ^ 0;
                case 36 -> pad = 0x9D ^ 0;
                case 37 -> pad = 0x8F ^ 0;
                case 38 -> pad = 0x77 ^ 0;
                case 39 -> pad = 0x2E ^ 0;
                case 40 -> pad = 0xE3 ^ 0;
                case 41 -> pad = 0xAC ^ 0;
                case 42 -> pad = 0xC5 ^ 0;
                case 43 -> pad = 0xBC ^ 0;
                case 44 -> pad = 0x22 ^ 0;
                case 45 -> pad = 0xED ^ 0;
                case 46 -> pad = 0x1D ^ 0;
                case 47 -> pad = 0xEE ^ 0;
                case 48 -> pad = 0x29 ^ 0;
                case 49 -> pad = 0x33 ^ 0;
                case 50 -> pad = 0x73 ^ 0;
                case 51 -> pad = 0x74 ^ 0;
                case 52 -> pad = 0xD8 ^ 0;
                case 53 -> pad = 0x9C ^ 0;
                case 54 -> pad = 0xAE ^ 0;
                case 55 -> pad = 0xAD ^ 0;
                case 56 -> pad = 0xB0 ^ 0;
                case 57 -> pad = 0x3D ^ 0;
                case 58 -> pad = 0x1A ^ 0;
                case 59 -> pad = 0x78 ^ 0;
                case 60 -> pad = 0xD4 ^ 0;
                case 61 -> pad = 0x7C ^ 0;
                case 62 -> pad = 0x00 ^ 0;
                case 63 -> pad = 0x3B ^ 0;
                case 64 -> pad = 0x84 ^ 0;
                case 65 -> pad = 0xA7 ^ 0;
                case 66 -> pad = 0xAF ^ 0;
                case 67 -> pad = 0x36 ^ 0;
                case 68 -> pad = 0xF7 ^ 0;
                case 69 -> pad = 0xE2 ^ 0;
                case 70 -> pad = 0x21 ^ 0;
                case 71 -> pad = 0xB8 ^ 0;
                case 72 -> pad = 0x13 ^ 0;
                case 73 -> pad = 0x04 ^ 0;
                case 74 -> pad = 0x5E ^ 0;
                case 75 -> pad = 0x2C ^ 0;
                case 76 -> pad = 0xD9 ^ 0;
                case 77 -> pad = 0x5C ^ 0;
                case 78 -> pad = 0xA9 ^ 0;
                case 79 -> pad = 0x94 ^ 0;
                case 80 -> pad = 0x0C ^ 0;
                case 81 -> pad = 0x8D ^ 0;
                case 82 -> pad = 0x23 ^ 0;
                case 83 -> pad = 0x40 ^ 0;
                case 84 -> pad = 0xB5 ^ 0;
                case 85 -> pad = 0x45 ^ 0;
                case 86 -> pad = 0xA0 ^ 0;
                case 87 -> pad = 0xB7 ^ 0;
                case 88 -> pad = 0xCC ^ 0;
                case 89 -> pad = 0xD2 ^ 0;
                case 90 -> pad = 0xE0 ^ 0;
                case 91 -> pad = 0x79 ^ 0;
                case 92 -> pad = 0xE8 ^ 0;
                case 93 -> pad = 0xC3 ^ 0;
                case 94 -> pad = 0x49 ^ 0;
                case 95 -> pad = 0x3F ^ 0;
                case 96 -> pad = 0x61 ^ 0;
                case 97 -> pad = 0xE9 ^ 0;
                case 98 -> pad = 0x7E ^ 0;
                case 99 -> pad = 0xD3 ^ 0;
                case 100 -> pad = 0xC0 ^ 0;
                case 101 -> pad = 0x50 ^ 0;
                case 102 -> pad = 0x19 ^ 0;
                case 103 -> pad = 0x96 ^ 0;
                case 104 -> pad = 0x9F ^ 0;
                case 105 -> pad = 0xF4 ^ 0;
                case 106 -> pad = 0xC4 ^ 0;
                case 107 -> pad = 0x53 ^ 0;
                case 108 -> pad = 0xCD ^ 0;
                case 109 -> pad = 0x47 ^ 0;
                case 110 -> pad = 0x2B ^ 0;
                case 111 -> pad = 0x10 ^ 0;
                case 112 -> pad = 0x1C ^ 0;
                case 113 -> pad = 0xFA ^ 0;
                case 114 -> pad = 0x64 ^ 0;
                case 115 -> pad = 0x32 ^ 0;
                case 116 -> pad = 0x8E ^ 0;
                case 117 -> pad = 0x41 ^ 0;
                case 118 -> pad = 0xD5 ^ 0;
                case 119 -> pad = 0xF5 ^ 0;
                case 120 -> pad = 0x16 ^ 0;
                case 121 -> pad = 0x6A ^ 0;
                case 122 -> pad = 0x70 ^ 0;
                case 123 -> pad = 0xDB ^ 0;
                case 124 -> pad = 0x69 ^ 0;
                case 125 -> pad = 0xEA ^ 0;
                case 126 -> pad = 0xD6 ^ 0;
                case 127 -> pad = 0x8A ^ 0;
                case 128 -> pad = 0xDC ^ 0;
                case 129 -> pad = 0x44 ^ 0;
                case 130 -> pad = 0x65 ^ 0;
                case 131 -> pad = 0x5D ^ 0;
                case 132 -> pad = 0x88 ^ 0;
                case 133 -> pad = 0xC8 ^ 0;
                case 134 -> pad = 0x0D ^ 0;
                case 135 -> pad = 0x4F ^ 0;
                case 136 -> pad = 0xC9 ^ 0;
                case 137 -> pad = 0x4A ^ 0;
                case 138 -> pad = 0x4D ^ 0;
                case 139 -> pad = 0x99 ^ 0;
                case 140 -> pad = 0x81 ^ 0;
                case 141 -> pad = 0xBD ^ 0;
                case 142 -> pad = 0x89 ^ 0;
                case 143 -> pad = 0xFC ^ 0;
                case 144 -> pad = 0x5A ^ 0;
                case 145 -> pad = 0x93 ^ 0;
                case 146 -> pad = 0x80 ^ 0;
                case 147 -> pad = 0x60 ^ 0;
                case 148 -> pad = 0x1E ^ 0;
                case 149 -> pad = 0xFB ^ 0;
                case 150 -> pad = 0xB9 ^ 0;
                case 151 -> pad = 0xDA ^ 0;
                case 152 -> pad = 0xEB ^ 0;
                case 153 -> pad = 0x5B ^ 0;
                case 154 -> pad = 0xCE ^ 0;
                case 155 -> pad = 0x17 ^ 0;
                case 156 -> pad = 0x05 ^ 0;
                case 157 -> pad = 0x87 ^ 0;
                case 158 -> pad = 0x1F ^ 0;
                case 159 -> pad = 0xAB ^ 0;
                case 160 -> pad = 0x52 ^ 0;
                case 161 -> pad = 0xD1 ^ 0;
                case 162 -> pad = 0x72 ^ 0;
                case 163 -> pad = 0x28 ^ 0;
                case 164 -> pad = 0xB3 ^ 0;
                case 165 -> pad = 0x0A ^ 0;
                case 166 -> pad = 0x46 ^ 0;
                case 167 -> pad = 0x58 ^ 0;
                case 168 -> pad = 0x4C ^ 0;
                case 169 -> pad = 0xF1 ^ 0;
                case 170 -> pad = 0xF0 ^ 0;
                case 171 -> pad = 0x57 ^ 0;
                case 172 -> pad = 0x2A ^ 0;
                case 173 -> pad = 0x0E ^ 0;
                case 174 -> pad = 0x20 ^ 0;
                case 175 -> pad = 0xF6 ^ 0;
                case 176 -> pad = 0x48 ^ 0;
                case 177 -> pad = 0x97 ^ 0;
                case 178 -> pad = 0x6E ^ 0;
                case 179 -> pad = 0x67 ^ 0;
                case 180 -> pad = 0x4E ^ 0;
                case 181 -> pad = 0x90 ^ 0;
                case 182 -> pad = 0x63 ^ 0;
                case 183 -> pad = 0x5F ^ 0;
                case 184 -> pad = 0xF2 ^ 0;
                case 185 -> pad = 0x02 ^ 0;
                case 186 -> pad = 0xBB ^ 0;
                case 187 -> pad = 0xAA ^ 0;
                case 188 -> pad = 0xC6 ^ 0;
                case 189 -> pad = 0x85 ^ 0;
                case 190 -> pad = 0x43 ^ 0;
                case 191 -> pad = 0x1B ^ 0;
                case 192 -> pad = 0x34 ^ 0;
                case 193 -> pad = 0x83 ^ 0;
                case 194 -> pad = 0x98 ^ 0;
                case 195 -> pad = 0x9A ^ 0;
                case 196 -> pad = 0x18 ^ 0;
                case 197 -> pad = 0x91 ^ 0;
                case 198 -> pad = 0x39 ^ 0;
                case 199 -> pad = 0x3A ^ 0;
                case 200 -> pad = 0xA3 ^ 0;
                case 201 -> pad = 0x95 ^ 0;
                case 202 -> pad = 0x9E ^ 0;
                case 203 -> pad = 0x2D ^ 0;
                case 204 -> pad = 0xDD ^ 0;
                case 205 -> pad = 0x7A ^ 0;
                case 206 -> pad = 0x0B ^ 0;
                case 207 -> pad = 0xDE ^ 0;
                case 208 -> pad = 0x26 ^ 0;
                case 209 -> pad = 0xE1 ^ 0;
                case 210 -> pad = 0xA1 ^ 0;
                case 211 -> pad = 0xF9 ^ 0;
                case 212 -> pad = 0x75 ^ 0;
                case 213 -> pad = 0x27 ^ 0;
                case 214 -> pad = 0x7F ^ 0;
                case 215 -> pad = 0x51 ^ 0;
                case 216 -> pad = 0xF8 ^ 0;
                case 217 -> pad = 0x03 ^ 0;
                case 218 -> pad = 0x71 ^ 0;
                case 219 -> pad = 0x12 ^ 0;
                case 220 -> pad = 0xBF ^ 0;
                case 221 -> pad = 0x01 ^ 0;
                case 222 -> pad = 0xBE ^ 0;
                case 223 -> pad = 0x06 ^ 0;
                case 224 -> pad = 0x3C ^ 0;
                case 225 -> pad = 0x54 ^ 0;
                case 226 -> pad = 0x6F ^ 0;
                case 227 -> pad = 0x09 ^ 0;
                case 228 -> pad = 0xB6 ^ 0;
                case 229 -> pad = 0xFE ^ 0;
                case 230 -> pad = 0xEF ^ 0;
                case 231 -> pad = 0x14 ^ 0;
                case 232 -> pad = 0xC7 ^ 0;
                case 233 -> pad = 0x62 ^ 0;
                case 234 -> pad = 0x6C ^ 0;
                case 235 -> pad = 0xB2 ^ 0;
                case 236 -> pad = 0x82 ^ 0;
                case 237 -> pad = 0xC1 ^ 0;
                case 238 -> pad = 0xBA ^ 0;
                case 239 -> pad = 0x37 ^ 0;
                case 240 -> pad = 0x7D ^ 0;
                case 241 -> pad = 0x25 ^ 0;
                case 242 -> pad = 0xA5 ^ 0;
                case 243 -> pad = 0xD0 ^ 0;
                case 244 -> pad = 0xB1 ^ 0;
                case 245 -> pad = 0x56 ^ 0;
                case 246 -> pad = 0xCA ^ 0;
                case 247 -> pad = 0x86 ^ 0;
                case 248 -> pad = 0xEC ^ 0;
                case 249 -> pad = 0xE6 ^ 0;
                case 250 -> pad = 0x42 ^ 0;
                case 251 -> pad = 0x59 ^ 0;
                case 252 -> pad = 0x0F ^ 0;
                case 253 -> pad = 0x38 ^ 0;
                case 254 -> pad = 0x15 ^ 0;
                default -> pad = 0x2F ^ 0;
            }
            // The low byte of secret minus pad, wrapped into 0..255; for example, a low byte of
            // 0x10 with a pad of 0x20 gives -16 + 256 = 240.
            b1 = (secret & 0xFF) - pad;
            if (b1 < 0) {
                b1 += 256;
            }
            // Bits 8 to 15 of secret are wrapped the same way, giving the key for odd positions.
            b2 = ((secret & 0xFFFF) >>> 8) - pad;
            if (b2 < 0) {
                b2 += 256;
            }
            // Even positions use b1 and odd positions use b2; after each character, its key is
            // rotated right by 3 within a byte and XORed with the decoded character, so each
            // output depends on the earlier ones at the same parity.
            for (int i = 0; i < buf.length; i++) {
                switch (i % 2) {
                    case 0 -> {
                        buf[i] = (char) (buf[i] ^ b1);
                        b1 = ((b1 >>> 3) | (b1 << 5)) & 0xFF ^ (buf[i] & 0xFF);
                    }
                    default -> {
                        buf[i] = (char) (buf[i] ^ b2);
                        b2 = ((b2 >>> 3) | (b2 << 5)) & 0xFF ^ (buf[i] & 0xFF);
                    }
                }
            }
            // Interned and cached so that later lookups skip decoding.
            decodedStrings[sel] = new String(buf).intern();
        }

        return decodedStrings[sel];
    }

}
