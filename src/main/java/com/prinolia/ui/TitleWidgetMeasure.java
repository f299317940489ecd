/*
 * Measures the screen area a title widget actually paints. measure() renders the entry's widget
 * into a throwaway GuiRenderState. It then grows the entry's own rectangle to enclose every
 * recorded element, text run, item and picture-in-picture, and stores the result with
 * setFootprint. The static x0..y1 fields carry the rectangle through the add() callbacks. Int
 * constants come from decodeInt, which relies on tables filled in the static block.
 */
package com.prinolia.ui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.renderer.state.gui.GuiRenderState;

public final class TitleWidgetMeasure {

    private static final int FAR;

    /**
     * Running union rectangle, reset to the entry's bounds at the start of each measure() call.
     */
    private static int x0;
    private static int y0;
    private static int x1;
    private static int y1;

    private static final long[] ENCODED_INTS;
    private static final Integer[] DECODED_INTS;

    static {
        try {
            long mask = 7177301986565499531L;
            long[] values = new long[3];
            int count = 0;
            String encoded = "";
            int encodedLength = encoded.length();
            int pos = 0;
            do {
                // Each 8-char chunk becomes one big-endian long, which is then XORed with mask.
                byte[] bytes = encoded.substring(pos, pos + 8).getBytes("");
                pos += 8;
                long value = 0L;
                for (int k = 0; k < 8; k++) {
                    value = value << 8 | bytes[k] & 0xffL;
                }
                values[count++] = value ^ mask;
            } while (pos < encodedLength);
            ENCODED_INTS = values;
            DECODED_INTS = new Integer[3];
            FAR = decodeInt(19000, 5576566773581895013L);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private TitleWidgetMeasure() {
    }

    public static void measure(TitleModWidgets.Entry entry) {
        GuiRenderState state = new GuiRenderState();
        GuiGraphicsExtractor gfx = new GuiGraphicsExtractor(Minecraft.getInstance(), state,
                decodeInt(27691, 6700135255101305717L), decodeInt(12100, 944750338542153755L));
        x0 = entry.screenX;
        y0 = entry.screenY;
        x1 = entry.screenX + entry.screenW;
        y1 = entry.screenY + entry.screenH;
        // The widget is forced visible so it records its render state even when hidden; the old
        // flag is restored before the bounds are read.
        boolean visible = entry.widget.visible;
        entry.widget.visible = true;
        entry.widget.extractRenderState(gfx, decodeInt(12100, 944750338542153755L),
                decodeInt(12100, 944750338542153755L), 0.0F);
        entry.widget.visible = visible;
        // The entry's own rectangle is the minimum footprint; add() skips null bounds.
        state.forEachElement(element -> add(element.bounds()), GuiRenderState.TraverseRange.ALL);
        state.forEachText(text -> add(text.bounds()));
        state.forEachItem(item -> add(item.bounds()));
        state.forEachPictureInPicture(pip -> add(pip.bounds()));
        entry.setFootprint(x0, y0, x1, y1);
    }

    private static void add(ScreenRectangle bounds) {
        if (bounds == null) {
            return;
        }
        x0 = Math.min(x0, bounds.left());
        y0 = Math.min(y0, bounds.top());
        x1 = Math.max(x1, bounds.right());
        y1 = Math.max(y1, bounds.bottom());
    }

    // Looks up an encoded int constant and caches the decoded value.
    private static int decodeInt(int id, long key) {
        // The table index mixes id with the low 15 bits of key; the value is the stored long XORed
        // with key and truncated to int, cached on first use.
        int index = id ^ (int) (key & 0x7fffL) ^ 0x1f5f;
        if (DECODED_INTS[index] == null) {
            DECODED_INTS[index] = (int) (ENCODED_INTS[index] ^ key);
        }
        return DECODED_INTS[index];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
