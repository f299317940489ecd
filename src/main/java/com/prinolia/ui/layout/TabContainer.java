/*
 * Holds a mutable, ordered list of tabs, a selected index, and a position stored as screen
 * fractions with a pixel size. The selected index is clamped whenever it is read, so it stays
 * usable after the live list from getTabs changes. setBounds and setSize clamp the size to limits
 * taken from decodeConstant, and only setSize marks the container as sized. Limits come from a key
 * table built in the static initializer with a per-slot cache, and copy duplicates every field
 * with copied tabs.
 */
package com.prinolia.ui.layout;

import com.prinolia.error.ClientException;

import java.util.ArrayList;
import java.util.List;

/** A named collection of tabs with a screen position and size. */
public final class TabContainer {

    public final String id;

    private final List<Tab> tabs = new ArrayList<>();
    /**
     * This value can go stale when tabs are removed; for example, selected 5 with 3 tabs reads as
     * index 2.
     */
    private int selected = 0;

    private float xFrac = 1.0f;
    private float yFrac = 0.0f;
    /**
     * These initializers rely on keys and cache, which the static block fills before any instance
     * exists.
     */
    private int width  = decodeConstant(2100, 3893914863887789685L);
    private int height = decodeConstant(18372, 7299376988115820935L);
    private boolean sized;

    /** Creates a container; a null or empty id is replaced by a generated one. */
    public TabContainer(String id) {
        this.id = id != null && !id.isEmpty() ? id : Tab.generateId();
    }

    /**
     * Returns the live list, so callers' edits change this container directly.
     */
    public List<Tab> getTabs()          { return tabs; }
    public int       getSelectedIndex() {
        return tabs.isEmpty() ? 0 : Math.max(0, Math.min(selected, tabs.size() - 1));
    }
    public Tab getSelectedTab() {
        return tabs.isEmpty() ? null : tabs.get(getSelectedIndex());
    }
    /**
     * Clamps to [0, size - 1], or to 0 when there are no tabs.
     */
    public void setSelected(int i) { selected = Math.max(0, Math.min(i, Math.max(0, tabs.size() - 1))); }

    /**
     * indexOf matches the first tab that is equal under equals; when none is found, the selection
     * is left unchanged.
     */
    public boolean selectTab(Tab t) {
        int i = tabs.indexOf(t);
        if (i < 0) return false;
        selected = i;
        return true;
    }

    public float getXFrac()  { return xFrac; }
    public float getYFrac()  { return yFrac; }
    public int   getWidth()  { return width;  }
    public int   getHeight() { return height; }

    /**
     * Unlike setSize, this method leaves the sized flag as it was.
     */
    public void setBounds(float xFrac, float yFrac, int width, int height) {
        this.xFrac  = clampFraction(xFrac);
        this.yFrac  = clampFraction(yFrac);
        // The upper bound is applied first and the lower bound last, so the lower bound wins if
        // the two overlap.
        this.width  = Math.max(decodeConstant(16199, 2704268895799449858L), Math.min(decodeConstant(8761, 7568453385090040949L), width));
        this.height = Math.max(decodeConstant(8131, 7896009220061182337L), Math.min(decodeConstant(23236, 4143359866577386624L), height));
    }

    public void setSize(int width, int height) {
        this.width  = Math.max(decodeConstant(458, 961068451988449165L), Math.min(decodeConstant(23236, 4143359866577386624L), width));
        this.height = Math.max(decodeConstant(929, 7360654621549798887L), Math.min(decodeConstant(23236, 4143359866577386624L), height));
        this.sized = true;
    }

    /** {@code true} when the container has been given an explicit size. */
    public boolean isSized() { return sized; }
    public void setSized(boolean sized) { this.sized = sized; }

    public static final int MAX_TABS;
    public static final int MIN_W;
    public static final int MIN_H;
    public static final int DEFAULT_W;
    public static final int DEFAULT_H;

    private static final long[] keys;
    private static final /* synthetic */ Integer[] cache;

    static {
        // Any failure here is rethrown unchecked, which makes class initialization fail.
        try {
            long[] decoded = new long[13];
            int n = 0;
            // the packed keys are read from two strings in 8-byte big-endian chunks
            for (String s : new String[] {"", ""}) {
                int n2 = 0;
                do {
                    byte[] byArray = s.substring(n2, n2 += 8).getBytes("");
                    decoded[n++] = (((long)byArray[0] & 0xFF) << 56 | ((long)byArray[1] & 0xFF) << 48 | ((long)byArray[2] & 0xFF) << 40 | ((long)byArray[3] & 0xFF) << 32 | ((long)byArray[4] & 0xFF) << 24 | ((long)byArray[5] & 0xFF) << 16
                                    | ((long)byArray[6] & 0xFF) << 8 | (long)byArray[7] & 0xFF) ^ 7982321801936173060L;
                } while (n2 < s.length());
            }
            keys = decoded;
            cache = new Integer[13];
            DEFAULT_H = decodeConstant(17780, 8239104417200005947L);
            MIN_W = decodeConstant(21773, 6086584613753254724L);
            MAX_TABS = decodeConstant(31665, 3347224908407594495L);
            DEFAULT_W = decodeConstant(4919, 8055452788598977911L);
            MIN_H = decodeConstant(7842, 5659796785718278383L);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * NaN and both infinities map to 0 rather than to the nearest end, so +Infinity becomes 0, not
     * 1.
     */
    private static float clampFraction(float f) {
        if (Float.isNaN(f) || Float.isInfinite(f)) return 0.0f;
        return Math.max(0.0f, Math.min(1.0f, f));
    }

    public TabContainer copy() {
        // The copy reuses the same id and gets its own Tab.copy of each tab, so editing its list
        // leaves this container's list unchanged.
        TabContainer c = new TabContainer(id);
        for (Tab t : tabs) c.tabs.add(t.copy());
        c.selected = selected;
        c.xFrac    = xFrac;
        c.yFrac    = yFrac;
        c.width    = width;
        c.height   = height;
        c.sized    = sized;
        return c;
    }

    private static ClientException unwrap(ClientException exception) {
        return exception;
    }

    private static int decodeConstant(int i, long l1) {
        int n = i ^ (int)(l1 & 0x7fff) ^ 0x2645;
        // The cache is keyed by slot alone, so a later call that hits the same slot returns the
        // first value whatever its mask.
        if(cache[n] == null) { cache[n] = (int)(keys[n] ^ l1); }
        return cache[n];
    }

    /**
     * Generic erasure lets a checked Throwable pass through without being declared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T  {
        throw (T) throwable;
    }
}
