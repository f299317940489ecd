/*
 * Lays out and draws a HUD panel of item cooldowns, either as a vertical list of rows (icon, name,
 * remaining time, progress bar) or as horizontal cells that stack icon, time and bar, each part
 * switched by HudOptions. layout pulls active entries from CooldownTracker, falls back to cached
 * sample rows when preset is set and nothing is active, sorts and trims them, formats the time
 * strings and stores the panel size in lastRenderedW and lastRenderedH. render then draws only
 * from that shared static state, so layout must run before render for the drawing to match the
 * current entries. Layout constants and sample ids are read at class load from packed tables
 * through decodeInt and decodeString, which cache each entry once decoded.
 */
package com.prinolia.util.render;

import com.prinolia.combat.HudOptions;
import com.prinolia.combat.TimerUtils;
import com.prinolia.ui.anim.HudToggleAnim;
import com.prinolia.util.CooldownTracker;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Static-only holder: every field and method is static, and the private constructor keeps the
 * class from being instantiated.
 */
public final class CooldownsRenderer {

    /**
     * Client instance cached at class load; its font measures and draws all text, and its language
     * manager decides when the preview cache is rebuilt.
     */
    private static final Minecraft client;

    /**
     * This size constant and the ones below are fixed once in the static block from the number
     * table and never change afterwards.
     */
    private static final int PAD;
    private static final int ICON;
    private static final int GAP;
    private static final int NAME_TIME_GAP;
    private static final int ROW_GAP;
    private static final int BAR_H;
    private static final int MIN_BAR;
    private static final int CELL_BAR;

    /**
     * Panel size computed by layout; both are set to zero when there is nothing to show, and
     * render uses lastRenderedW to size the box and right-align times.
     */
    public static int lastRenderedW;
    public static int lastRenderedH;

    /**
     * Rows chosen by the last layout call, already sorted and limited; render draws exactly these,
     * so it shows whatever layout last stored.
     */
    private static List<TimerUtils.TimedEntry> rows;
    /**
     * Sample entries built by previewRows, reused until the selected language differs from
     * previewLanguage.
     */
    private static List<TimerUtils.TimedEntry> preview;
    private static String previewLanguage;
    /**
     * Formatted time per row, index-aligned with rows; a slot holds an empty string when times are
     * hidden, so its measured width is zero. layout writes one slot per shown row.
     */
    private static final String[] times;

    /**
     * Encoded tables are filled in the static block; the decoded arrays start with every slot null
     * and are filled lazily by decodeString and decodeInt, one slot at a time.
     */
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;
    private static final long[] encodedInts;
    private static final Integer[] decodedInts;

    /**
     * Passed as the fired value of the shield sample, while the pearl sample uses 1.
     */
    private static final long SHIELD_SAMPLE_TIME = 2L;

    static {
        // The whole initialiser sits in one try so that any failure, checked or not, leaves
        // through sneakyThrow.
        try {
            // string table: chunks prefixed by their length, each char xored with 93 and a seven-step key
            String[] strings = new String[2];
            int count = 0;
            String data = "";
            int dataLength = "".length();
            // The first chunk's length is this literal char value; later lengths are read from the
            // data itself.
            char chunkLength = '\r';
            int pos = -1;
            while (true) {
                // Steps past the length char that precedes each chunk before the chunk is cut out.
                pos++;
                char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
                int j = 0;
                do {
                    int mask;
                    // Cycles through seven masks by position inside the chunk, restarting at j = 0
                    // for every chunk.
                    switch (j % 7) {
                        case 0:
                            mask = 53;
                            break;
                        case 1:
                            mask = 64;
                            break;
                        case 2:
                            mask = 70;
                            break;
                        case 3:
                            mask = 48;
                            break;
                        case 4:
                            mask = 29;
                            break;
                        case 5:
                            mask = 118;
                            break;
                        default:
                            mask = 125;
                            break;
                    }
                    // Each char is xored with 93 combined with the step mask, so position 0 of a
                    // chunk uses 93 ^ 53 = 104.
                    chars[j] = (char) (chars[j] ^ (93 ^ mask));
                    j++;
                } while (j < chars.length);
                // Interning means equal decoded strings share one instance.
                strings[count++] = new String(chars).intern();
                // pos now points at the char after the chunk; reaching the end of the data stops
                // the loop, otherwise that char gives the next chunk's length.
                if ((pos += chunkLength) >= dataLength) {
                    break;
                }
                chunkLength = data.charAt(pos);
            }
            encodedStrings = strings;
            decodedStrings = new String[2];

            // number table: big-endian 8-byte blocks from two blobs, each xored with a fixed mask
            long mask = 6825838337987428486L;
            // Room for 25 values; decodedInts has the same size, and decodeInt indexes both arrays
            // with one slot number.
            long[] values = new long[25];
            int index = 0;
            String blob = "";
            int blobLength = "".length();
            int offset = 0;
            boolean lastBlob = false;
            while (true) {
                // Takes the next eight chars as bytes, so each blob's length is expected to be a
                // multiple of eight.
                byte[] bytes = blob.substring(offset, offset + 8).getBytes("");
                offset += 8;
                // Masks each byte with 0xff before shifting so negative bytes don't sign-extend,
                // then packs the eight bytes big-endian into one long.
                long chunk = (bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                        | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL;
                values[index++] = chunk ^ mask;
                // When the first blob is used up, the loop switches to the second and sets
                // lastBlob; using up the second ends the loop.
                if (offset >= blobLength) {
                    if (lastBlob) {
                        break;
                    }
                    blob = "";
                    blobLength = "".length();
                    offset = 0;
                    lastBlob = true;
                }
            }
            encodedInts = values;
            decodedInts = new Integer[25];

            // Order matters: encodedInts and decodedInts are assigned above, before this first
            // decodeInt call reads them.
            NAME_TIME_GAP = decodeInt(9816, 6255345756729530988L);
            ROW_GAP = decodeInt(31414, 6857383771172275844L);
            CELL_BAR = decodeInt(3185, 6067931126700601424L);
            // GAP and PAD are decoded with identical arguments, so they always hold the same
            // value.
            GAP = decodeInt(20489, 3394911953928432693L);
            BAR_H = decodeInt(10349, 94230779732808797L);
            ICON = decodeInt(3287, 6022021094182416631L);
            PAD = decodeInt(20489, 3394911953928432693L);
            MIN_BAR = decodeInt(13281, 6777852172156194772L);
            client = Minecraft.getInstance();
            // rows starts empty, so render draws nothing until layout has stored rows.
            rows = new ArrayList<>();
            // The length of times caps how many rows layout can format; it must be at least the
            // largest number of rows layout keeps.
            times = new String[decodeInt(3079, 8032574231570837562L)];
        } catch (Throwable thrown) {
            // sneakyThrow throws by itself; this throw only lets the compiler see the block end
            // abruptly, which keeps the final fields definitely assigned.
            throw sneakyThrow(thrown);
        }
    }

    private CooldownsRenderer() {}

    /**
     * Rebuilds the two sample rows only when no cache exists or the selected language code
     * changed, because each sample's name comes from the item's hover name; otherwise it returns
     * the same list object.
     */
    private static List<TimerUtils.TimedEntry> previewRows() {
        String languageCode = client.getLanguageManager().getSelected();
        if (preview == null || !languageCode.equals(previewLanguage)) {
            previewLanguage = languageCode;
            preview = new ArrayList<>();
            // Ender pearl sample with 13 remaining ticks and a fired value of 1; its id and
            // lifetime come from the tables.
            preview.add(sample(decodeString(-25240, -6870), new ItemStack(Items.ENDER_PEARL), decodeInt(15787, 2013526298206650780L), 13.0F, 1L));
            preview.add(sample(decodeString(-25239, -5134), new ItemStack(Items.SHIELD), decodeInt(32091, 6948372940374573421L), 64.0F, SHIELD_SAMPLE_TIME));
        }
        return preview;
    }

    /**
     * Builds a TimedEntry from the id, lifetime and fired value with 0 as the last argument, then
     * sets the stack, its display name and the remaining ticks directly on the entry.
     */
    private static TimerUtils.TimedEntry sample(String id, ItemStack stack, int lifetimeTicks, float remaining, long fired) {
        TimerUtils.TimedEntry e = new TimerUtils.TimedEntry(id, lifetimeTicks, fired, 0L);
        e.stack = stack;
        // Resolves the hover name to plain text once; the entry keeps this string after a language
        // change, which is why previewRows rebuilds its cache.
        e.name = stack.getHoverName().getString();
        e.remainingTicks = remaining;
        return e;
    }

    /**
     * Returns true when at least one row will be drawn; preset enables the sample fallback, and
     * partial and the entry filter go to the tracker.
     */
    public static boolean layout(HudOptions opts, boolean preset, float partial) {
        List<TimerUtils.TimedEntry> active = CooldownTracker.getActiveEntries(partial, opts.entryFilter());

        // in the editor, show sample rows when nothing is on cooldown
        if (active.isEmpty() && preset) {
            // Copies the cached preview, so sorting and limiting work on a new list and the cached
            // list keeps its order.
            active = new ArrayList<>(previewRows());
        }
        TimerUtils.sortEntries(active, opts.sortMode());

        // An empty result covers both nothing active without preset and a limit that leaves no
        // rows; either way the size drops to zero.
        rows = TimerUtils.limitEntries(active, opts.maxEntries());
        if (rows.isEmpty()) {
            lastRenderedW = 0;
            lastRenderedH = 0;
            return false;
        }
        int lineH = client.font.lineHeight;
        int maxName = 0;
        int maxTime = 0;
        for (int i = 0; i < rows.size(); i++) {
            TimerUtils.TimedEntry e = rows.get(i);
            // times[i] pairs with rows.get(i), and render reads the same indices.
            times[i] = opts.showTime() ? TimerUtils.formatSeconds(e.remainingTicks, opts.timeFormat()) : "";
            maxTime = Math.max(maxTime, client.font.width(times[i]));
            // Names count only in vertical mode because horizontal cells never draw them.
            if (opts.showName() && !opts.horizontal()) {
                maxName = Math.max(maxName, client.font.width(e.name));
            }
        }
        if (opts.horizontal()) {
            int cw = cellWidth(opts, maxTime);
            // Horizontal width is a decoded border term plus one cell width per row plus a 4px gap
            // between neighbours; 3 rows with a cw of 20 give 60 + 8 = 68 before the border term.
            lastRenderedW = decodeInt(9067, 5315174625971560271L) + rows.size() * cw + (rows.size() - 1) * 4;
            lastRenderedH = decodeInt(19684, 8179424368440160469L) + cellHeight(opts, lineH);
            return true;
        }
        // The gap between the name and time columns is added only when both have width; with names
        // hidden, nameCol stays 0.
        int nameCol = maxName + (maxName > 0 && maxTime > 0 ? decodeInt(8099, 649109850845045638L) : 0);
        int contentW = nameCol + maxTime;
        if (opts.showBar()) {
            // With a bar, the content is at least a decoded minimum width even when names and
            // times are short.
            contentW = Math.max(contentW, decodeInt(16420, 311247106964110363L));
        }
        lastRenderedW = decodeInt(19684, 8179424368440160469L) + (opts.showIcon() ? decodeInt(164, 4672727383149542541L) : 0) + contentW;
        // Vertical height uses equal row heights with 3px between rows; 4 rows of height 12 give
        // 48 + 9 = 57 before the border term.
        lastRenderedH = decodeInt(19684, 8179424368440160469L) + rows.size() * rowHeight(opts, lineH) + (rows.size() - 1) * 3;
        return true;
    }

    /**
     * Cell width is the widest of the icon (when shown), the widest time and, with a bar, a
     * decoded minimum; it never drops below 1, so a cell with everything hidden still has width.
     */
    private static int cellWidth(HudOptions opts, int maxTime) {
        int cw = Math.max(opts.showIcon() ? decodeInt(32752, 5458582900218856403L) : 0, maxTime);
        if (opts.showBar()) {
            cw = Math.max(cw, decodeInt(11979, 7048742045898363628L));
        }
        return Math.max(cw, 1);
    }

    /**
     * Cell height stacks the icon, one text line and 4px for the bar; with all three hidden it is
     * 1.
     */
    private static int cellHeight(HudOptions opts, int lineH) {
        int content = (opts.showIcon() ? decodeInt(4614, 3846387361359982143L) : 0) + (opts.showTime() ? lineH : 0) + (opts.showBar() ? 4 : 0);
        return Math.max(content, 1);
    }

    /**
     * Name and time share one line, so either adds one line height and the bar adds 4; the row is
     * as tall as the icon when that is taller, and at least 1.
     */
    private static int rowHeight(HudOptions opts, int lineH) {
        int content = (opts.showName() || opts.showTime() ? lineH : 0) + (opts.showBar() ? 4 : 0);
        return Math.max(opts.showIcon() ? decodeInt(19578, 6449268630851989572L) : 0, Math.max(content, 1));
    }

    /**
     * Draws from the state stored by the last layout call, with alpha fading the box and every
     * colour; with no rows it draws nothing, not even the box.
     */
    public static void render(GuiGraphicsExtractor gg, HudOptions opts, float alpha) {
        if (rows.isEmpty()) {
            return;
        }
        HudTextRenderer.drawBox(gg, opts, 0, 0, lastRenderedW, lastRenderedH, alpha);
        int lineH = client.font.lineHeight;
        boolean shadow = opts.style().textShadow;
        // Each colour ORs a decoded constant onto the option colour masked by another decoded
        // constant, then fades the result by alpha; bg colours name text and fill colours time
        // text.
        int bg = HudToggleAnim.fade(decodeInt(12685, 2057683047494208949L) | opts.nameColor() & decodeInt(23825, 183153138434384183L), alpha);
        int fill = HudToggleAnim.fade(decodeInt(1288, 6946513626060159283L) | opts.timeColor() & decodeInt(16620, 5492958665988685014L), alpha);
        // gradStart paints the filled part of each bar and gradEnd its full-length track.
        int gradStart = HudToggleAnim.fade(decodeInt(1288, 6946513626060159283L) | opts.barColor() & decodeInt(16620, 5492958665988685014L), alpha);
        int gradEnd = HudToggleAnim.fade(decodeInt(1288, 6946513626060159283L) | opts.barBackgroundColor() & decodeInt(16620, 5492958665988685014L), alpha);
        if (opts.horizontal()) {
            // Recomputes the widest time from times so that cw matches the width layout used for
            // the panel.
            int maxTime = 0;
            for (int i = 0; i < rows.size(); i++) {
                maxTime = Math.max(maxTime, client.font.width(times[i]));
            }
            int cw = cellWidth(opts, maxTime);
            int x = 4;
            for (int i = 0; i < rows.size(); i++) {
                TimerUtils.TimedEntry e = rows.get(i);
                int ty = 4;
                if (opts.showIcon()) {
                    // Centres the icon within the cell, and the next part starts 17px below it.
                    gg.item((ItemStack) e.stack, x + (cw - decodeInt(32752, 5458582900218856403L)) / 2, ty);
                    ty += 17;
                }
                if (opts.showTime()) {
                    // Centres the time by half the spare width with integer division: a cw of 20
                    // and text width 13 give an offset of 3.
                    gg.text(client.font, times[i], x + (cw - client.font.width(times[i])) / 2, ty, fill, shadow);
                    ty += lineH;
                }
                if (opts.showBar()) {
                    // The bar starts 1px below whatever was drawn above it in the cell.
                    bar(gg, x, ty + 1, cw, e.getProgress(), gradStart, gradEnd);
                }
                // Steps by cw + 4, matching the 4px gaps counted in layout's width.
                x = x + (cw + 4);
            }
            return;
        }
        // Every row shares one content height, the same rowHeight that layout used for the panel
        // height.
        int contentH = rowHeight(opts, lineH);
        int iconW = opts.showIcon() ? decodeInt(164, 4672727383149542541L) : 0;
        int nameX = 4 + iconW;
        // Times are right-aligned 4px inside the panel's right edge, so they rely on lastRenderedW
        // from layout.
        int timeRight = lastRenderedW - 4;
        int y = 4;
        for (int i = 0; i < rows.size(); i++) {
            TimerUtils.TimedEntry e = rows.get(i);
            if (opts.showIcon()) {
                // Centres the icon vertically within the row's content height.
                gg.item((ItemStack) e.stack, 4, y + (contentH - decodeInt(32752, 5458582900218856403L)) / 2);
            }
            boolean twoLines = opts.showName() || opts.showTime();
            int blockH = (twoLines ? lineH : 0) + (opts.showBar() ? 4 : 0);
            // Centres the text-and-bar block in the row: a contentH of 16 and blockH of 13 give an
            // offset of 1, since (16 - 13) / 2 rounds down.
            int ty = y + (contentH - blockH) / 2;
            if (opts.showName()) {
                gg.text(client.font, e.name, nameX, ty, bg, shadow);
            }
            if (opts.showTime()) {
                gg.text(client.font, times[i], timeRight - client.font.width(times[i]), ty, fill, shadow);
            }
            if (opts.showBar()) {
                // The bar spans from the name column to the right edge of the time column; it sits
                // 1px below the text line, or at the block's top when name and time are both
                // hidden.
                bar(gg, nameX, ty + (twoLines ? lineH + 1 : 0), timeRight - nameX, e.getProgress(), gradStart, gradEnd);
            }
            // Advances by contentH + 3, matching the 3px row gaps counted in layout's height.
            y = y + (contentH + 3);
        }
    }

    /**
     * Draws a 2px-high bar: first the full-width track in end, then the progress part in start
     * over it.
     */
    private static void bar(GuiGraphicsExtractor gg, int x, int y, int w, float progress, int start, int end) {
        gg.fill(x, y, x + w, y + 2, end);
        // Rounds width times progress: a width of 50 and progress 0.3 give 15px, while progress
        // 0.009 gives round(0.45) = 0, so only the track shows.
        int fill = Math.round(w * progress);
        if (fill > 0) {
            gg.fill(x, y, x + fill, y + 2, start);
        }
    }

    // decodes and caches an entry of the string table; the key's two bytes seed alternating rolling xor streams
    private static String decodeString(int id, int key) {
        // The slot comes from the low 16 bits of id xored with a constant, and it must land inside
        // the two-entry table.
        int index = (id ^ 0xffff9d68) & 0xffff;
        // Each slot is decoded once; later calls return the cached interned string.
        if (decodedStrings[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            // Picks a per-string offset from a fixed lookup keyed by the low byte of the
            // still-encoded first char; a low byte of 255 falls to the final value.
            int shift = (chars[0] & 0xFF) == 0 ? 45
                    : (chars[0] & 0xFF) == 1 ? 44
                    : (chars[0] & 0xFF) == 2 ? 239
                    : (chars[0] & 0xFF) == 3 ? 74
                    : (chars[0] & 0xFF) == 4 ? 106
                    : (chars[0] & 0xFF) == 5 ? 216
                    : (chars[0] & 0xFF) == 6 ? 52
                    : (chars[0] & 0xFF) == 7 ? 132
                    : (chars[0] & 0xFF) == 8 ? 126
                    : (chars[0] & 0xFF) == 9 ? 56
                    : (chars[0] & 0xFF) == 10 ? 113
                    : (chars[0] & 0xFF) == 11 ? 229
                    : (chars[0] & 0xFF) == 12 ? 148
                    : (chars[0] & 0xFF) == 13 ? 203
                    : (chars[0] & 0xFF) == 14 ? 26
                    : (chars[0] & 0xFF) == 15 ? 205
                    : (chars[0] & 0xFF) == 16 ? 87
                    : (chars[0] & 0xFF) == 17 ? 178
                    : (chars[0] & 0xFF) == 18 ? 77
                    : (chars[0] & 0xFF) == 19 ? 122
                    : (chars[0] & 0xFF) == 20 ? 193
                    : (chars[0] & 0xFF) == 21 ? 241
                    : (chars[0] & 0xFF) == 22 ? 19
                    : (chars[0] & 0xFF) == 23 ? 242
                    : (chars[0] & 0xFF) == 24 ? 9
                    : (chars[0] & 0xFF) == 25 ? 27
                    : (chars[0] & 0xFF) == 26 ? 21
                    : (chars[0] & 0xFF) == 27 ? 10
                    : (chars[0] & 0xFF) == 28 ? 252
                    : (chars[0] & 0xFF) == 29 ? 250
                    : (chars[0] & 0xFF) == 30 ? 174
                    : (chars[0] & 0xFF) == 31 ? 176
                    : (chars[0] & 0xFF) == 32 ? 213
                    : (chars[0] & 0xFF) == 33 ? 220
                    : (chars[0] & 0xFF) == 34 ? 51
                    : (chars[0] & 0xFF) == 35 ? 240
                    : (chars[0] & 0xFF) == 36 ? 195
                    : (chars[0] & 0xFF) == 37 ? 55
                    : (chars[0] & 0xFF) == 38 ? 165
                    : (chars[0] & 0xFF) == 39 ? 59
                    : (chars[0] & 0xFF) == 40 ? 234
                    : (chars[0] & 0xFF) == 41 ? 185
                    : (chars[0] & 0xFF) == 42 ? 83
                    : (chars[0] & 0xFF) == 43 ? 147
                    : (chars[0] & 0xFF) == 44 ? 65
                    : (chars[0] & 0xFF) == 45 ? 199
                    : (chars[0] & 0xFF) == 46 ? 38
                    : (chars[0] & 0xFF) == 47 ? 181
                    : (chars[0] & 0xFF) == 48 ? 118
                    : (chars[0] & 0xFF) == 49 ? 20
                    : (chars[0] & 0xFF) == 50 ? 187
                    : (chars[0] & 0xFF) == 51 ? 215
                    : (chars[0] & 0xFF) == 52 ? 11
                    : (chars[0] & 0xFF) == 53 ? 191
                    : (chars[0] & 0xFF) == 54 ? 192
                    : (chars[0] & 0xFF) == 55 ? 171
                    : (chars[0] & 0xFF) == 56 ? 69
                    : (chars[0] & 0xFF) == 57 ? 125
                    : (chars[0] & 0xFF) == 58 ? 138
                    : (chars[0] & 0xFF) == 59 ? 33
                    : (chars[0] & 0xFF) == 60 ? 3
                    : (chars[0] & 0xFF) == 61 ? 233
                    : (chars[0] & 0xFF) == 62 ? 43
                    : (chars[0] & 0xFF) == 63 ? 4
                    : (chars[0] & 0xFF) == 64 ? 96
                    : (chars[0] & 0xFF) == 65 ? 146
                    : (chars[0] & 0xFF) == 66 ? 141
                    : (chars[0] & 0xFF) == 67 ? 24
                    : (chars[0] & 0xFF) == 68 ? 62
                    : (chars[0] & 0xFF) == 69 ? 153
                    : (chars[0] & 0xFF) == 70 ? 25
                    : (chars[0] & 0xFF) == 71 ? 109
                    : (chars[0] & 0xFF) == 72 ? 47
                    : (chars[0] & 0xFF) == 73 ? 30
                    : (chars[0] & 0xFF) == 74 ? 202
                    : (chars[0] & 0xFF) == 75 ? 22
                    : (chars[0] & 0xFF) == 76 ? 123
                    : (chars[0] & 0xFF) == 77 ? 127
                    : (chars[0] & 0xFF) == 78 ? 145
                    : (chars[0] & 0xFF) == 79 ? 184
                    : (chars[0] & 0xFF) == 80 ? 88
                    : (chars[0] & 0xFF) == 81 ? 190
                    : (chars[0] & 0xFF) == 82 ? 50
                    : (chars[0] & 0xFF) == 83 ? 93
                    : (chars[0] & 0xFF) == 84 ? 157
                    : (chars[0] & 0xFF) == 85 ? 42
                    : (chars[0] & 0xFF) == 86 ? 119
                    : (chars[0] & 0xFF) == 87 ? 102
                    : (chars[0] & 0xFF) == 88 ? 134
                    : (chars[0] & 0xFF) == 89 ? 144
                    : (chars[0] & 0xFF) == 90 ? 23
                    : (chars[0] & 0xFF) == 91 ? 41
                    : (chars[0] & 0xFF) == 92 ? 238
                    : (chars[0] & 0xFF) == 93 ? 149
                    : (chars[0] & 0xFF) == 94 ? 110
                    : (chars[0] & 0xFF) == 95 ? 92
                    : (chars[0] & 0xFF) == 96 ? 100
                    : (chars[0] & 0xFF) == 97 ? 217
                    : (chars[0] & 0xFF) == 98 ? 63
                    : (chars[0] & 0xFF) == 99 ? 226
                    : (chars[0] & 0xFF) == 100 ? 212
                    : (chars[0] & 0xFF) == 101 ? 249
                    : (chars[0] & 0xFF) == 102 ? 82
                    : (chars[0] & 0xFF) == 103 ? 16
                    : (chars[0] & 0xFF) == 104 ? 167
                    : (chars[0] & 0xFF) == 105 ? 97
                    : (chars[0] & 0xFF) == 106 ? 150
                    : (chars[0] & 0xFF) == 107 ? 6
                    : (chars[0] & 0xFF) == 108 ? 84
                    : (chars[0] & 0xFF) == 109 ? 209
                    : (chars[0] & 0xFF) == 110 ? 188
                    : (chars[0] & 0xFF) == 111 ? 79
                    : (chars[0] & 0xFF) == 112 ? 173
                    : (chars[0] & 0xFF) == 113 ? 219
                    : (chars[0] & 0xFF) == 114 ? 61
                    : (chars[0] & 0xFF) == 115 ? 198
                    : (chars[0] & 0xFF) == 116 ? 130
                    : (chars[0] & 0xFF) == 117 ? 162
                    : (chars[0] & 0xFF) == 118 ? 60
                    : (chars[0] & 0xFF) == 119 ? 128
                    : (chars[0] & 0xFF) == 120 ? 177
                    : (chars[0] & 0xFF) == 121 ? 232
                    : (chars[0] & 0xFF) == 122 ? 114
                    : (chars[0] & 0xFF) == 123 ? 108
                    : (chars[0] & 0xFF) == 124 ? 36
                    : (chars[0] & 0xFF) == 125 ? 143
                    : (chars[0] & 0xFF) == 126 ? 121
                    : (chars[0] & 0xFF) == 127 ? 129
                    : (chars[0] & 0xFF) == 128 ? 72
                    : (chars[0] & 0xFF) == 129 ? 80
                    : (chars[0] & 0xFF) == 130 ? 48
                    : (chars[0] & 0xFF) == 131 ? 194
                    : (chars[0] & 0xFF) == 132 ? 189
                    : (chars[0] & 0xFF) == 133 ? 1
                    : (chars[0] & 0xFF) == 134 ? 35
                    : (chars[0] & 0xFF) == 135 ? 2
                    : (chars[0] & 0xFF) == 136 ? 201
                    : (chars[0] & 0xFF) == 137 ? 115
                    : (chars[0] & 0xFF) == 138 ? 116
                    : (chars[0] & 0xFF) == 139 ? 37
                    : (chars[0] & 0xFF) == 140 ? 224
                    : (chars[0] & 0xFF) == 141 ? 159
                    : (chars[0] & 0xFF) == 142 ? 68
                    : (chars[0] & 0xFF) == 143 ? 40
                    : (chars[0] & 0xFF) == 144 ? 230
                    : (chars[0] & 0xFF) == 145 ? 5
                    : (chars[0] & 0xFF) == 146 ? 168
                    : (chars[0] & 0xFF) == 147 ? 183
                    : (chars[0] & 0xFF) == 148 ? 155
                    : (chars[0] & 0xFF) == 149 ? 158
                    : (chars[0] & 0xFF) == 150 ? 244
                    : (chars[0] & 0xFF) == 151 ? 246
                    : (chars[0] & 0xFF) == 152 ? 14
                    : (chars[0] & 0xFF) == 153 ? 136
                    : (chars[0] & 0xFF) == 154 ? 73
                    : (chars[0] & 0xFF) == 155 ? 76
                    : (chars[0] & 0xFF) == 156 ? 166
                    : (chars[0] & 0xFF) == 157 ? 111
                    : (chars[0] & 0xFF) == 158 ? 99
                    : (chars[0] & 0xFF) == 159 ? 223
                    : (chars[0] & 0xFF) == 160 ? 243
                    : (chars[0] & 0xFF) == 161 ? 95
                    : (chars[0] & 0xFF) == 162 ? 32
                    : (chars[0] & 0xFF) == 163 ? 218
                    : (chars[0] & 0xFF) == 164 ? 90
                    : (chars[0] & 0xFF) == 165 ? 85
                    : (chars[0] & 0xFF) == 166 ? 255
                    : (chars[0] & 0xFF) == 167 ? 54
                    : (chars[0] & 0xFF) == 168 ? 13
                    : (chars[0] & 0xFF) == 169 ? 105
                    : (chars[0] & 0xFF) == 170 ? 210
                    : (chars[0] & 0xFF) == 171 ? 107
                    : (chars[0] & 0xFF) == 172 ? 164
                    : (chars[0] & 0xFF) == 173 ? 237
                    : (chars[0] & 0xFF) == 174 ? 169
                    : (chars[0] & 0xFF) == 175 ? 8
                    : (chars[0] & 0xFF) == 176 ? 124
                    : (chars[0] & 0xFF) == 177 ? 182
                    : (chars[0] & 0xFF) == 178 ? 170
                    : (chars[0] & 0xFF) == 179 ? 104
                    : (chars[0] & 0xFF) == 180 ? 245
                    : (chars[0] & 0xFF) == 181 ? 66
                    : (chars[0] & 0xFF) == 182 ? 204
                    : (chars[0] & 0xFF) == 183 ? 7
                    : (chars[0] & 0xFF) == 184 ? 17
                    : (chars[0] & 0xFF) == 185 ? 228
                    : (chars[0] & 0xFF) == 186 ? 49
                    : (chars[0] & 0xFF) == 187 ? 64
                    : (chars[0] & 0xFF) == 188 ? 180
                    : (chars[0] & 0xFF) == 189 ? 28
                    : (chars[0] & 0xFF) == 190 ? 53
                    : (chars[0] & 0xFF) == 191 ? 251
                    : (chars[0] & 0xFF) == 192 ? 151
                    : (chars[0] & 0xFF) == 193 ? 0
                    : (chars[0] & 0xFF) == 194 ? 211
                    : (chars[0] & 0xFF) == 195 ? 142
                    : (chars[0] & 0xFF) == 196 ? 139
                    : (chars[0] & 0xFF) == 197 ? 71
                    : (chars[0] & 0xFF) == 198 ? 39
                    : (chars[0] & 0xFF) == 199 ? 222
                    : (chars[0] & 0xFF) == 200 ? 18
                    : (chars[0] & 0xFF) == 201 ? 12
                    : (chars[0] & 0xFF) == 202 ? 101
                    : (chars[0] & 0xFF) == 203 ? 58
                    : (chars[0] & 0xFF) == 204 ? 131
                    : (chars[0] & 0xFF) == 205 ? 135
                    : (chars[0] & 0xFF) == 206 ? 137
                    : (chars[0] & 0xFF) == 207 ? 235
                    : (chars[0] & 0xFF) == 208 ? 248
                    : (chars[0] & 0xFF) == 209 ? 133
                    : (chars[0] & 0xFF) == 210 ? 214
                    : (chars[0] & 0xFF) == 211 ? 120
                    : (chars[0] & 0xFF) == 212 ? 94
                    : (chars[0] & 0xFF) == 213 ? 208
                    : (chars[0] & 0xFF) == 214 ? 78
                    : (chars[0] & 0xFF) == 215 ? 196
                    : (chars[0] & 0xFF) == 216 ? 161
                    : (chars[0] & 0xFF) == 217 ? 91
                    : (chars[0] & 0xFF) == 218 ? 140
                    : (chars[0] & 0xFF) == 219 ? 103
                    : (chars[0] & 0xFF) == 220 ? 231
                    : (chars[0] & 0xFF) == 221 ? 236
                    : (chars[0] & 0xFF) == 222 ? 57
                    : (chars[0] & 0xFF) == 223 ? 160
                    : (chars[0] & 0xFF) == 224 ? 86
                    : (chars[0] & 0xFF) == 225 ? 253
                    : (chars[0] & 0xFF) == 226 ? 46
                    : (chars[0] & 0xFF) == 227 ? 67
                    : (chars[0] & 0xFF) == 228 ? 206
                    : (chars[0] & 0xFF) == 229 ? 81
                    : (chars[0] & 0xFF) == 230 ? 197
                    : (chars[0] & 0xFF) == 231 ? 70
                    : (chars[0] & 0xFF) == 232 ? 186
                    : (chars[0] & 0xFF) == 233 ? 225
                    : (chars[0] & 0xFF) == 234 ? 89
                    : (chars[0] & 0xFF) == 235 ? 117
                    : (chars[0] & 0xFF) == 236 ? 152
                    : (chars[0] & 0xFF) == 237 ? 172
                    : (chars[0] & 0xFF) == 238 ? 207
                    : (chars[0] & 0xFF) == 239 ? 98
                    : (chars[0] & 0xFF) == 240 ? 75
                    : (chars[0] & 0xFF) == 241 ? 29
                    : (chars[0] & 0xFF) == 242 ? 227
                    : (chars[0] & 0xFF) == 243 ? 175
                    : (chars[0] & 0xFF) == 244 ? 247
                    : (chars[0] & 0xFF) == 245 ? 112
                    : (chars[0] & 0xFF) == 246 ? 179
                    : (chars[0] & 0xFF) == 247 ? 15
                    : (chars[0] & 0xFF) == 248 ? 200
                    : (chars[0] & 0xFF) == 249 ? 156
                    : (chars[0] & 0xFF) == 250 ? 34
                    : (chars[0] & 0xFF) == 251 ? 221
                    : (chars[0] & 0xFF) == 252 ? 163
                    : (chars[0] & 0xFF) == 253 ? 254
                    : (chars[0] & 0xFF) == 254 ? 31
                    : 154;
            // The key's low byte minus the offset, wrapped into 0–255: a low byte of 10 with an
            // offset of 45 gives -35, then 221.
            int lo = (key & 0xFF) - shift;
            if (lo < 0) {
                lo += 256;
            }
            // The same wrap applies to the second byte of the key's low 16 bits.
            int hi = ((key & 0xFFFF) >>> 8) - shift;
            if (hi < 0) {
                hi += 256;
            }
            // Even positions use the lo stream and odd ones the hi stream; after each char its
            // stream rotates its 8 bits right by 3 and mixes in the char just decoded, so each
            // output depends on all earlier chars of the same parity.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] ^= lo;
                    lo = ((lo >>> 3 | lo << 5) ^ chars[i]) & 0xFF;
                } else {
                    chars[i] ^= hi;
                    hi = ((hi >>> 3 | hi << 5) ^ chars[i]) & 0xFF;
                }
            }
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }

    // decodes and caches an entry of the number table
    private static int decodeInt(int id, long key) {
        // The slot number comes from id, the low 15 bits of key and a constant; it must fall
        // within the 25 slots, and the same id and key always give the same slot.
        int index = id ^ (int) (key & 0x7fffL) ^ 0x7c31;
        if (decodedInts[index] == null) {
            // Xors the stored long with the full key and keeps the low 32 bits, boxed and cached
            // so repeated lookups skip the work.
            decodedInts[index] = (int) (encodedInts[index] ^ key);
        }
        return decodedInts[index];
    }

    // rethrows any throwable without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is unchecked and erased, so a checked exception passes
        // through without being declared or wrapped.
        throw (T) thrown;
    }
}
