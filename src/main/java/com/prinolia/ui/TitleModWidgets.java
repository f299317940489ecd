package com.prinolia.ui;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.SpriteIconButton;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.contents.TranslatableContents;

/**
 * The snapshot of the title screen's widgets that the editor works on.
 *
 * <p>A <b>tile</b> is a sprite icon button or a button within the size
 * cap. A <b>pill</b> is any other button. Widgets that are not buttons
 * are kept apart as <b>others</b>.</p>
 */
public final class TitleModWidgets {

    private static final int TILE_MAX_SIZE;

    private static final int EDGE;

    private static final int SPACING;

    private static final int SEARCH_STEP;

    public static final int MAX_COLLAPSED_PILLS;

    /** Encoded int constants and their decoded values, filled on first use. */
    private static final long[] INT_KEYS;
    private static final Integer[] INT_VALUES;
    /** Encoded long constants and their decoded values, filled on first use. */
    private static final long[] LONG_KEYS;
    private static final Long[] LONG_VALUES;

    /** One collected widget and its placement. */
    public static final class Entry {
        public final AbstractWidget widget;
        public final String label;
        /** The widget's class name plus its label. */
        public final String key;
        /** Set for widgets that are not buttons. */
        public final boolean other;

        public final int nativeW;
        public final int nativeH;

        /** The position before scaling by the panel scale. */
        public int x;
        public int y;
        public int w;
        public int h;
        /** The rect the widget occupies, in <b>screen</b> pixels. */
        public int screenX;
        public int screenY;
        public int screenW;
        public int screenH;

        /** The bounds the content was drawn in, relative to the widget's
         *  screen position, never smaller than the widget itself. */
        public int footL, footT, footR, footB;

        /** Set once {@link #setFootprint} has recorded the content bounds. */
        public boolean measured;
        public boolean floating;
        /** Set when {@link TitleModWidgets#placeFree} found no free spot. */
        public boolean hidden;
        public int homeX;
        public int homeY;
        /** Multiplier applied to the footprint's size. */
        public float userScale = 1f;
        public float hover;

        Entry(AbstractWidget widget, String label, boolean other) {
            this.widget = widget;
            this.label = label;
            this.other = other;
            this.key = widget.getClass().getName() + "" + label;
            this.nativeW = widget.getWidth();
            this.nativeH = widget.getHeight();
            // Starts from the widget's current placement.
            this.screenX = widget.getX();
            this.screenY = widget.getY();
            this.screenW = this.nativeW;
            this.screenH = this.nativeH;
        }

        /**
         * Moves and resizes the widget, in screen pixels.
         */
        public void place(int screenX, int screenY, int screenW, int screenH) {
            this.screenX = screenX;
            this.screenY = screenY;
            this.screenW = screenW;
            this.screenH = screenH;
            apply();
        }

        /** Writes the screen rect to the widget. */
        void apply() {
            widget.setX(screenX);
            widget.setY(screenY);
            widget.setWidth(screenW);
            widget.setHeight(screenH);
        }

        /**
         * Records the bounds the element's content was drawn in.
         */
        public void setFootprint(int left, int top, int right, int bottom) {
            this.footL = Math.min(0, left - this.screenX);
            this.footT = Math.min(0, top - this.screenY);
            this.footR = Math.max(this.screenW, right - this.screenX);
            this.footB = Math.max(this.screenH, bottom - this.screenY);
            this.measured = true;
        }

        /** Whether the recorded footprint reaches more than a pixel past
         *  the widget. */
        public boolean overflows() {
            return this.footL < -1 || this.footT < -1
                    || this.footR > this.screenW + 1
                    || this.footB > this.screenH + 1;
        }

        /** Whether the entry can be moved: a non-button widget or a
         *  floating entry, as long as it is not hidden. */
        public boolean movable() {
            return (this.other || this.floating) && !this.hidden;
        }

        /**
         * Writes the footprint at the stored position into {@code out} as
         * x, y, width and height, in unscaled units.
         */
        public void footprint(float panelScale, int[] out) {
            int l = (int) Math.floor(this.footL / panelScale);
            int t = (int) Math.floor(this.footT / panelScale);
            out[0] = this.x + l;
            out[1] = this.y + t;
            out[2] = (int) Math.ceil(((int) Math.ceil(this.footR / panelScale) - l) * this.userScale);
            out[3] = (int) Math.ceil(((int) Math.ceil(this.footB / panelScale) - t) * this.userScale);
        }

        /** Stores the unscaled position and moves the widget to match. */
        public void moveTo(int x, int y, float scale) {
            this.x = x;
            this.y = y;
            place(Math.round(x * scale), Math.round(y * scale), this.screenW, this.screenH);
        }
    }

    private TitleModWidgets() {}

    /** Writes every entry's screen rect back to its widget. */
    public static void applyPlacements() {
        for (int i = 0; i < TILES.size(); i++) {
            TILES.get(i).apply();
        }
        for (int i = 0; i < PILLS.size(); i++) {
            PILLS.get(i).apply();
        }
        for (int i = 0; i < OTHERS.size(); i++) {
            OTHERS.get(i).apply();
        }
    }

    /** Translation keys that mark a vanilla button. */
    private static final Set<String> VANILLA_KEYS;

    public static boolean isVanilla(GuiEventListener widget) {
        return widget instanceof AbstractWidget w
                && w.getMessage().getContents() instanceof TranslatableContents t
                && VANILLA_KEYS.contains(t.getKey());
    }

    public static final List<Entry> TILES = new ArrayList<>();
    public static final List<Entry> PILLS = new ArrayList<>();
    public static final List<Entry> OTHERS = new ArrayList<>();
    private static final IdentityHashMap<AbstractWidget, Entry> BY_WIDGET = new IdentityHashMap<>();

    /** Occupied rects, four ints each (x, y, w, h). */
    private static int[] blocked;
    private static int blockedCount;

    /** Set by collect() when it found any widget. */
    public static boolean active;

    static {
        try {
            // The string table comes in two encoded parts.
            String[] strings = new String[10];
            int count = readStrings("", '\u0010', 69, strings, 0);
            readStrings("", '\r', 49, strings, count);

            long[] intKeys = new long[9];
            int read = readLongs("", 5895529392990612973L, intKeys, 0);
            readLongs("", 5895529392990612973L, intKeys, read);
            INT_KEYS = intKeys;
            INT_VALUES = new Integer[9];

            TILE_MAX_SIZE = decodeInt(16408, 6693682692839587949L);
            EDGE = decodeInt(30250, 2565537753207273048L);
            SPACING = decodeInt(14345, 240564024986843252L);
            SEARCH_STEP = decodeInt(11265, 3435830834095467632L);
            MAX_COLLAPSED_PILLS = decodeInt(14345, 240564024986843252L);

            long[] longKeys = new long[2];
            readLongs("", 6234371226269361484L, longKeys, 0);
            LONG_KEYS = longKeys;
            LONG_VALUES = new Long[2];

            VANILLA_KEYS = Set.of(strings[7], strings[5], strings[1], strings[4], strings[6],
                    strings[9], strings[3], strings[8], strings[0], strings[2]);
            blocked = new int[decodeInt(2255, 2969750065520511161L)];
        } catch (UnsupportedEncodingException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** Rebuilds the snapshot from the screen's children. */
    public static void collect(List<? extends GuiEventListener> list) {
        clear();
        for (GuiEventListener listener : list) {
            if (!(listener instanceof AbstractWidget widget)) {
                continue;
            }
            if (!(widget instanceof AbstractButton)) {
                OTHERS.add(new Entry(widget, "", true));
                continue;
            }
            Entry entry = new Entry(widget, widget.getMessage().getString().trim(), false);
            BY_WIDGET.put(widget, entry);
            boolean tile = widget instanceof SpriteIconButton
                    || widget.getWidth() <= decodeInt(28869, 8749014976901705906L)
                    && widget.getHeight() <= decodeInt(14956, 7309861020571482652L);
            if (tile) {
                TILES.add(entry);
            } else {
                PILLS.add(entry);
            }
        }
        active = !BY_WIDGET.isEmpty() || !OTHERS.isEmpty();
    }

    public static boolean isStyled(Object o) {
        return active && BY_WIDGET.containsKey(o);
    }

    public static void clear() {
        TILES.clear();
        PILLS.clear();
        OTHERS.clear();
        BY_WIDGET.clear();
        blockedCount = 0;
        active = false;
    }

    /** Forgets only the occupancy map — keeps every element's placement. */
    public static void clearBlocked() {
        blockedCount = 0;
    }

    public static void block(int x, int y, int w, int h) {
        if ((blockedCount + 1) * 4 > blocked.length) {
            blocked = Arrays.copyOf(blocked, blocked.length * 2);
        }
        int i = blockedCount++ * 4;
        blocked[i] = x;
        blocked[i + 1] = y;
        blocked[i + 2] = w;
        blocked[i + 3] = h;
    }

    /** Whether the rect lies inside the window's margins and keeps a gap
     *  of 4 pixels to every blocked rect. */
    public static boolean isFree(int x, int y, int w, int h, int width, int height) {
        if (x < decodeInt(22345, 2985963447985952570L)
                || y < decodeInt(22376, 1097689787709839132L)
                || x + w > width - decodeInt(22376, 1097689787709839132L)
                || y + h > height - decodeInt(22376, 1097689787709839132L)) {
            return false;
        }
        for (int i = 0; i < blockedCount * 4; i += 4) {
            if (x >= blocked[i] + blocked[i + 2] + 4 || x + w + 4 <= blocked[i]) {
                continue;
            }
            if (y < blocked[i + 1] + blocked[i + 3] + 4 && y + h + 4 > blocked[i + 1]) {
                return false;
            }
        }
        return true;
    }

    public static int blockedCount() {
        return blockedCount;
    }

    public static void blockedRect(int index, int[] out) {
        System.arraycopy(blocked, index * 4, out, 0, 4);
    }

    /** Moves the entry to {@code (x, y)} and blocks its footprint if that
     *  footprint is free; otherwise keeps the old position. */
    public static boolean placeAt(Entry e, float panelScale, int width, int height, int x, int y) {
        int[] fp = new int[4];
        int keptX = e.x;
        int keptY = e.y;
        e.x = x;
        e.y = y;
        e.footprint(panelScale, fp);
        boolean clear = isFree(fp[0], fp[1], fp[2], fp[3], width, height);
        if (!clear) {
            e.x = keptX;
            e.y = keptY;
            return false;
        }
        e.hidden = false;
        e.moveTo(x, y, panelScale);
        block(fp[0], fp[1], fp[2], fp[3]);
        return true;
    }

    /**
     * Places the entry at its home position or, when that is taken, at the
     * nearest free spot; hides it when there is none.
     */
    public static boolean placeFree(Entry e, float panelScale, int width, int height, int hx, int hy) {
        int[] fp = new int[4];
        e.x = hx;
        e.y = hy;
        e.footprint(panelScale, fp);
        int dx = fp[0] - hx;
        int dy = fp[1] - hy;
        int w = fp[2];
        int h = fp[3];
        int bestX = 0;
        int bestY = 0;
        long bestScore = decodeLong(22818, 5792266840832271458L);
        if (isFree(fp[0], fp[1], w, h, width, height)) {
            bestX = hx;
            bestY = hy;
            bestScore = 0;
        } else {
            for (int y = decodeInt(22376, 1097689787709839132L);
                 y + h <= height - decodeInt(22376, 1097689787709839132L); y += 3) {
                for (int x = decodeInt(22376, 1097689787709839132L);
                     x + w <= width - decodeInt(22376, 1097689787709839132L); x += 3) {
                    long ddx = x - dx - hx;
                    long ddy = y - dy - hy;
                    long score = ddx * ddx + ddy * ddy;
                    if (score < bestScore
                            && isFree(x, y, w, h, width, height)) {
                        bestScore = score;
                        bestX = x - dx;
                        bestY = y - dy;
                    }
                }
            }
        }
        if (bestScore == decodeLong(23842, 1057176554803290211L)) {
            // No free spot: hide the widget.
            e.hidden = true;
            e.widget.visible = false;
            return false;
        }
        e.hidden = false;
        e.moveTo(bestX, bestY, panelScale);
        block(bestX + dx, bestY + dy, w, h);
        return true;
    }

    /** Decodes an int constant, caching the result. */
    private static int decodeInt(int id, long key) {
        int index = id ^ (int) (key & 0x7fffL) ^ 0x75;
        if (INT_VALUES[index] == null) {
            INT_VALUES[index] = (int) (INT_KEYS[index] ^ key);
        }
        return INT_VALUES[index];
    }

    /** Decodes a long constant, caching the result. */
    private static long decodeLong(int id, long key) {
        int index = (id ^ (int) key ^ 0x3d41) & 0x7fff;
        if (LONG_VALUES[index] == null) {
            LONG_VALUES[index] = LONG_KEYS[index] ^ key;
        }
        return LONG_VALUES[index];
    }

    /** Decodes the length-prefixed chunks of {@code data} into {@code out},
     *  starting at {@code index}; returns the next free index. */
    private static int readStrings(String data, int firstLength, int key, String[] out, int index) {
        int length = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = data.substring(pos, pos + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask = switch (j % 7) {
                    case 0 -> 18;
                    case 1 -> 120;
                    case 2 -> 13;
                    case 3 -> 2;
                    case 4 -> 125;
                    case 5 -> 76;
                    default -> 73;
                };
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            out[index++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length()) {
                return index;
            }
            length = data.charAt(pos);
            pos++;
        }
    }

    /** Reads big-endian 8-byte groups of {@code data} into {@code out},
     *  each xored with {@code key}; returns the next free index. */
    private static int readLongs(String data, long key, long[] out, int index)
            throws UnsupportedEncodingException {
        int pos = 0;
        do {
            byte[] bytes = data.substring(pos, pos + 8).getBytes("");
            pos += 8;
            out[index++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
                    | (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
                    | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                    | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ key;
        } while (pos < data.length());
        return index;
    }
}
