/*
 * Holds crosshair settings (colour, size, gap, centre dot, style and a pixel-pattern string) and
 * persists them as pretty-printed JSON in a file under the application config directory. load
 * reads that file through Gson and normalises some fields, and falls back to a default instance
 * when the file is missing, unreadable or rejected; save writes the fields back. The pattern
 * string is parsed on demand into a cell grid and rectangle runs, which are cached in transient
 * fields that Gson skips. Much of the behaviour branches on HudStyle.mode().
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

public class CrosshairConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolved once at class load, and shared by load and save.
     */
    private static final File FILE = new File(AppDirs.getConfigDir(), decodeString(""));
    public int     colorArgb;
    public int     size;
    public int     gap;
    public boolean dot;
    public int     style;
    public String  pixels;

    /**
     * Derived from pixels; cachedPixels records which string they were built from.
     */
    private transient boolean[] cells;
    private transient int[]     runs;
    private transient String    cachedPixels;

    public CrosshairConfig() { reset(); }

    public void reset() {
        colorArgb = 0xFFFFFFFF;
        size      = decodeInt(26149, 5660368476689410759L);
        gap       = decodeInt(17451, 8306843249824041160L);
        dot       = true;
        style     = 0;
        pixels    = "";
    }

    /**
     * Only bit 0 of style decides. With a non-zero mode only style 1 counts, so style 3 gives
     * false; with mode 0, 3 & 1 gives true.
     */
    public boolean isStyleFlagSet() { return ((HudStyle.mode() != 0 ? (style == 1 ? 1 : 0) : style) & 1) != 0; }

    public boolean[] getCells() { refreshCache(); return cells; }
    public int[]     getRuns()  { refreshCache(); return runs; }

    /**
     * Only pixels changes here; the next getCells or getRuns rebuilds the grid if the assigned
     * string is a different object.
     */
    public void setCells(boolean[] g) { pixels = PatternGrids.toBitString(g); }

    private void refreshCache() {
        if (HudStyle.mode() != 0) {
            // identity check: the grid is only rebuilt when a new pixels string was assigned
            if (cachedPixels == pixels) return;
            cells = PatternGrids.parseGrid(pixels);
            runs  = PatternGrids.findRects(cells);
        }
        // With mode 0 no grid is parsed; only the reference is recorded.
        cachedPixels = pixels;
    }

    /**
     * A parse failure is printed and swallowed, as is a null result or mode 0; all of these yield
     * defaults.
     */
    public static CrosshairConfig load() {
        if (FILE.exists()) {
            try (FileReader reader = new FileReader(FILE)) {
                CrosshairConfig configuration = GSON.fromJson(reader, CrosshairConfig.class);
                if (HudStyle.mode() != 0 && configuration != null) {
                    if (configuration.colorArgb == 0) configuration.colorArgb = 0xFFFFFFFF; // 0 falls back to opaque white
                    if (configuration.pixels == null) configuration.pixels = "";
                    // Any other value, such as 2, is forced to 0.
                    if (configuration.style != 1) configuration.style = 0;
                    return configuration;
                }
            } catch (IOException | RuntimeException ioException) {
                ioException.printStackTrace();
            }
        }
        return new CrosshairConfig();
    }

    public void save() {
        try {
            File folder = FILE.getParentFile();
            // Parent folders are created first, because FileWriter fails on a missing directory.
            if (HudStyle.mode() != 0 ? (folder != null) : true) folder.mkdirs();
            try (FileWriter writer = new FileWriter(FILE)) { GSON.toJson(this, writer); }
        } catch (IOException ioException) { ioException.printStackTrace(); }
    }

    private static final long[] packedInts =
            decodeLongs("", 7830353201401314938L);

    /**
     * Memoises decodeInt results, one slot per packedInts entry.
     */
    private static final Integer[] intCache = new Integer[2];

    private static int decodeInt(int id, long key) {
        // The slot comes from id, the low 15 bits of key and a constant, and it must land on 0 or
        // 1.
        int k = id ^ (int) (key & 0x7FFFL) ^ 19682;
        if (intCache[k] == null) intCache[k] = (int) (packedInts[k] ^ key);
        return intCache[k];
    }

    // XOR-decodes a string constant with a repeating 7-entry key
    private static String decodeString(String encoded) {
        int[] keys = {8, 113, 127, 40, 39, 49, 8};
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            // XOR undoes itself, so encoding and decoding use the same step.
            chars[index] = (char) (chars[index] ^ (119 ^ keys[index % 7]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    // reads big-endian 8-byte blocks from the string and XORs each with the key
    private static long[] decodeLongs(String encoded, long key) {
        // Fixed at two entries, so the input may hold at most 16 characters.
        long[] values = new long[2];
        int index = 0;
        int offset = 0;
        try {
            do {
                byte[] bytes = encoded.substring(offset, offset + 8).getBytes("");
                offset += 8;
                values[index++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                        | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ key;
            } while (offset < encoded.length());
        } catch (UnsupportedEncodingException e) {
            // This runs inside the static initialiser of packedInts, so a charset failure aborts
            // class initialisation.
            throw new ExceptionInInitializerError(e);
        }
        return values;
    }

}
