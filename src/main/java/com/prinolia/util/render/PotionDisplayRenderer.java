/*
 * Draws an overlay on inventory slots that hold potion-content items, using the first listed
 * effect: a half-scale icon, an amplifier label on the right and a duration label along the
 * bottom. The PotionHudModule toggles each part and supplies the label colours. drawSlot returns
 * without drawing if the mod manager or module is missing or disabled, or if the slot is empty,
 * has no potion contents or lists no effects. Fixed offsets and colour bits come from decodeInt,
 * whose four-entry table the static initializer builds from two strings.
 */
package com.prinolia.util.render;

import com.prinolia.PrinoLia;
import com.prinolia.combat.PotionHudModule;
import com.prinolia.util.LeafRenderUtil;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;

public final class PotionDisplayRenderer {

    private static final float ICON_SCALE = 0.5F;
    private static final float TEXT_SCALE = 0.5F;

    private PotionDisplayRenderer() {
    }

    public static void drawSlot(GuiGraphicsExtractor graphics, Slot slot) {
        if (PrinoLia.modManager == null || slot == null) {
            return;
        }
        PotionHudModule module = PrinoLia.modManager.getModule(PotionHudModule.class);
        if (module == null || !module.isEnabled()) {
            return;
        }
        ItemStack stack = slot.getItem();
        if (stack.isEmpty()) {
            return;
        }
        PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
        if (contents == null) {
            return;
        }
        // Only the first effect from getAllEffects is shown, and any others are ignored.
        MobEffectInstance effect = null;
        Iterator<MobEffectInstance> iterator = contents.getAllEffects().iterator();
        if (iterator.hasNext()) {
            effect = iterator.next();
        }
        if (effect == null) {
            return;
        }
        Font font = Minecraft.getInstance().font;
        int x = slot.x;
        int y = slot.y;
        graphics.nextStratum();
        // This push is matched by the pop at the end of the method, and each section below pairs
        // its own scaled push with a pop.
        LeafRenderUtil.pushMatrix(graphics, 300.0F);
        if (module.showIcon()) {
            LeafRenderUtil.pushScaledTranslation(graphics, x, y, ICON_SCALE);
            PotionHudRenderer.drawIcon(graphics, effect.getEffect(), x, y, -1);
            LeafRenderUtil.popMatrix(graphics);
        }
        if (module.showAmplifier()) {
            String label = PotionHudModule.formatAmplifier(effect.getAmplifier());
            // The label is right-aligned: its width is halved by the text scale, so a width of 10
            // moves tx left by 5 from the decoded offset.
            float tx = x + decodeInt(6483, 5478479586941977940L) - font.width(label) * TEXT_SCALE;
            LeafRenderUtil.pushScaledTranslation(graphics, tx, y, TEXT_SCALE);
            // The module's colour is ORed with a decoded constant, so bits set in that constant
            // are always set in the drawn colour.
            graphics.text(font, label, (int)tx, y, decodeInt(10682, 8920870120884303295L) | module.amplifierColor(), true);
            LeafRenderUtil.popMatrix(graphics);
        }
        // the duration is left out on stacks whose count is drawn
        if (module.showDuration() && stack.getCount() <= 1) {
            // The raw duration is passed along with the stack's scale factor, an instant flag and
            // an infinite flag, and an empty result means nothing is drawn.
            String label = PotionHudModule.formatDuration(effect.getDuration(), PotionDisplayRenderer.durationScale(stack), PotionDisplayRenderer.instant(effect), effect.isInfiniteDuration());
            if (!label.isEmpty()) {
                // One text line of height 9 at half scale is 4.5, so the label sits 4.5 above the
                // decoded bottom offset.
                float ty = y + decodeInt(7743, 2890208146134909497L) - 9.0f * TEXT_SCALE;
                LeafRenderUtil.pushScaledTranslation(graphics, x, ty, TEXT_SCALE);
                graphics.text(font, label, x, (int)ty, decodeInt(23757, 6103911246207647945L) | module.durationColor(), true);
                LeafRenderUtil.popMatrix(graphics);
            }
        }
        LeafRenderUtil.popMatrix(graphics);
    }

    private static boolean instant(MobEffectInstance effect) {
        return effect.getEffect().value().isInstantaneous();
    }

    private static float durationScale(ItemStack stack) {
        // A stack without the duration-scale component uses 1.0, which leaves the duration
        // unchanged.
        return stack.getOrDefault(DataComponents.POTION_DURATION_SCALE, 1.0F);
    }

    // Looks up an encoded integer constant and caches it.
    private static int decodeInt(int id, long seed) {
        // The combined index must fall in 0 to 3 to address the four-entry table.
        int index = id ^ (int)(seed & 0x7FFFL) ^ 0x5C05;
        if (decodeCache[index] == null) {
            decodeCache[index] = (int)(decodeKeys[index] ^ seed);
        }
        return decodeCache[index];
    }

    private static final long[] decodeKeys;
    private static final Integer[] decodeCache;

    // Unpacks the encoded constant table from two strings, eight bytes per entry.
    static {
        // Both strings are read in turn into one array: when the first runs out, data, length and
        // offset switch to the second, and the loop breaks only after the second ends.
        try {
            long key = 1553226605053210961L;
            long[] keys = new long[4];
            int count = 0;
            String data = "";
            int length = "".length();
            int offset = 0;
            boolean secondPart = false;
            while (true) {
                int start = offset;
                offset += 8;
                byte[] bytes = data.substring(start, offset).getBytes("");
                keys[count++] = ((bytes[0] & 0xFFL) << 56 | (bytes[1] & 0xFFL) << 48 | (bytes[2] & 0xFFL) << 40
                        | (bytes[3] & 0xFFL) << 32 | (bytes[4] & 0xFFL) << 24 | (bytes[5] & 0xFFL) << 16
                        | (bytes[6] & 0xFFL) << 8 | bytes[7] & 0xFFL) ^ key;
                if (offset >= length) {
                    if (secondPart) {
                        decodeKeys = keys;
                        decodeCache = new Integer[4];
                        break;
                    }
                    secondPart = true;
                    data = "";
                    length = "".length();
                    offset = 0;
                }
            }
        } catch (UnsupportedEncodingException e) {
            // An encoding failure stops the class from initialising, so drawSlot can never run
            // with a half-built table.
            throw new ExceptionInInitializerError(e);
        }
    }

}
