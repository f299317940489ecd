/*
 * Draws a HUD panel of the player's four armor pieces, main-hand item and offhand item, each with
 * optional name and durability labels, plus an optional protection readout. Each frame, render
 * reads the settings and inventory into the shared per-slot arrays and calls refreshLabel for each
 * non-empty slot. It then measures the panel and draws the background, icons, labels and
 * protection text, visiting slots in the same order as the measuring pass. Label strings and
 * widths stay cached per slot until the stack object, its damage, the format or the name toggle
 * changes. After drawing, the panel's size and vertical offset are published in the lastRendered
 * fields.
 */
package com.prinolia.util.render;

import com.prinolia.combat.AlphaPacker;
import com.prinolia.combat.HudSettings;
import com.prinolia.combat.ValueFormatter;
import com.prinolia.ui.HudRenderer;
import com.prinolia.ui.anim.HudToggleAnim;
import com.prinolia.ui.kit.LeafPanel;
import com.prinolia.util.LeafRenderUtil;
import com.prinolia.util.GuiAccess;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class ArmorHudRenderer {

    /**
     * Width, height and top offset of the panel from the latest render call; all three are zero
     * when that call found nothing to show.
     */
    public static int lastRenderedW;
    public static int lastRenderedH;
    public static int lastRenderedY;

    private static final Minecraft client = Minecraft.getInstance();

    /**
     * Slot order shared by every per-slot array: indices 0 to 3 are helmet to boots, 4 is the main
     * hand and 5 is the offhand.
     */
    private static final int SLOTS = 6;
    private static final int ICON = 16;
    private static final int PAD = 4;
    private static final int TEXT_GAP = 4;
    private static final int ICON_LEFT_PAD = 3;

    private static final ItemStack[] stacks = new ItemStack[SLOTS];
    private static final boolean[] slotOn = new boolean[SLOTS];

    /**
     * labelStack and labelDamage are the cache keys for each slot; names, durs and the width
     * arrays hold the cached results.
     */
    private static final ItemStack[] labelStack = new ItemStack[SLOTS];
    private static final int[] labelDamage = new int[SLOTS];
    private static final String[] names = new String[SLOTS];
    private static final String[] durs = new String[SLOTS];
    private static final int[] nameW = new int[SLOTS];
    private static final int[] durW = new int[SLOTS];
    private static final int[] labelW = new int[SLOTS];
    /**
     * Format and name toggle the cached labels were built with; render compares these with the
     * settings every frame.
     */
    private static int labelFormat = -1;
    private static boolean labelNames;
    /**
     * Stays negative until render measures a space with the client font; refreshLabel adds this
     * width between name and durability.
     */
    private static int spaceW = -1;

    /**
     * Starts at a value no real armor reading matches, so the first frame that shows protection
     * always builds protText.
     */
    private static int protValue = Integer.MIN_VALUE;
    private static String protText = "";
    private static int protW;

    private static ItemStack[] previewStacks;

    /**
     * Count strings filled lazily and indexed by count; counts outside the array are formatted
     * again on every call.
     */
    private static final String[] COUNT_TEXT = new String['㑲'];

    private static final String armorPrefix = "";

    private ArmorHudRenderer() {
    }

    /**
     * True only when the typing option is off, the editor preview is inactive and a chat screen is
     * open.
     */
    public static boolean hiddenForTyping(HudSettings settings) {
        return !settings.showWhileTyping()
                && !com.prinolia.ui.HudRenderer.editorPreviewMode
                && GuiAccess.getScreen(client) instanceof ChatScreen;
    }

    /**
     * Builds the sample items once and reuses them. Damageable ones get 40% of their max damage,
     * so a max of 500 becomes a damage of 200 and shows 300 remaining.
     */
    private static ItemStack[] previewStacks() {
        if (previewStacks == null) {
            ItemStack[] s = new ItemStack[SLOTS];
            s[0] = new ItemStack(Items.DIAMOND_HELMET);
            s[1] = new ItemStack(Items.DIAMOND_CHESTPLATE);
            s[2] = new ItemStack(Items.DIAMOND_LEGGINGS);
            s[3] = new ItemStack(Items.DIAMOND_BOOTS);
            s[4] = new ItemStack(Items.DIAMOND_SWORD);
            s[5] = new ItemStack(Items.SHIELD);
            for (ItemStack st : s) {
                if (st.isDamageableItem()) {
                    st.setDamageValue(Math.max(0,
                            st.getMaxDamage() * 40 / 100));
                }
            }
            previewStacks = s;
        }
        return previewStacks;
    }

    private static void refreshLabel(int i, ItemStack stack, HudSettings settings) {
        boolean dmg = stack.isDamageableItem();
        int dmgVal = dmg ? stack.getDamageValue() : 0;
        // Stacks are compared by identity, so a different ItemStack object with identical contents
        // still rebuilds the label.
        if (labelStack[i] != stack || labelDamage[i] != dmgVal
                || labelFormat != settings.getFormat()
                || labelNames != settings.showNames()) {
            labelStack[i] = stack;
            labelDamage[i] = dmgVal;
        } else {
            return;
        }

        // Remaining durability is max minus damage; for example, max 500 with damage 200 formats
        // 300 out of 500.
        String dur = dmg
                ? ValueFormatter.formatValue(settings.getFormat(),
                stack.getMaxDamage() - dmgVal, stack.getMaxDamage())
                : "";
        String name = settings.showNames() ? stack.getHoverName().getString() : "";
        names[i] = name;
        durs[i] = dur;
        nameW[i] = name.isEmpty() ? 0 : client.font.width(name);
        durW[i] = dur.isEmpty() ? 0 : client.font.width(dur);
        // A name 40 px wide and a durability 20 px wide with a 4 px space give a label width of
        // 64; a lone part gets no space.
        int w = nameW[i] + durW[i];
        if (!name.isEmpty() && !dur.isEmpty()) {
            w += spaceW;
        }
        labelW[i] = w;
    }

    public static void render(GuiGraphicsExtractor g, HudSettings s, float alpha) {
        // With no player, nothing is drawn and the lastRendered fields keep their previous values.
        if (client.player == null) {
            return;
        }
        boolean preview = HudRenderer.editorPreviewMode;

        if (spaceW < 0) {
            spaceW = client.font.width(" ");
        }
        // Nulling every key forces refreshLabel to rebuild all shown slots with the new format or
        // name setting.
        if (labelFormat != s.getFormat() || labelNames != s.showNames()) {
            for (int i = 0; i < SLOTS; i++) {
                labelStack[i] = null;
            }
            labelFormat = s.getFormat();
            labelNames = s.showNames();
        }

        slotOn[0] = s.isHelmetOn();
        slotOn[1] = s.isChestOn();
        slotOn[2] = s.isLegsOn();
        slotOn[3] = s.isBootsOn();
        slotOn[4] = s.isMainHandOn();
        slotOn[5] = s.isOffhandOn();
        // Inventory indices 39 down to 36 are read so that slot 0 holds the helmet and slot 3 the
        // boots.
        stacks[0] = client.player.getInventory().getItem(39);
        stacks[1] = client.player.getInventory().getItem(38);
        stacks[2] = client.player.getInventory().getItem(37);
        stacks[3] = client.player.getInventory().getItem(36);
        stacks[4] = client.player.getMainHandItem();
        stacks[5] = client.player.getOffhandItem();

        int enabled = 0;
        int shown = 0;
        boolean anyName = false;
        int maxLabelW = 0;
        // Disabled slots are set to EMPTY, so later loops can skip them by emptiness alone. The
        // enabled count includes empty enabled slots for bottom anchoring.
        for (int i = 0; i < SLOTS; i++) {
            if (!slotOn[i]) {
                stacks[i] = ItemStack.EMPTY;
                continue;
            }
            enabled++;
            // In editor preview, an empty enabled slot borrows the matching sample item so the
            // layout can be seen.
            if (stacks[i].isEmpty() && preview) {
                stacks[i] = previewStacks()[i];
            }
            if (stacks[i].isEmpty()) {
                continue;
            }
            shown++;
            refreshLabel(i, stacks[i], s);
            if (labelW[i] > 0) {
                anyName = true;
            }
            if (labelW[i] > maxLabelW) {
                maxLabelW = labelW[i];
            }
        }

        boolean wantsProt = s.isProtectionShown();
        if (shown == 0 && !wantsProt) {
            lastRenderedW = 0;
            lastRenderedH = 0;
            lastRenderedY = 0;
            return;
        }

        if (wantsProt) {
            // Preview shows a fixed armor value of 20; protText and its width are rebuilt only
            // when the value changes.
            int armor = preview ? 20 : client.player.getArmorValue();
            if (armor != protValue) {
                protValue = armor;
                protText = armorPrefix
                        + ValueFormatter.scaleByProtection(armor)
                        + "";
                protW = client.font.width(protText);
            }
        }

        boolean horizontal = s.isHorizontal();
        boolean labelsLeft = s.labelsLeft();

        int gap = s.getGap();
        int lineH = client.font.lineHeight;
        float opacity = s.getOpacity();
        // Forces full alpha, replaces it with the configured opacity, then applies the toggle
        // fade.
        int color = HudToggleAnim.fade(
                withOpacity(0xFF000000 | s.getColor() & 0xFFFFFF, opacity), alpha);
        boolean shadow = s.isShadowed();

        int y0 = 0;
        int contentW;
        int contentH;
        // Width sums every shown item plus gaps between them. Two items, one with a 30 px label
        // and one without, with a gap of 2, give 53 + 2 + 19 = 74.
        if (horizontal) {
            contentW = 0;
            for (int i = 0; i < SLOTS; i++) {
                if (stacks[i].isEmpty()) {
                    continue;
                }
                if (contentW > 0) {
                    contentW += gap;
                }
                contentW += ICON_LEFT_PAD + ICON + (labelW[i] > 0 ? TEXT_GAP + labelW[i] : 0);
            }
            if (wantsProt) {
                contentW += (contentW > 0 ? gap : 0) + protW;
            }
            contentH = ICON;
        } else {
            // A single column as wide as the widest label; the protection text widens it only if
            // longer.
            contentW = shown > 0 ? ICON_LEFT_PAD + ICON + (anyName ? TEXT_GAP + maxLabelW : 0) : 0;
            if (wantsProt && protW > contentW) {
                contentW = protW;
            }
            // Three shown items with gap 2 and protection on give 48 + 4 + 2 + lineH.
            contentH = shown * ICON + Math.max(0, shown - 1) * gap
                    + (wantsProt ? (shown > 0 ? gap : 0) + lineH : 0);
            // With 4 enabled slots, 2 shown and gap 2, the panel starts at y0 = 2 * 18 = 36.
            if (s.isBottomAnchored()) {
                // keep the list's bottom edge where it would be with every enabled slot filled
                y0 = (enabled - shown) * (ICON + gap);
            }
        }
        // PAD is applied on all four sides of the content.
        int totalW = contentW + 2 * PAD;
        int totalH = contentH + 2 * PAD;

        LeafPanel.hud(g, 0, y0, totalW, totalH, 4, HudToggleAnim.fade(s.getHudOpacity(), alpha));
        if (s.isBackgroundShown()) {
            int fade = HudToggleAnim.fade(
                    withOpacity(0xFF000000 | s.getBackgroundAlpha() & 0xFFFFFF, opacity),
                    alpha);
            LeafRenderUtil.drawRectWithScale(g, 0, y0, totalW, totalH, 4, s.getBackgroundColor(), fade);
        }

        lastRenderedW = totalW;
        lastRenderedH = totalH;
        lastRenderedY = y0;
        int x = PAD;
        int y = y0 + PAD;
        for (int i = 0; i < SLOTS; i++) {
            ItemStack st = stacks[i];
            if (st.isEmpty()) {
                continue;
            }

            int iconX;
            int textX;
            if (horizontal) {
                int labelPart = labelW[i] > 0 ? TEXT_GAP + labelW[i] : 0;
                // With labels on the left in a row, the text starts at x and the icon follows
                // after the label and TEXT_GAP.
                if (labelsLeft && labelPart > 0) {
                    textX = x;
                    iconX = x + labelW[i] + TEXT_GAP + ICON_LEFT_PAD;
                } else {
                    iconX = x + ICON_LEFT_PAD;
                    textX = iconX + ICON + TEXT_GAP;
                }
                // The advance includes a trailing gap, so after the loop x is where the protection
                // text goes, matching the gap added when measuring.
                x += ICON_LEFT_PAD + ICON + labelPart + gap;
            } else if (labelsLeft && anyName) {
                // labels right-aligned against the icon column
                textX = x + maxLabelW - labelW[i];
                // Icons line up after the widest label plus TEXT_GAP.
                iconX = x + maxLabelW + TEXT_GAP + ICON_LEFT_PAD;
            } else {
                iconX = x + ICON_LEFT_PAD;
                textX = iconX + ICON + TEXT_GAP;
            }

            int iconY = y;
            g.item(st, iconX, iconY);
            drawDecorations(g, st, iconX, iconY, s);
            if (labelW[i] > 0) {
                // Centres the text line vertically within the 16 px icon row.
                int ty = iconY + (ICON - lineH) / 2;
                int nx = textX;
                if (!names[i].isEmpty()) {
                    g.text(client.font, names[i], nx, ty, color, shadow);
                    nx += nameW[i] + (durs[i].isEmpty() ? 0 : spaceW);
                }
                if (!durs[i].isEmpty()) {
                    // With the damage bar option, the durability colour is picked from high, mid
                    // or low by the ratio of remaining to max durability.
                    int durArgb = s.usesDamageBar()
                            ? ValueFormatter.pickByRatio(
                            st.getMaxDamage() - st.getDamageValue(),
                            st.getMaxDamage(),
                            s.getHighColor(), s.getMidColor(), s.getLowColor())
                            : s.getColor();
                    g.text(client.font, durs[i], nx, ty,
                            HudToggleAnim.fade(
                                    withOpacity(0xFF000000 | durArgb & 0xFFFFFF, opacity),
                                    alpha),
                            shadow);
                }
            }
            // After the last item, y is the top of the protection line, which matches the gap
            // counted in contentH.
            if (!horizontal) {
                y += ICON + gap;
            }
        }

        if (!wantsProt) {
            return;
        }
        if (horizontal) {
            // In a row, protection text follows the last item and is centred on the icon height.
            g.text(client.font, protText, x, y + (ICON - lineH) / 2,
                    color, shadow);
        } else {
            g.text(client.font, protText, PAD, y, color, shadow);
        }
    }

    /**
     * Both toggles draw the full decorations, durability alone passes an empty count text, and
     * count alone draws only the number.
     */
    private static void drawDecorations(GuiGraphicsExtractor g, ItemStack st, int iconX,
                                        int iconY, HudSettings s) {
        boolean showCount = s.showCount();
        boolean showDurability = s.showDurability();
        if (showCount && showDurability) {
            g.itemDecorations(client.font, st, iconX, iconY);
            return;
        }
        if (showDurability) {
            // empty count text: durability bar only
            g.itemDecorations(client.font, st, iconX, iconY, "");
            return;
        }
        // Counts of one or less get no number.
        if (!showCount || st.getCount() <= 1) {
            return;
        }
        String text = countText(st.getCount());
        // Right-aligned so the text ends at iconX + 17, drawn 9 px below iconY in white at the
        // panel opacity, always with a shadow.
        g.text(client.font, text, iconX + 19 - 2 - client.font.width(text),
                iconY + 6 + 3, withOpacity(-1, s.getOpacity()), true);
    }

    /**
     * Clamps opacity with AlphaPacker.clampUnit before packing it into the colour.
     */
    private static int withOpacity(int rgb, float opacity) {
        return AlphaPacker.packAlpha(rgb, AlphaPacker.clampUnit(opacity));
    }

    private static String countText(int count) {
        // Negative or out-of-range counts skip the cache and are formatted every time.
        if (count >= 0 && count < COUNT_TEXT.length) {
            String text = COUNT_TEXT[count];
            if (text == null) {
                text = Integer.toString(count);
                COUNT_TEXT[count] = text;
            }
            return text;
        }
        return Integer.toString(count);
    }

}
