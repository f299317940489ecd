/*
 * Draws the visible voice toasts as a vertical stack of bordered boxes centred on the screen, each
 * holding a tinted icon and a line of text. A static initializer first builds a string table and a
 * key table, then fills the layout and colour fields and the icon identifier through constant,
 * which can only run after constantKeys and constantCache are assigned. render walks
 * VoiceToasts.visible() from the top down and hands each toast that is opaque enough to draw. draw
 * scales every colour's alpha by the toast's clamped alpha through argb.
 */
package com.prinolia.util.render;

import com.prinolia.util.LeafRenderUtil;
import com.prinolia.util.TextUtil;
import com.prinolia.util.GuiDrawUtil;
import com.prinolia.voice.VoiceToasts;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

/**
 * Stacked notification toasts for the voice pipeline, centred horizontally and
 * faded by each toast's alpha.
 */
public final class VoiceToastRenderer {

    private static final Identifier ICON;

    private static final int TOP;
    private static final int PAD_X;
    private static final int GAP;
    private static final int HEIGHT;
    private static final int ICON_SIZE;
    private static final int RADIUS;
    private static final int C_BG;
    private static final int C_BORDER;
    private static final int C_ALERT;
    private static final int C_TEXT;

    /** Encoded int constants, decoded lazily by {@link #constant(int, long)}. */
    private static final long[] constantKeys;
    private static final Integer[] constantCache;

    static {
        // Any failure while building the tables goes to rethrow, so this code does not wrap it;
        // the JVM still reports it as an ExceptionInInitializerError, and the class cannot be used
        // afterwards.
        try {
            // Decode the string table
            String[] strings = new String[2];
            int count = 0;
            String data = "";
            int dataLength = "".length();
            char chunkLength = '\n';
            int pos = -1;
            // Each pass takes the next chunk of data that is chunkLength long. The first length is
            // the newline char, value 10, and each later length is read from the character that
            // follows the previous chunk.
            while (true) {
                pos++;
                char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
                int j = 0;
                do {
                    int mask;
                    // The XOR mask cycles through seven values by position within the chunk, and
                    // each is XORed again with 4 before it is applied.
                    switch (j % 7) {
                        case 0:
                            mask = 74;
                            break;
                        case 1:
                            mask = 79;
                            break;
                        case 2:
                            mask = 8;
                            break;
                        case 3:
                            mask = 63;
                            break;
                        case 4:
                            mask = 45;
                            break;
                        case 5:
                            mask = 75;
                            break;
                        default:
                            mask = 50;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (4 ^ mask));
                    j++;
                } while (j < chars.length);
                // Interning makes equal decoded strings share one instance.
                strings[count++] = new String(chars).intern();
                // Stops once the cursor reaches the end of data; otherwise the character at the
                // cursor gives the next chunk length, and the pos++ at the top of the loop steps
                // past it.
                if ((pos += chunkLength) >= dataLength) {
                    break;
                }
                chunkLength = data.charAt(pos);
            }

            // Decode the constant key table from two 8-byte-per-entry blocks
            long seed = 3006124008023053514L;
            long[] keys = new long[27];
            int keyCount = 0;
            String keyData = "";
            int keyDataLength = "".length();
            int offset = 0;
            do {
                int start = offset;
                offset += 8;
                byte[] bytes = keyData.substring(start, offset).getBytes("");
                // Packs eight bytes big-endian into one long, masking each with 0xff so that sign
                // extension of a negative byte cannot spill into higher bits, then XORs the result
                // with seed.
                keys[keyCount++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                        | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ seed;
            } while (offset < keyDataLength);
            // The second block appends after the first, continuing keyCount in the same array, so
            // both blocks together can fill at most 27 entries.
            keyData = "";
            keyDataLength = "".length();
            offset = 0;
            do {
                int start = offset;
                offset += 8;
                byte[] bytes = keyData.substring(start, offset).getBytes("");
                keys[keyCount++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                        | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ seed;
            } while (offset < keyDataLength);

            // Both arrays are assigned before the first constant call below, because constant
            // reads both of them.
            constantKeys = keys;
            constantCache = new Integer[27];
            C_ALERT = constant(18577, 8336954963863036943L);
            TOP = constant(9527, 5730363830152366513L);
            RADIUS = constant(7697, 6754403957170057886L);
            PAD_X = constant(6686, 6068145150318294661L);
            C_TEXT = constant(17472, 3546566401321756889L);
            C_BORDER = constant(4590, 5668130851992911209L);
            GAP = constant(20588, 7423414398537366777L);
            HEIGHT = constant(18671, 5159552111102288999L);
            ICON_SIZE = constant(13143, 4649829418379255749L);
            C_BG = constant(1065, 4780470521165555893L);
            // The two decoded strings become the namespace and path of the icon.
            ICON = Identifier.fromNamespaceAndPath(strings[0], strings[1]);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private VoiceToastRenderer() {
    }

    public static void render(GuiGraphicsExtractor g, int screenW) {
        var toasts = VoiceToasts.visible();
        if (toasts.isEmpty()) {
            return;
        }
        // The first toast starts at a decoded y, and each later toast sits 24 pixels lower.
        int y = constant(10325, 8240078201941984473L);
        for (VoiceToasts.Toast t : toasts) {
            // Clamps alpha to the range 0 to 1, so an alpha of 1.4 becomes 1 and -0.2 becomes 0.
            float p = Math.max(0f, Math.min(1f, t.alpha()));
            // A toast that is almost transparent is not drawn, but it still moves y down by 24, so
            // the toasts below it keep their places while it fades.
            if (p <= 0.01f) {
                y += 24;
                continue;
            }
            draw(g, screenW, y, t, p);
            y += 24;
        }
    }

    private static void draw(GuiGraphicsExtractor g, int screenW, int y, VoiceToasts.Toast t, float p) {
        String text = t.text();
        int textW = TextUtil.width(text);
        int w = constant(14020, 1528607813368945236L) + textW;
        // Integer division centres the box: with screenW 400 and w 151, x is 249 / 2 = 124. When w
        // is larger than screenW, x is negative.
        int x = (screenW - w) / 2;

        // At p = 0.5 the background alpha is Math.round(105.0) = 105, while the border, icon and
        // text use Math.round(127.5) = 128, so the fill stays more see-through than the outline.
        int bg = argb(Math.round(210 * p), constant(19845, 1325969918374797597L));
        // Alert toasts pick a different border colour and icon colour from ordinary toasts.
        int border = argb(Math.round(255 * p),
                t.alert() ? constant(3370, 4591235679112077751L) : constant(31744, 3960918036127142026L));
        LeafRenderUtil.drawRectScaled(g, x, y, w, constant(18408, 7597915195213867873L), 5, bg, border, 1);

        int iconColor = argb(Math.round(255 * p),
                t.alert() ? constant(22689, 3695388759199544379L) : constant(8611, 8960393861916462389L));
        GuiDrawUtil.drawTexture(g, ICON, x + constant(23457, 1083557693311579957L), y + 4,
                constant(3074, 387374093127098525L), constant(24045, 8539482388715467130L),
                constant(24045, 8539482388715467130L), constant(24045, 8539482388715467130L), iconColor);

        float textY = TextUtil.lineCenterY(y, 20.0F);
        // The text x is the box x plus three decoded offsets, one of them the same value passed
        // three times to drawTexture above.
        TextUtil.drawText(g, text,
                x + constant(15339, 3441124445117781856L) + constant(24045, 8539482388715467130L)
                        + constant(30311, 4397413777185790697L),
                textY, argb(Math.round(255 * p), constant(8424, 2032145462337244261L)));
    }

    private static int argb(int alpha, int rgb) {
        // Clamps alpha between 0 and a decoded upper bound, shifts it left by a decoded amount and
        // ORs it with rgb ANDed with a decoded mask.
        int a = Math.max(0, Math.min(constant(5493, 3356127753747773924L), alpha));
        return (a << constant(10206, 3917824896808749915L)) | (rgb & constant(7097, 4215608869865174826L));
    }

    /** Decodes an int constant from the key table, caching it by slot. */
    private static int constant(int id, long key) {
        // The slot is id XORed with the low 15 bits of key and with 0x2c9f, and it has to fall
        // inside the 27-entry tables. Once a slot is filled, later calls return the cached value
        // whatever key they pass.
        int slot = id ^ (int) (key & 0x7fffL) ^ 0x2c9f;
        if (constantCache[slot] == null) {
            constantCache[slot] = (int) (constantKeys[slot] ^ key);
        }
        return constantCache[slot];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
