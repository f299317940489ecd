/*
 * Draws a HUD panel of item counts, each row showing an icon, an optional name and a count, and
 * also works out those counts from the player's inventory. updateItemCounts builds an ordered
 * item-to-count map and passes it to the module only when it differs from the current one. Each
 * frame, render reads that map and rebuilds the cached Row list through ensureRows only when the
 * map reference, style or name setting has changed. It then sizes and draws the background box and
 * walks a cursor across the rows, drawing icons and text. Row scale eases toward a target using
 * the time step from animationStep. Constants come from the memoising decodeInt, decodeLong and
 * decodeString lookups over tables that the static initializer fills.
 */
package com.prinolia.util.render;

import com.prinolia.combat.AlphaPacker;
import com.prinolia.combat.CountFormatter;
import com.prinolia.combat.ItemCounterModule;
import com.prinolia.PrinoLia;
import com.prinolia.ui.HudRenderer;
import com.prinolia.ui.anim.HudToggleAnim;
import com.prinolia.util.LeafRenderUtil;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class ItemCounterRenderer {
    /**
     * Width and height of the box most recently sized by render, including the no-player preview
     * path, so other code can read the panel's extents after a frame.
     */
    public static int lastRenderedW;
    public static int lastRenderedH;
    private static final Minecraft client;
    /**
     * Last animation value per item, keyed by reference. A row stores its outgoing item's value
     * here when it switches to another item, and reads it back when an item takes over a row, so
     * that item's scale resumes instead of restarting at 1.
     */
    private static final Map<Item, Float> itemAnimations;
    /**
     * Time for the gap between a row's animation value and its target to halve; animationStep
     * turns elapsed milliseconds into a per-frame fraction from this.
     */
    private static final float ANIMATION_HALF_LIFE_MS = 71.0f;
    /**
     * Hover names per item, filled lazily in ensureRows so a rebuild only asks the stack for a
     * name the first time an item is seen.
     */
    private static final Map<Item, String> nameCache;
    /**
     * Millisecond timestamp of the previous animationStep call; zero means no call yet, which
     * makes the first step zero.
     */
    private static long lastAnimAt;

    // Reused per-frame row model (avoids per-frame allocation)
    private static final ArrayList<Row> rows;
    private static Map<Item, Integer> rowsFor; // the reference currently reflected in rows
    /**
     * Style and name flag the rows were last built with; together with rowsFor they form the key
     * that decides whether ensureRows may skip its rebuild.
     */
    private static int rowsStyle;
    private static boolean rowsNames;
    /**
     * Sample counts shown in the editor preview, built once on first use by previewCounts().
     */
    private static Map<Item, Integer> previewCounts;
    /**
     * Encoded text entries filled by the static initializer; decodedStrings memoises each entry
     * after its first decodeString call, by the same index.
     */
    private static final String[] strings;
    private static final String[] decodedStrings;
    /**
     * Integer table built in the static initializer and read by decodeInt, which caches each
     * converted value in intCache at the same index.
     */
    private static final long[] intKeys;
    private static final Integer[] intCache;
    /**
     * Long table read by decodeLong, with longCache memoising each result by index.
     */
    private static final long[] longValues;
    private static final Long[] longCache;

    // Builds the encoded constant tables, then initialises the renderer state
    static {
        // Any Throwable during setup, checked or not, is passed on unchanged through rethrow, so
        // class initialisation fails with the original error.
        try {
            String[] encrypted = new String[2];
            int stringCount = 0;
            String data = "";
            int dataLength = data.length();
            // Only the first entry's length is fixed. After each entry, the character at the new
            // offset gives the next entry's length, and the offset++ at the top of the loop then
            // skips that length character.
            int chunkLength = 4;
            int offset = -1;
            while (true) {
                offset++;
                char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    // Each character of an entry is XORed with a value that depends on its
                    // position modulo 7, so the pattern repeats every seven characters.
                    switch (index % 7) {
                        case 0:
                            mask = 25;
                            break;
                        case 1:
                            mask = 79;
                            break;
                        case 2:
                            mask = 103;
                            break;
                        case 3:
                            mask = 51;
                            break;
                        case 4:
                            mask = 89;
                            break;
                        case 5:
                            mask = 99;
                            break;
                        default:
                            mask = 67;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (101 ^ mask));
                    index++;
                } while (index < chars.length);
                // Decoded entries are stored in order and interned; the loop ends once the offset
                // reaches the end of the data.
                encrypted[stringCount++] = new String(chars).intern();
                if ((offset += chunkLength) >= dataLength) {
                    break;
                }
                chunkLength = data.charAt(offset);
            }
            strings = encrypted;
            decodedStrings = new String[2];

            // Every 8 characters become one long: their bytes are packed big-endian and XORed with
            // a fixed constant. Two source strings are read one after the other into the same
            // 14-slot array.
            long[] keys = new long[14];
            int keyCount = 0;
            String keyData = "";
            int keyDataLength = keyData.length();
            int keyOffset = 0;
            boolean secondPart = false;
            while (true) {
                int start = keyOffset;
                keyOffset += 8;
                byte[] bytes = keyData.substring(start, keyOffset).getBytes("");
                keys[keyCount++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                        | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ 5911228545816639760L;
                // When the first source is used up, the secondPart flag switches reading to the
                // second one; reaching the end of the second ends the loop.
                if (keyOffset >= keyDataLength) {
                    if (secondPart) {
                        break;
                    }
                    secondPart = true;
                    keyData = "";
                    keyDataLength = keyData.length();
                    keyOffset = 0;
                }
            }
            intKeys = keys;
            intCache = new Integer[14];

            // The same 8-byte big-endian packing with a different constant, from a single source
            // into two slots, read later by decodeLong.
            long[] longKeys = new long[2];
            int longCount = 0;
            String longData = "";
            int longDataLength = longData.length();
            int longOffset = 0;
            do {
                int start = longOffset;
                longOffset += 8;
                byte[] bytes = longData.substring(start, longOffset).getBytes("");
                longKeys[longCount++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
                        | (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
                        | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ 4653741607395255506L;
            } while (longOffset < longDataLength);
            longValues = longKeys;
            longCache = new Long[2];

            // These assignments run only after every table above is filled, because decodeInt
            // reads intKeys.
            lastRenderedW = decodeInt(22778, 7008909676004169124L);
            lastRenderedH = decodeInt(9004, 6216394655728414327L);
            client = Minecraft.getInstance();
            // Identity maps compare Item keys by reference, matching the reference checks in
            // ensureRows and sameCounts.
            itemAnimations = new IdentityHashMap<>();
            nameCache = new IdentityHashMap<>();
            lastAnimAt = 0L;
            rows = new ArrayList<>();
            rowsFor = null;
            // Starting with rowsFor null and an impossible style of -1 means the first ensureRows
            // call always rebuilds.
            rowsStyle = -1;
            rowsNames = false;
            previewCounts = null;
        } catch (Throwable t) {
            // The returned value is never used, since rethrow always throws; writing throw here
            // ends the path so the final static fields count as definitely assigned.
            throw rethrow(t);
        }
    }

    /**
     * One displayed line. Count text, name and their pixel widths are cached at rebuild time so
     * render measures no strings per frame; anim starts at 1, which is full scale.
     */
    private static final class Row {
        Item item;
        ItemStack stack;
        int count;
        String text;   // cached count text
        int textW;     // cached width of text
        String name;   // cached item name (null when names hidden)
        int nameW;
        float anim = 1.0f;
    }

    /**
     * Builds the preview map once and reuses it. LinkedHashMap keeps the insertion order arrow,
     * ender pearl, golden apple, which becomes the row order in the preview.
     */
    private static Map<Item, Integer> previewCounts() {
        if (previewCounts == null) {
            Map<Item, Integer> preview = new LinkedHashMap<>();
            preview.put(Items.ARROW, decodeInt(15633, 1308400458228772939L));
            preview.put(Items.ENDER_PEARL, decodeInt(17709, 4461740568696375416L));
            preview.put(Items.GOLDEN_APPLE, 3);
            previewCounts = preview;
        }
        return previewCounts;
    }

    private static void ensureRows(ItemCounterModule module, Map<Item, Integer> counts) {
        // rows are still valid for this map and style
        if (counts == rowsFor && rowsStyle == module.getStyle() && rowsNames == module.showNames()) {
            return;
        }
        rowsFor = counts;
        rowsStyle = module.getStyle();
        rowsNames = module.showNames();

        // bound the name cache
        if (nameCache.size() > decodeInt(21931, 217976327652006143L)) nameCache.clear();

        int i = 0;
        for (Map.Entry<Item, Integer> entry : counts.entrySet()) {
            // Rows are reused by position. The i-th map entry fills the i-th existing Row, and a
            // new Row is added only when the list is shorter than the map.
            Row row = i < rows.size() ? rows.get(i) : null;
            if (row == null) {
                row = new Row();
                rows.add(row);
            }
            i++;

            Item item = entry.getKey();
            int count = entry.getValue();

            // A row that now holds a different item, or has never held one, gets a fresh
            // ItemStack. Before that, the outgoing item's anim is saved, and the new item's saved
            // anim is restored, or 1 if none was saved.
            if (row.item != item || row.stack == null) {
                // remember the outgoing item's animation state before the row is reused
                if (row.item != null) {
                    // The animation memory is cleared as a whole once it grows past the same
                    // decoded bound as the name cache.
                    if (itemAnimations.size() > decodeInt(21931, 217976327652006143L)) {
                        itemAnimations.clear();
                    }
                    itemAnimations.put(row.item, row.anim);
                }
                row.item = item;
                row.stack = new ItemStack(item);
                Float saved = itemAnimations.get(item);
                row.anim = saved == null ? 1.0f : saved;
            }

            // Count text and width are redone for every row on each rebuild, even when the item is
            // unchanged, because a style change alone also triggers a rebuild.
            row.count = count;
            row.text = CountFormatter.format(rowsStyle, count);
            row.textW = client.font.width(row.text);
            if (rowsNames) {
                String name = nameCache.get(item);
                if (name == null) {
                    name = row.stack.getHoverName().getString();
                    nameCache.put(item, name);
                }
                row.name = name;
                row.nameW = client.font.width(name);
            } else {
                row.name = null;
                row.nameW = 0;
            }
        }

        while (rows.size() > i) rows.remove(rows.size() - 1);
    }

    /**
     * Draws one frame of the panel at the origin of the current transform and records its size.
     * The alpha from the toggle animation fades every colour drawn.
     */
    public static void render(GuiGraphicsExtractor drawContext, float alpha) {
        ItemCounterModule module = PrinoLia.modManager.getModule(ItemCounterModule.class);
        // Without the module nothing is drawn, and lastRenderedW and lastRenderedH keep their
        // previous values.
        if (module == null) return;

        boolean preview = HudRenderer.editorPreviewMode;
        // With no player, only the editor preview gets a size, and nothing is drawn. Width is the
        // row hint, plus 4, plus the placeholder text width, plus 4; height is the larger of the
        // row hint and a decoded value.
        if (client.player == null) {
            if (!preview) return;
            int sz = module.getRowHeightHint();
            lastRenderedW = sz + 4 + client.font.width(decodeString(20839, 7624)) + 4;
            Objects.requireNonNull(client.font);
            lastRenderedH = Math.max(sz, decodeInt(5602, 3107354910104721587L));
            return;
        }
        // In preview mode the panel renders even while the module is inactive.
        if (!module.isActive() && !preview) return;

        float opacity = module.getOpacity();
        // The background colour is masked by one decoded constant and ORed with the opacity scaled
        // to 0..255, shifted by another decoded amount. For example, opacity 0.5 gives (int) 127.5
        // = 127 before the shift.
        int bg = module.getBgColor() & decodeInt(17247, 3236331044549316105L)
                | (int) (opacity * 255.0f) << decodeInt(18065, 8392897761740671945L);
        bg = HudToggleAnim.fade(bg, alpha);
        final int padding = module.getPadding();
        boolean shadow = module.getShadow();

        Map<Item, Integer> counts = module.getCounts();
        boolean countsEmpty = counts == null || counts.isEmpty();
        // Outside the preview, an empty or missing map draws nothing. In the preview, the sample
        // map takes its place.
        if (countsEmpty) {
            if (!preview) return;
            counts = previewCounts();
            countsEmpty = counts.isEmpty();
        }
        // Fallback box with a single text line. Width is the row hint, spacing, text width and
        // padding on both sides; height adds padding only once; the text is centred vertically in
        // the box.
        if (countsEmpty) {
            int rowSz = module.getRowHeightHint();
            int w = rowSz + module.getSpacing() + client.font.width(decodeString(20838, 3945)) + padding * 2;
            Objects.requireNonNull(client.font);
            int h = Math.max(rowSz, decodeInt(10784, 4139227852426880895L)) + padding;
            drawBox(drawContext, module, w, h, bg, opacity, alpha);
            lastRenderedW = w;
            lastRenderedH = h;
            int textX = padding + rowSz + module.getSpacing();
            Objects.requireNonNull(client.font);
            drawContext.text(client.font, decodeString(20838, 3945), textX, (h - decodeInt(10784, 4139227852426880895L)) / 2, HudToggleAnim.fade(withOpacity(decodeInt(17931, 5328872829932620626L), opacity), alpha), shadow);
            return;
        }

        // Rows must be current before the widths below are measured from them.
        ensureRows(module, counts);

        int iconSize = module.getRowHeightHint();
        int iconGap = module.getSpacing();
        Objects.requireNonNull(client.font);
        int rowH = Math.max(iconSize, decodeInt(10784, 4139227852426880895L));
        // With icons hidden, the icon column and its gap collapse to zero, in both the size
        // formulas and the cursor walk.
        int iconW = module.showIcons() ? iconSize + iconGap : 0;
        boolean horizontal = module.isHorizontal();
        boolean showNames = module.showNames();

        // uniform column widths so every row aligns
        int textW = 0, nameW = 0;
        for (Row row : rows) {
            if (row.textW > textW) textW = row.textW;
            if (row.nameW > nameW) nameW = row.nameW;
        }
        // Width of one item's text area: the widest count, plus the widest name and a gap when
        // names are shown. For example, counts 12 px wide and names 40 px wide with spacing 2 give
        // 54.
        int itemW = textW + (showNames ? nameW + iconGap : 0);
        // n rows have n-1 gaps between them; max guards the zero-row case.
        final int gap = Math.max(0, rows.size() - 1) * iconGap;

        // exact box extents — must mirror the cursor walk below so the background hugs the content
        int w, h;
        if (horizontal) {
            // For example, padding 2, three rows, iconW 18, itemW 54 and spacing 2 give w = 4 + 3
            // × 72 + 4 = 224. Vertically, with rowH 16, h = 4 + 48 + 4 = 56.
            w = padding * 2 + rows.size() * (iconW + itemW) + gap;
            h = rowH + padding * 2;
        } else {
            w = padding * 2 + iconW + itemW;
            h = padding * 2 + rows.size() * rowH + gap;
        }

        drawBox(drawContext, module, w, h, bg, opacity, alpha);
        lastRenderedW = w;
        lastRenderedH = h;
        int x = padding, y = padding;
        // Scale of the icon relative to the 16-pixel item size; a row hint of 16 gives 1.0, and 24
        // gives 1.5.
        final float big = iconSize / 16.0f;
        int textColor = HudToggleAnim.fade(withOpacity(module.getTextColor() | decodeInt(27197, 7235728238422878048L), opacity), alpha);
        int zeroColor = HudToggleAnim.fade(withOpacity(decodeInt(758, 7735492786117283750L), opacity), alpha);
        boolean anim = module.isAnimated();
        // Computed once per frame and shared by every row. It is called even when animation is
        // off, so lastAnimAt stays current and re-enabling it does not produce one huge step.
        float speed = animationStep(anim);

        for (int i = 0; i < rows.size(); i++) {
            Row row = rows.get(i);
            int count = row.count;
            // Rows with a count ease toward full scale and empty rows toward 0.8. With animation
            // on, each frame closes the fraction speed of the remaining gap; with it off, the
            // value snaps to the target.
            final float target = count > 0 ? 1.0f : 0.8f;
            if (anim) {
                row.anim += (target - row.anim) * speed;
            } else {
                row.anim = target;
            }

            // icon
            if (module.showIcons()) {
                // Only rows with a count and animation on use the animated value. Zero-count rows
                // draw at the base scale, so their stored 0.8 matters only as the starting point
                // when their count returns.
                float s = count > 0 && anim ? big * row.anim : big;
                float centerX = x + iconSize / 2.0f;
                float centerY = y + iconSize / 2.0f;
                // At unit scale the icon is drawn directly at the cursor. Otherwise a scale is
                // pushed around the icon's centre, and the 16-pixel icon is drawn 8 pixels up and
                // left of that centre so it stays centred.
                if (s != 1.0f) {
                    LeafRenderUtil.pushScaledTranslation(drawContext, centerX, centerY, s);
                    drawContext.item(row.stack, Math.round(centerX - 8.0f), Math.round(centerY - 8.0f));
                    LeafRenderUtil.popMatrix(drawContext);
                } else {
                    drawContext.item(row.stack, x, y);
                }
            }

            // text
            int cursorX = x + iconW;
            Objects.requireNonNull(client.font);
            int textY = y + (rowH - decodeInt(10784, 4139227852426880895L)) / 2;
            // Zero counts are drawn in the separate zeroColor; all other rows use the module's
            // text colour.
            int color = count > 0 ? textColor : zeroColor;
            if (showNames && row.name != null) {
                drawContext.text(client.font, row.name, cursorX, textY, color, shadow);
                // The cursor moves by the widest name, not this row's name, so counts line up in
                // one column across all rows.
                cursorX += nameW + iconGap;
            }
            drawContext.text(client.font, row.text, cursorX, textY, color, shadow);

            // Each step adds the same item extent plus spacing that the box formulas above assume,
            // so the last item ends exactly padding away from the box edge.
            if (horizontal) x += iconW + itemW + iconGap;
            else y += rowH + iconGap;
        }
    }

    /**
     * Returns the fraction of the remaining distance to its target that a row should cover this
     * frame: 1 − 0.5^(dt / 71). For example, dt = 71 gives 0.5, and dt = 16 gives about 0.145.
     */
    private static float animationStep(boolean animate) {
        long now = System.currentTimeMillis();
        long dt = lastAnimAt == 0 ? 0 : now - lastAnimAt;
        lastAnimAt = now;
        // Returns zero on the first call, for a non-positive elapsed time, or when animation is
        // off; the timestamp is updated in every case.
        if (!animate || dt <= 0) return 0.0f;
        // Long pauses are capped, so a frame after a stall moves rows by a bounded fraction
        // instead of jumping straight to the target. The threshold and the value used come from
        // separate decodeLong calls.
        if (dt > decodeLong(26006, 4875598825845816655L)) dt = decodeLong(32473, 156950011126015489L);
        return 1.0f - (float) Math.pow(0.5, dt / (double) ANIMATION_HALF_LIFE_MS);
    }

    /**
     * Clamps the fraction with AlphaPacker before packing it into the colour.
     */
    private static int withOpacity(int color, float fraction) {
        return AlphaPacker.packAlpha(color, AlphaPacker.clampUnit(fraction));
    }

    /**
     * The outline colour is used only when the border is enabled and is 0 otherwise. The border
     * width is raised to at least 1 before drawing.
     */
    private static void drawBox(GuiGraphicsExtractor ctx, ItemCounterModule module, int w, int h, int fill, float opacity, float alpha) {
        int outline = module.hasBorder() ? HudToggleAnim.fade(withOpacity(decodeInt(13987, 1758936741262703615L) | module.getBorderColor() & decodeInt(9633, 8939028231681452278L), opacity), alpha) : 0;
        LeafRenderUtil.drawRectScaled(ctx, 0, 0, w, h, 4, fill, outline, Math.max(1, module.getBorderWidth()));
    }

    /**
     * Compares the two maps entry by entry in iteration order, with keys compared by reference and
     * values by equals. Order matters: {arrow=5, pearl=2} against {pearl=2, arrow=5} is false. A
     * null on either side is also false, so the first update always installs a map.
     */
    private static boolean sameCounts(Map<Item, Integer> first, Map<Item, Integer> second) {
        if (first == null || second == null || first.size() != second.size()) return false;
        Iterator<Map.Entry<Item, Integer>> firstIt = first.entrySet().iterator();
        Iterator<Map.Entry<Item, Integer>> secondIt = second.entrySet().iterator();
        while (firstIt.hasNext() && secondIt.hasNext()) {
            Map.Entry<Item, Integer> firstEntry = firstIt.next();
            Map.Entry<Item, Integer> secondEntry = secondIt.next();
            if (firstEntry.getKey() != secondEntry.getKey() || !firstEntry.getValue().equals(secondEntry.getValue())) return false;
        }
        return true;
    }

    /**
     * Rebuilds the counts from the inventory and passes them to the module only on change. It does
     * nothing while the module is inactive or there is no player.
     */
    public static void updateItemCounts() {
        ItemCounterModule module = PrinoLia.modManager.getModule(ItemCounterModule.class);
        if (module == null || !module.isActive() || client.player == null) return;

        boolean showAll = module.showAllTracked();
        Map<Item, Integer> newCounts = new LinkedHashMap<>();

        // In tracked mode, every tracked item is first seeded with zero in tracked order, so it
        // keeps its row position and appears even when the player holds none.
        if (!showAll) {
            for (Item item : module.getTrackedItems()) {
                newCounts.put(item, 0);
            }
        }

        // Walks every slot of the inventory container, skipping empty stacks, and sums stack sizes
        // per item.
        for (int i = 0; i < client.player.getInventory().getContainerSize(); i++) {
            ItemStack stack = client.player.getInventory().getItem(i);
            if (stack.isEmpty()) continue;
            Item item = stack.getItem();
            if (showAll) {
                // In show-all mode a new item is admitted only while the map is below a decoded
                // size limit. Items already present keep adding up their counts from later slots.
                if (newCounts.containsKey(item) || newCounts.size() < decodeInt(17709, 4461740568696375416L)) {
                    newCounts.merge(item, stack.getCount(), Integer::sum);
                }
            } else if (newCounts.containsKey(item)) {
                newCounts.merge(item, stack.getCount(), Integer::sum);
            }
        }

        if (!module.keepZeroCounts()) {
            // Unless zero counts are kept, the seeded tracked items with no matching stacks are
            // removed here.
            newCounts.values().removeIf(count -> count == 0);
        }
        // Keeping the old map reference when nothing changed lets ensureRows skip its rebuild on
        // the next frame.
        if (sameCounts(module.getCounts(), newCounts)) {
            // Nothing changed — avoid replacing the map.
            return;
        }
        module.setCounts(newCounts);
    }

    /**
     * Returns the text entry selected by id, decoding it on first use and caching it. The index is
     * id XORed with a constant and masked to 16 bits.
     */
    private static String decodeString(int id, int key) {
        int index = (id ^ 0x5166) & 0xffff;
        if (decodedStrings[index] == null) {
            char[] chars = strings[index].toCharArray();
            int seed;
            // The seed comes from a fixed table indexed by the low byte of the entry's first
            // character.
            switch (chars[0] & 0xff) {
                case 0: seed = 230; break;
                case 1: seed = 247; break;
                case 2: seed = 15; break;
                case 3: seed = 170; break;
                case 4: seed = 134; break;
                case 5: seed = 182; break;
                case 6: seed = 69; break;
                case 7: seed = 3; break;
                case 8: seed = 6; break;
                case 9: seed = 198; break;
                case 10: seed = 127; break;
                case 11: seed = 191; break;
                case 12: seed = 36; break;
                case 13: seed = 167; break;
                case 14: seed = 211; break;
                case 15: seed = 67; break;
                case 16: seed = 104; break;
                case 17: seed = 166; break;
                case 18: seed = 68; break;
                case 19: seed = 151; break;
                case 20: seed = 252; break;
                case 21: seed = 95; break;
                case 22: seed = 66; break;
                case 23: seed = 33; break;
                case 24: seed = 58; break;
                case 25: seed = 27; break;
                case 26: seed = 237; break;
                case 27: seed = 14; break;
                case 28: seed = 107; break;
                case 29: seed = 150; break;
                case 30: seed = 125; break;
                case 31: seed = 135; break;
                case 32: seed = 186; break;
                case 33: seed = 90; break;
                case 34: seed = 71; break;
                case 35: seed = 225; break;
                case 36: seed = 128; break;
                case 37: seed = 2; break;
                case 38: seed = 136; break;
                case 39: seed = 158; break;
                case 40: seed = 23; break;
                case 41: seed = 16; break;
                case 42: seed = 171; break;
                case 43: seed = 0; break;
                case 44: seed = 240; break;
                case 45: seed = 51; break;
                case 46: seed = 29; break;
                case 47: seed = 84; break;
                case 48: seed = 184; break;
                case 49: seed = 235; break;
                case 50: seed = 37; break;
                case 51: seed = 31; break;
                case 52: seed = 41; break;
                case 53: seed = 176; break;
                case 54: seed = 5; break;
                case 55: seed = 219; break;
                case 56: seed = 197; break;
                case 57: seed = 212; break;
                case 58: seed = 44; break;
                case 59: seed = 224; break;
                case 60: seed = 223; break;
                case 61: seed = 155; break;
                case 62: seed = 131; break;
                case 63: seed = 218; break;
                case 64: seed = 98; break;
                case 65: seed = 231; break;
                case 66: seed = 172; break;
                case 67: seed = 159; break;
                case 68: seed = 48; break;
                case 69: seed = 62; break;
                case 70: seed = 42; break;
                case 71: seed = 99; break;
                case 72: seed = 190; break;
                case 73: seed = 116; break;
                case 74: seed = 251; break;
                case 75: seed = 46; break;
                case 76: seed = 55; break;
                case 77: seed = 101; break;
                case 78: seed = 53; break;
                case 79: seed = 130; break;
                case 80: seed = 4; break;
                case 81: seed = 147; break;
                case 82: seed = 133; break;
                case 83: seed = 13; break;
                case 84: seed = 39; break;
                case 85: seed = 9; break;
                case 86: seed = 109; break;
                case 87: seed = 163; break;
                case 88: seed = 112; break;
                case 89: seed = 88; break;
                case 90: seed = 126; break;
                case 91: seed = 102; break;
                case 92: seed = 209; break;
                case 93: seed = 85; break;
                case 94: seed = 124; break;
                case 95: seed = 169; break;
                case 96: seed = 160; break;
                case 97: seed = 52; break;
                case 98: seed = 108; break;
                case 99: seed = 18; break;
                case 100: seed = 189; break;
                case 101: seed = 10; break;
                case 102: seed = 8; break;
                case 103: seed = 208; break;
                case 104: seed = 228; break;
                case 105: seed = 74; break;
                case 106: seed = 242; break;
                case 107: seed = 40; break;
                case 108: seed = 248; break;
                case 109: seed = 61; break;
                case 110: seed = 233; break;
                case 111: seed = 87; break;
                case 112: seed = 173; break;
                case 113: seed = 154; break;
                case 114: seed = 145; break;
                case 115: seed = 50; break;
                case 116: seed = 47; break;
                case 117: seed = 77; break;
                case 118: seed = 226; break;
                case 119: seed = 175; break;
                case 120: seed = 203; break;
                case 121: seed = 70; break;
                case 122: seed = 92; break;
                case 123: seed = 54; break;
                case 124: seed = 178; break;
                case 125: seed = 204; break;
                case 126: seed = 75; break;
                case 127: seed = 93; break;
                case 128: seed = 193; break;
                case 129: seed = 236; break;
                case 130: seed = 137; break;
                case 131: seed = 117; break;
                case 132: seed = 1; break;
                case 133: seed = 216; break;
                case 134: seed = 28; break;
                case 135: seed = 148; break;
                case 136: seed = 214; break;
                case 137: seed = 255; break;
                case 138: seed = 249; break;
                case 139: seed = 96; break;
                case 140: seed = 82; break;
                case 141: seed = 142; break;
                case 142: seed = 111; break;
                case 143: seed = 100; break;
                case 144: seed = 60; break;
                case 145: seed = 7; break;
                case 146: seed = 239; break;
                case 147: seed = 139; break;
                case 148: seed = 57; break;
                case 149: seed = 245; break;
                case 150: seed = 199; break;
                case 151: seed = 152; break;
                case 152: seed = 201; break;
                case 153: seed = 11; break;
                case 154: seed = 162; break;
                case 155: seed = 20; break;
                case 156: seed = 161; break;
                case 157: seed = 205; break;
                case 158: seed = 43; break;
                case 159: seed = 213; break;
                case 160: seed = 177; break;
                case 161: seed = 17; break;
                case 162: seed = 146; break;
                case 163: seed = 210; break;
                case 164: seed = 123; break;
                case 165: seed = 156; break;
                case 166: seed = 35; break;
                case 167: seed = 168; break;
                case 168: seed = 76; break;
                case 169: seed = 180; break;
                case 170: seed = 129; break;
                case 171: seed = 254; break;
                case 172: seed = 89; break;
                case 173: seed = 12; break;
                case 174: seed = 222; break;
                case 175: seed = 220; break;
                case 176: seed = 25; break;
                case 177: seed = 174; break;
                case 178: seed = 153; break;
                case 179: seed = 206; break;
                case 180: seed = 32; break;
                case 181: seed = 110; break;
                case 182: seed = 185; break;
                case 183: seed = 73; break;
                case 184: seed = 232; break;
                case 185: seed = 86; break;
                case 186: seed = 241; break;
                case 187: seed = 34; break;
                case 188: seed = 192; break;
                case 189: seed = 238; break;
                case 190: seed = 140; break;
                case 191: seed = 21; break;
                case 192: seed = 118; break;
                case 193: seed = 179; break;
                case 194: seed = 115; break;
                case 195: seed = 30; break;
                case 196: seed = 105; break;
                case 197: seed = 80; break;
                case 198: seed = 243; break;
                case 199: seed = 91; break;
                case 200: seed = 119; break;
                case 201: seed = 26; break;
                case 202: seed = 49; break;
                case 203: seed = 138; break;
                case 204: seed = 83; break;
                case 205: seed = 94; break;
                case 206: seed = 106; break;
                case 207: seed = 217; break;
                case 208: seed = 188; break;
                case 209: seed = 22; break;
                case 210: seed = 38; break;
                case 211: seed = 64; break;
                case 212: seed = 149; break;
                case 213: seed = 103; break;
                case 214: seed = 215; break;
                case 215: seed = 183; break;
                case 216: seed = 65; break;
                case 217: seed = 246; break;
                case 218: seed = 221; break;
                case 219: seed = 81; break;
                case 220: seed = 157; break;
                case 221: seed = 164; break;
                case 222: seed = 207; break;
                case 223: seed = 195; break;
                case 224: seed = 122; break;
                case 225: seed = 19; break;
                case 226: seed = 141; break;
                case 227: seed = 253; break;
                case 228: seed = 45; break;
                case 229: seed = 250; break;
                case 230: seed = 165; break;
                case 231: seed = 63; break;
                case 232: seed = 143; break;
                case 233: seed = 97; break;
                case 234: seed = 244; break;
                case 235: seed = 227; break;
                case 236: seed = 56; break;
                case 237: seed = 181; break;
                case 238: seed = 202; break;
                case 239: seed = 79; break;
                case 240: seed = 59; break;
                case 241: seed = 196; break;
                case 242: seed = 72; break;
                case 243: seed = 187; break;
                case 244: seed = 194; break;
                case 245: seed = 144; break;
                case 246: seed = 113; break;
                case 247: seed = 121; break;
                case 248: seed = 78; break;
                case 249: seed = 114; break;
                case 250: seed = 234; break;
                case 251: seed = 24; break;
                case 252: seed = 200; break;
                case 253: seed = 120; break;
                case 254: seed = 132; break;
                default: seed = 229; break;
            }
            // Two running keys are formed, one from the low byte and one from the second byte of
            // key, each minus the seed and wrapped into 0..255.
            int evenKey = (key & 0xff) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((key & 0xffff) >>> 8) - seed;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions use separate keys. After each character, its key is rotated
            // right by 3 within 8 bits and XORed with the just-decoded character, so each output
            // depends on all earlier ones at the same parity.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }

    /**
     * The slot index comes from id, the low 15 bits of key and a constant. The value is the table
     * entry XORed with key and truncated to int, cached so later calls skip the work.
     */
    private static int decodeInt(int id, long key) {
        int index = id ^ (int) (key & 0x7fffL) ^ 0xd5c;
        if (intCache[index] == null) {
            intCache[index] = (int) (intKeys[index] ^ key);
        }
        return intCache[index];
    }

    /**
     * Same scheme as decodeInt over the long table, with the index masked to 15 bits and the full
     * 64-bit XOR kept.
     */
    private static long decodeLong(int id, long key) {
        int index = (id ^ (int) key ^ 0x18d9) & 0x7fff;
        if (longCache[index] == null) {
            longCache[index] = longValues[index] ^ key;
        }
        return longCache[index];
    }

    /**
     * The unchecked cast to T lets any Throwable, including a checked one, be thrown without
     * declaring it. The RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
