/*
 * Holds the clock HUD's display settings, saves them as pretty-printed JSON through Gson and
 * builds the label text from a time value. A static initializer fills tables of text and numbers,
 * then creates Gson and the settings file path; decryptString and decryptLong derive entries from
 * those tables on first use and memoize them. format joins a day index, an optional time and an
 * optional phase name into one string, and reuses the last string while its recorded inputs stay
 * the same. load returns a saved instance only when styleMode is nonzero and parsing yields an
 * object, and otherwise a fresh default one; reset restores defaults but keeps the enabled flag,
 * then saves.
 */
package com.prinolia.combat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.prinolia.util.AppDirs;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Settings and label rendering for the clock HUD: a day number, an optional
 * time and an optional phase name.
 */
public class ClockHudConfig implements AlertModule {

    private static final Gson GSON;
    /**
     * Settings file under the AppDirs config directory; its name comes from the string table, so
     * it is assigned only after the tables are filled.
     */
    private static final File FILE;

    private boolean enabled;
    public boolean showTime;
    public boolean showPhase;
    public boolean showDayLabel;
    public boolean twelveHour;
    public boolean showAmPm;
    private int backgroundColor;
    private float opacity;
    private int textColor;
    /**
     * Gson can leave this null when the JSON lacks it, which is why getStyle and load recreate it
     * when styleMode is nonzero.
     */
    private HudStyle style = new HudStyle();

    public ClockHudConfig() {
        resetDefaults();
    }

    /**
     * Called from the constructor and from reset; in the constructor style is already set by its
     * field initializer, so the branch falls through to style.reset().
     */
    private void resetDefaults() {
        enabled = false;
        showTime = true;
        showPhase = false;
        showDayLabel = true;
        twelveHour = false;
        showAmPm = true;
        backgroundColor = 0x000000;
        opacity = 0.5f;
        // The int cast keeps only the low 32 bits of the long constant.
        textColor = (int) defaultTextColor;
        // A freshly created style is left as constructed.
        if (HudStyle.styleMode() != 0 && style == null) {
            style = new HudStyle();
            return;
        }
        // Any other case resets the existing style in place, which requires style to be non-null
        // here.
        style.reset();
    }

    @Override
    public void reset() {
        // resetDefaults switches enabled off, so the flag is kept and restored; the defaults are
        // then written to disk at once.
        boolean on = enabled;
        resetDefaults();
        enabled = on;
        saveSettings();
    }

    // ---------- cached label ----------

    private transient long cachedDay = decryptLong(31186, 2800411323659216269L);
    /**
     * Transient fields are skipped by Gson, so the label cache is never saved; -1 matches the
     * value format uses when the time is hidden.
     */
    private transient int cachedMinute = -1;
    private transient String cachedPhase = null;
    /**
     * Copies of the display flags used for the cached text; changing any flag forces a rebuild.
     */
    private transient boolean cachedTime, cachedPhaseFlag, cachedLabel, cachedTwelve, cachedAmPm;
    private transient String cachedText = "";

    @Override
    public String getName() { return decryptString(26357, -13401); }

    @Override
    public boolean isEnabled() { return enabled; }

    @Override
    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    @Override
    public int getBackgroundColor() { return backgroundColor; }

    @Override
    public void setBackgroundColor(int backgroundColor) { this.backgroundColor = backgroundColor; }

    @Override
    public float getOpacity() { return opacity; }

    /**
     * Clamps to the range 0 to 1, e.g. 1.4 becomes 1.0 and -0.2 becomes 0.0; NaN passes through,
     * since Math.min and Math.max return NaN for it.
     */
    @Override
    public void setOpacity(float opacity) { this.opacity = Math.max(0f, Math.min(1f, opacity)); }

    @Override
    public int getTextColor() { return textColor; }

    @Override
    public void setTextColor(int textColor) { this.textColor = textColor; }

    @Override
    public HudStyle getStyle() {
        // The style is recreated only when styleMode is nonzero; otherwise a null style is
        // returned as is.
        if (HudStyle.styleMode() != 0) {
            if (style == null) style = new HudStyle();
        }
        return style;
    }

    /** 1-based day index for the given time. */
    public static long toDayIndex(long m) {
        // Integer division plus one makes the first period day 1; since Java division truncates
        // toward zero, small negative times also give day 1.
        return m / decryptLong(10420, 640868913371329768L) + 1L;
    }

    /** Non-negative position of the given time within its day. */
    public static long minuteOfDay(long m) {
        // Java's % keeps the dividend's sign, so the inner remainder can be negative for negative
        // input; adding the outer divisor before the last % lifts such values.
        return (m % decryptLong(10834, 4263835778630727177L) + decryptLong(10420, 640868913371329768L)) % decryptLong(10420, 640868913371329768L);
    }

    /** Phase name for the given time, picked by thresholds on the time of day. */
    public static String phaseName(long m) throws Throwable {
        long minute = minuteOfDay(m);
        // With formatMode nonzero only two names are used, split at the first threshold.
        if (HudStyle.formatMode() != 0) {
            return minute < decryptLong(18010, 2249692926970124800L)
                    ? decryptString(26358, 8011)
                    : decryptString(26365, -16611);
        }
        // Checks run in order and the first threshold the minute falls below picks the name; the
        // last name covers everything at or past the final threshold.
        if (minute < decryptLong(18010, 2249692926970124800L)) {
            return decryptString(26353, -24639);
        }
        if (minute < decryptLong(15685, 2660058507089781016L)) {
            return decryptString(26354, 334);
        }
        if (minute < decryptLong(13924, 6246001024856697405L)) {
            return decryptString(26356, -16863);
        }
        if (minute < decryptLong(31445, 8059135827313125005L)) {
            return decryptString(26358, 8011);
        }
        return decryptString(26365, -16611);
    }

    /** Builds the configured label, reusing the cached text while its inputs are unchanged. */
    public String format(long m, long tzOffsetMs) {
        try {
            int mode = HudStyle.formatMode();
            long day = toDayIndex(m);
            int minute;
            if (mode != 0) {
                // In this mode minute is only a 1 or 0 flag for showTime, so toggling the time
                // still changes the recorded inputs.
                minute = showTime ? 1 : 0;
            } else {
                // The day comes from m, while the minute (and the phase below) come from
                // tzOffsetMs.
                minute = showTime ? Bootstrap.toMinute(tzOffsetMs) : -1;
            }
            String phase = showPhase ? phaseName(tzOffsetMs) : null;
            // Phase is compared by reference; decryptString interns and memoizes its results, so
            // the same name yields the same reference. A nonzero mode always rebuilds.
            if (mode != 0 || day != cachedDay || minute != cachedMinute || phase != cachedPhase
                    || showTime != cachedTime || showPhase != cachedPhaseFlag
                    || showDayLabel != cachedLabel || twelveHour != cachedTwelve
                    || showAmPm != cachedAmPm) {
                // Inputs are recorded only in mode 0.
                if (mode == 0) {
                    cachedDay = day;
                    cachedMinute = minute;
                    cachedPhase = phase;
                    cachedTime = showTime;
                    cachedPhaseFlag = showPhase;
                    cachedLabel = showDayLabel;
                    cachedTwelve = twelveHour;
                    cachedAmPm = showAmPm;
                }

                String prefix = showDayLabel ? decryptString(26355, -6614) : "";
                // E.g. with showDayLabel false and day 3 the builder starts as "3", and time and
                // phase parts are appended after it.
                StringBuilder sb = new StringBuilder(prefix).append(day);
                if (mode != 0) {
                    // In this mode the time flag controls the phase and no clock is shown.
                    if (showTime) {
                        sb.append(decryptString(26352, -8754)).append(phase);
                    }
                } else {
                    if (showTime) {
                        // Clock formatting is delegated to Bootstrap.formatTime with the 12-hour
                        // and AM/PM flags.
                        sb.append(decryptString(26364, -32124)).append(Bootstrap.formatTime(minute, twelveHour, showAmPm));
                    }
                    if (showPhase) {
                        sb.append(decryptString(26352, -8754)).append(phase);
                    }
                }
                cachedText = sb.toString();
            }
            return cachedText;
        } catch (Throwable t) {
            // Rethrows the Throwable that phaseName may throw without this method declaring it.
            throw sneakyThrow(t);
        }
    }

    @Override
    public void saveSettings() {
        try {
            // mkdirs creates missing parent directories; Gson writes every non-transient field,
            // private ones and the style included.
            FILE.getParentFile().mkdirs();
            try (FileWriter writer = new FileWriter(FILE)) {
                GSON.toJson(this, writer);
            }
        } catch (IOException e) {
            // Write failures are only printed; the settings stay in memory.
            e.printStackTrace();
        }
    }

    public static ClockHudConfig load() {
        if (FILE.exists()) {
            try (FileReader reader = new FileReader(FILE)) {
                ClockHudConfig config = GSON.fromJson(reader, ClockHudConfig.class);
                if (HudStyle.styleMode() != 0 && config != null) {
                    if (config.style == null) config.style = new HudStyle();
                    // Passes the loaded values back through the style setters, so whatever those
                    // setters do also applies to values read from JSON.
                    config.style.setBorderThickness(config.style.borderThickness);
                    config.style.setTextAlign(config.style.textAlign);
                    return config;
                }
            } catch (IOException | RuntimeException e) {
                // Read or parse failures are printed and fall through to a default instance.
                e.printStackTrace();
            }
        }
        return new ClockHudConfig();
    }

    private static String decryptString(int i, int salt) {
        // The index is i xored with a constant and cut to 16 bits; each entry is decoded once and
        // memoized.
        int j = (i ^ 0x66f5) & 0xFFFF;
        if (decodedStrings[j] == null) {
            char[] chars = encryptedStrings[j].toCharArray();
            // key1 serves even positions and key2 odd ones; after each char its key is rotated
            // left by 5 within 8 bits and mixed with the decoded char, so each char depends on the
            // earlier chars of the same parity.
            int key2 = STRING_KEYS[chars[0] & 0xFF];
            int key1 = (salt & 0xFF) - key2;
            // Wraps the difference back into 0 to 255.
            if (key1 < 0) {
                key1 += 256;
            }
            key2 = ((salt & 0xFFFF) >>> 8) - key2;
            if (key2 < 0) {
                key2 += 256;
            }
            for (int k = 0; k < chars.length; k++) {
                if (k % 2 == 0) {
                    chars[k] ^= key1;
                    key1 = ((key1 << 5 | key1 >>> 3) ^ chars[k]) & 0xFF;
                } else {
                    chars[k] ^= key2;
                    key2 = ((key2 << 5 | key2 >>> 3) ^ chars[k]) & 0xFF;
                }
            }
            decodedStrings[j] = new String(chars).intern();
        }
        return decodedStrings[j];
    }

    private static long decryptLong(int i, long n) {
        // The index mixes i, the low 32 bits of n and a constant, cut to 15 bits; a null Long slot
        // means the value has not been computed yet.
        int idx = (i ^ (int) n ^ 0x1c59) & 0x7FFF;
        if (decodedLongs[idx] == null) {
            decodedLongs[idx] = encodedLongs[idx] ^ n;
        }
        return decodedLongs[idx];
    }

    /** Unpacks a blob whose first chunk length is given and whose later chunks are each prefixed by their length. */
    private static int readStrings(String blob, int firstLength, int key, String[] out, int count) {
        int blobLength = blob.length();
        int chunkLength = firstLength;
        // Starting at -1 and incrementing first skips the length char before each later chunk:
        // with firstLength 3, chunk one is substring(0,3), the char at 3 gives the next length,
        // and the next chunk starts at 4.
        int index = -1;
        while (true) {
            index++;
            out[count++] = decodeChunk(blob.substring(index, index + chunkLength), key);
            index += chunkLength;
            if (index >= blobLength) {
                return count;
            }
            chunkLength = blob.charAt(index);
        }
    }

    private static String decodeChunk(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int k = 0;
        do {
            // Each char is xored with the key combined with one of seven masks, chosen in turn by
            // position.
            chars[k] = (char) (chars[k] ^ (key ^ CHUNK_MASKS[k % 7]));
            k++;
        } while (k < chars.length);
        return new String(chars).intern();
    }

    /** Reads big-endian 8-byte groups from the blob, each xored with the key. */
    private static int readLongs(String data, long key, long[] out, int count) throws UnsupportedEncodingException {
        int dataLength = data.length();
        int offset = 0;
        do {
            byte[] bytes = data.substring(offset, offset + 8).getBytes("");
            offset += 8;
            long value = 0L;
            // Big-endian: the first byte ends up in the highest 8 bits, e.g. bytes 01 02 … 08 give
            // 0x0102030405060708 before the xor.
            for (int b = 0; b < 8; b++) {
                value = value << 8 | bytes[b] & 0xFFL;
            }
            out[count++] = value ^ key;
        } while (offset < dataLength);
        return count;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so any Throwable leaves unchecked; the RuntimeException return type
        // lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }

    private static final String[] encryptedStrings;
    private static final String[] decodedStrings;
    private static final long defaultTextColor = 0x261da76e03e9784cL ^ 0x42cb1984031687b3L;
    private static final int[] CHUNK_MASKS = { 17, 46, 104, 67, 121, 11, 109 };
    /**
     * Indexed by the low byte of a string's first char, giving the starting key for decryptString.
     */
    private static final int[] STRING_KEYS = {
        213, 16, 18, 209, 61, 93, 134, 208, 72, 98, 44, 7, 105, 226, 221, 79,
        125, 182, 172, 177, 28, 171, 12, 34, 27, 241, 26, 238, 87, 168, 41, 175,
        56, 35, 253, 176, 188, 46, 211, 14, 122, 6, 235, 43, 115, 152, 8, 138,
        45, 22, 250, 63, 129, 86, 55, 243, 90, 186, 112, 185, 202, 165, 216, 73,
        39, 230, 29, 170, 180, 76, 142, 32, 204, 224, 15, 92, 197, 85, 183, 48,
        99, 30, 196, 3, 4, 21, 50, 31, 192, 52, 11, 75, 120, 161, 164, 205,
        231, 121, 25, 179, 62, 239, 65, 229, 40, 101, 47, 247, 153, 68, 1, 70,
        193, 128, 249, 190, 157, 66, 57, 137, 225, 130, 94, 163, 198, 114, 100, 95,
        0, 109, 159, 49, 60, 103, 215, 36, 206, 38, 254, 104, 178, 227, 42, 9,
        84, 37, 158, 139, 189, 184, 154, 59, 113, 135, 187, 150, 146, 131, 116, 17,
        195, 252, 102, 144, 236, 166, 118, 67, 136, 151, 240, 214, 181, 167, 108, 169,
        111, 160, 106, 212, 58, 148, 141, 155, 119, 127, 242, 78, 200, 237, 107, 245,
        71, 228, 124, 69, 126, 174, 5, 53, 210, 220, 147, 110, 233, 207, 251, 123,
        77, 19, 201, 20, 217, 33, 80, 51, 23, 156, 234, 2, 82, 132, 194, 64,
        218, 143, 10, 199, 222, 255, 24, 162, 88, 246, 145, 248, 140, 81, 89, 149,
        91, 97, 219, 191, 223, 117, 13, 173, 244, 74, 133, 203, 83, 232, 54, 96 };
    /**
     * Boxed so that null can mark an entry not yet decoded.
     */
    private static final Long[] decodedLongs;
    private static final long[] encodedLongs;

    // Unpacks the string and number tables, then sets up the config file.
    static {
        try {
            String[] strings = new String[10];
            // The first call's returned count is where the second call starts writing, so both
            // parts land in one array.
            int count = readStrings("", 10, 92, strings, 0);
            readStrings("", 4, 3, strings, count);
            encryptedStrings = strings;
            decodedStrings = new String[10];
            long[] longs = new long[7];
            int longCount = readLongs("", 5130042285645089781L, longs, 0);
            readLongs("", 5130042285645089781L, longs, longCount);
            encodedLongs = longs;
            decodedLongs = new Long[7];
            GSON = new GsonBuilder().setPrettyPrinting().create();
            // Must come after the tables are assigned, because decryptString reads
            // encryptedStrings and decodedStrings.
            FILE = new File(AppDirs.getConfigDir(), decryptString(26359, 7686));
        } catch (Throwable t) {
            // Any failure here makes class initialization fail.
            throw sneakyThrow(t);
        }
    }
}
