/*
 * Provides static drawing helpers for a Minecraft GUI: rectangle and border variants that forward
 * fixed argument sets to BorderDraw, gradient fills, pose-stack push/pop helpers, logo drawing and
 * packed-colour arithmetic. The static initialiser rebuilds string parts and a table of longs, and
 * from them sets every constant field. decodeInt maps an int and a long to an index into that
 * table and caches the resulting integer, so nothing may call it before the initialiser has
 * assigned longKeys and integerCache. Several helpers call Bootstrap.getClients() and take a
 * different branch when it returns null. The push helpers leave a matrix on the pose stack that
 * the caller must remove with popMatrix.
 */
package com.prinolia.util;

import java.awt.Color;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public class LeafRenderUtil {

    /**
     * Texture drawn by drawLogo and drawLogoTinted, built in the static initialiser from the
     * fourth and first rebuilt string parts.
     */
    private static final Identifier LEAF_LOGO;

    private static final int LEAF_PLUS_LOGO_W;
    private static final int LEAF_PLUS_LOGO_H;

    /**
     * Size bounds assigned in the static initialiser; drawLeafPlusLogo clamps its sprite size with
     * its own decoded upper bound and a literal lower bound of 5.
     */
    private static final int LEAF_PLUS_MIN_PX;
    private static final int LEAF_PLUS_MAX_PX;
    /**
     * Atlas sampled by drawLeafPlusLogo; its width and height below are passed as the full texture
     * size.
     */
    private static final Identifier LEAF_PLUS_ATLAS;
    /**
     * Width is ceilScaled of a decoded size, the same function drawLeafPlusLogo uses for each
     * sprite's source width.
     */
    private static final int LEAF_PLUS_ATLAS_W;
    /**
     * Height is triangularSum of the largest clamped size plus that size, i.e. the value
     * drawLeafPlusLogo passes after 0f for that size plus its height.
     */
    private static final int LEAF_PLUS_ATLAS_H;

    // Decrypts the string and integer constants, then initialises the fields above.
    static {
        try {
            // Holds the four rebuilt strings in the order they come out of the two passes; the
            // Identifiers below index them directly.
            String[] part = new String[4];
            int partCount = 0;
            String encoded = "";
            int encodedLength = "".length();
            setDecodedInts(null);
            // The first pass starts with a chunk length of 26 and key 26; later chunk lengths come
            // from the character after each chunk.
            int chunkLength = 26;
            int pos = -1;
            int key = 26;
            boolean second = false;
            while (true) {
                pos++;
                char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
                int charCount = chars.length;
                int index = 0;
                do {
                    int mask;
                    // The mask cycles with period 7 over each chunk's character index and is XORed
                    // with the pass key, so the same character decodes differently at different
                    // positions.
                    switch (index % 7) {
                        case 0:
                            mask = 39;
                            break;
                        case 1:
                            mask = 18;
                            break;
                        case 2:
                            mask = 61;
                            break;
                        case 3:
                            mask = 48;
                            break;
                        case 4:
                            mask = 101;
                            break;
                        case 5:
                            mask = 93;
                            break;
                        default:
                            mask = 73;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < charCount);
                // Interning makes each rebuilt part share the canonical String instance.
                part[partCount++] = new String(chars).intern();
                pos += chunkLength;
                if (pos < encodedLength) {
                    // The character after a chunk is read as the next chunk's length, and pos++ at
                    // the top of the loop skips over it.
                    chunkLength = encoded.charAt(pos);
                    continue;
                }
                if (second) {
                    break;
                }
                // Switches to the second source with chunk length 30 and key 113; the second flag
                // stops the loop after that pass.
                encoded = "";
                encodedLength = "".length();
                chunkLength = 30;
                pos = -1;
                key = 113;
                second = true;
            }

            long xorKey = 474380064149475591L;
            long[] longs = new long[21];
            int longCount = 0;
            String data = "";
            int dataLength = "".length();
            int offset = 0;
            boolean secondData = false;
            while (true) {
                // Each long is built from eight bytes, most significant first, then XORed with
                // xorKey.
                byte[] bytes = data.substring(offset, offset + 8).getBytes("");
                offset += 8;
                long value = (bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
                        | (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
                        | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL;
                longs[longCount++] = value ^ xorKey;
                if (offset < dataLength) {
                    continue;
                }
                if (secondData) {
                    break;
                }
                data = "";
                dataLength = "".length();
                offset = 0;
                secondData = true;
            }

            // These two tables must be assigned before the first decodeInt call on the next lines,
            // or decodeInt would dereference null.
            longKeys = longs;
            // The cache has one slot per entry of the 21-entry long table.
            integerCache = new Integer[21];
            LEAF_PLUS_LOGO_H = decodeInt(1868, 4495624985960676459L);
            LEAF_PLUS_LOGO_W = decodeInt(24749, 2343503865711598483L);
            LEAF_PLUS_MAX_PX = decodeInt(10908, 4756145239083930030L);
            HUD_HPAD = decodeInt(27491, 3814392408162308191L);
            LEAF_PLUS_MIN_PX = decodeInt(11261, 6267207739234046154L);
            HUD_RADIUS = decodeInt(15992, 5787913003840357701L);
            LEAF_LOGO = Identifier.fromNamespaceAndPath(part[3], part[0]);
            LEAF_PLUS_ATLAS = Identifier.fromNamespaceAndPath(part[1], part[2]);
            LEAF_PLUS_ATLAS_W = ceilScaled(decodeInt(27615, 104035723076440313L));
            LEAF_PLUS_ATLAS_H = triangularSum(decodeInt(11518, 839806774157236165L)) + decodeInt(11518, 839806774157236165L);
        } catch (Throwable t) {
            // Rethrows without wrapping; the JVM still turns a non-Error throwable escaping a
            // static initialiser into ExceptionInInitializerError.
            throw sneakyThrow(t);
        }
    }

    private static int getClampedGuiScale() {
        try {
            // Rounds the window's GUI scale to an integer, then clamps it to between 1 and a
            // decoded upper bound; any throwable yields 2.
            int k = Math.round(Minecraft.getInstance().getWindow().getGuiScale());
            return Math.max(1, Math.min(decodeInt(20102, 8938298856492545462L), k));
        } catch (Throwable e) {
            return 2;
        }
    }

    public static void drawRect(GuiGraphicsExtractor c, int x, int y, int w, int h, int a, int color) {
        // Forwards with zero flags and a float argument of 0; the other rectangle variants differ
        // only in which of BorderDraw's arguments they fix.
        BorderDraw.drawBorder(c, x, y, w, h, a, color, 0, 0f);
    }

    public static void drawRectTinted(GuiGraphicsExtractor g, int x, int y, int w, int h, int argb, int tint, int flags) {
        BorderDraw.drawBorder(g, x, y, w, h, argb, tint, flags, -1f);
    }

    public static void drawRectScaled(GuiGraphicsExtractor g, int x, int y, int w, int h, int a, int b, int c, int d) {
        BorderDraw.drawBorder(g, x, y, w, h, a, b, c, d);
    }

    public static void drawRectFlagged(GuiGraphicsExtractor g, int x, int y, int w, int h, int argb, int tint, int flags) {
        // Uses the offset variant with its boolean set to true and both offsets zero.
        BorderDraw.drawBorderOffset(g, x, y, w, h, argb, tint, flags, -1f, true, 0, 0);
    }

    public static void drawRectColor(GuiGraphicsExtractor c, int x, int y, int w, int h, int a, Color color) {
        // Converts the AWT colour to a packed int with colorToArgb before forwarding.
        drawRect(c, x, y, w, h, a, colorToArgb(color));
    }

    public static void drawRectSized(GuiGraphicsExtractor c, int x, int y, int w, int h, int tint) {
        // The fifth BorderDraw argument is a decoded constant rather than a caller value.
        BorderDraw.drawBorder(c, x, y, w, h, decodeInt(28716, 5707422859314301718L), tint, 0, 0f);
    }

    public static void drawRectDefault(GuiGraphicsExtractor g, int x, int y, int w, int h, int argb) {
        // Plain fill; unlike the border variants it takes no tint or flags.
        BorderDraw.fillRect(g, x, y, w, h, argb);
    }

    public static void drawRectNoAlphaTint(GuiGraphicsExtractor g, int x, int y, int w, int h, int argb, int tint) {
        BorderDraw.drawBorder(g, x, y, w, h, argb, 0, tint, -1f);
    }

    public static void drawRectWithScale(GuiGraphicsExtractor g, int x, int y, int w, int h, int argb, int scale, int flags) {
        BorderDraw.drawBorder(g, x, y, w, h, argb, 0, flags, scale);
    }

    public static void fillGradientVertical(final GuiGraphicsExtractor graphics, final int x1, final int y1, final int x2, final int y2, final int color1, final int color2) {
        com.prinolia.PrinoLia[] clients = Bootstrap.getClients();
        // With clients null, only x2 > x1 is tested; otherwise it returns on x2 <= x1 and then
        // also requires y2 > y1.
        int upper = x2;
        int lower = x1;
        if (clients != null) {
            if (x2 <= x1) {
                return;
            }
            upper = y2;
            lower = y1;
        }
        if (upper > lower) {
            graphics.pose().pushMatrix();
            graphics.pose().translate(x1, y2);
            // Rotating by -π/2 around (x1, y2) makes local x run up from y2 to y1 and local y run
            // right from x1 to x2, so the top-to-bottom fillGradient puts color1 at x1 and color2
            // at x2.
            graphics.pose().rotate(-1.5707964F);
            graphics.fillGradient(0, 0, y2 - y1, x2 - x1, color1, color2);
            graphics.pose().popMatrix();
        }
    }

    public static void drawRectNegativeScale(GuiGraphicsExtractor c, int x, int y, int w, int h, int a, int b, int scale) {
        // The last argument is always at most -1, since b is raised to at least 1 and then
        // negated.
        BorderDraw.drawBorder(c, x, y, w, h, a, 0, scale, -Math.max(1, b));
    }

    public static void drawRectFull(GuiGraphicsExtractor c, int x, int y, int w, int h, int a, int b, int d, int e, int tint) {
        BorderDraw.drawBorderOffset(c, x, y, w, h, a, 0, tint, b, false, d, e);
    }

    public static void drawScaledRect(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int radius, int hpad, int color1, int color2, int color3) {
        com.prinolia.PrinoLia[] clients = Bootstrap.getClients();
        // The scale is read before the null check, so getClampedGuiScale runs even when nothing is
        // drawn.
        int i = getClampedGuiScale();
        if (clients == null) {
            return;
        }
        if (i != 1) {
            graphics.pose().pushMatrix();
            // Shrinking the pose by 1/i and multiplying coordinates and radius by i keeps the
            // rectangle in place while working in physical pixels; for i = 2, x = 10 becomes 20 at
            // half scale. hpad is passed unscaled.
            graphics.pose().scale(1.0f / i, 1.0f / i);
            fillGradientRect(graphics, x * i, y * i, width * i, height * i, radius * i, hpad, color1, color2, color3);
            graphics.pose().popMatrix();
        } else {
            // fillGradientRect receives radius and hpad in its fifth and sixth parameters and
            // draws top to bottom from color1 to color3.
            fillGradientRect(graphics, x, y, width, height, radius, hpad, color1, color2, color3);
        }
    }

    public static void pushTranslation(GuiGraphicsExtractor g, float x, float y) {
        g.pose().pushMatrix();
        g.pose().translate(x, y);
    }

    public static void pushScaledTranslation(GuiGraphicsExtractor g, float x, float y, float s) {
        g.pose().pushMatrix();
        // Translate, scale, translate back scales about (x, y), which stays fixed; with s = 0.5
        // and x = 10, x = 20 maps to 15.
        g.pose().translate(x, y);
        g.pose().scale(s, s);
        g.pose().translate(-x, -y);
    }

    public static void pushMatrix(GuiGraphicsExtractor g, float a) {
        // The float argument is ignored; only a matrix is pushed.
        g.pose().pushMatrix();
    }

    public static float getPartialTick() {
        // Reads the partial tick from the game's delta tracker, passing true.
        return Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(true);
    }

    public static void popMatrix(GuiGraphicsExtractor g) {
        g.pose().popMatrix();
    }

    public static void drawRectWithFlag(GuiGraphicsExtractor c, int x, int y, int w, int h, int a, int color) {
        drawRectFlag(c, x, y, w, h, a, color, true);
    }

    public static void drawRectOffset(GuiGraphicsExtractor c, int x, int y, int w, int h, int a, int e, int f, int tint) {
        BorderDraw.drawBorderOffset(c, x, y, w, h, a, 0, tint, -1f, false, e, f);
    }

    public static void drawRectFlag(GuiGraphicsExtractor c, int x, int y, int w, int h, int a, int tint, boolean flag) {
        // Shared by drawRectWithFlag, which passes true; offsets are zero and the float argument
        // is -1.
        BorderDraw.drawBorderOffset(c, x, y, w, h, a, 0, tint, -1f, flag, 0, 0);
    }

    public static void drawHorizontalLine(final GuiGraphicsExtractor graphics, final int x, final int y, int width, final int color) {
        com.prinolia.PrinoLia[] clients = Bootstrap.getClients();
        if (clients == null) {
            return;
        }
        if (width <= 0) {
            return;
        }
        // For k = 3, x = 4, width = 5, the fill covers physical columns 12 to 27 and a single row
        // at y * 3.
        int k = Math.max(1, getClampedGuiScale());
        if (k == 1) {
            BorderDraw.fill(graphics, x, y, x + width, y + 1, color);
            return;
        }
        // draw a line exactly one physical pixel high
        graphics.pose().pushMatrix();
        graphics.pose().scale(1.0f / k, 1.0f / k);
        BorderDraw.fill(graphics, x * k, y * k, (x + width) * k, y * k + 1, color);
        graphics.pose().popMatrix();
    }

    private static void fillGradientRect(final GuiGraphicsExtractor graphics, final int x, final int y, int width, final int height, final int color1, final int color2, final int color3, final int color4, final int color5) {
        com.prinolia.PrinoLia[] clients = Bootstrap.getClients();
        int size = width;
        // With clients non-null, it returns on width <= 0 and then requires height > 0; with
        // clients null, only width > 0 is tested.
        if (clients != null) {
            if (width <= 0) {
                return;
            }
            size = height;
        }
        if (size > 0) {
            // Fills top to bottom from the third colour parameter to the fifth.
            graphics.fillGradient(x, y, x + width, y + height, color3, color5);
        }
    }

    public static void drawOutline(GuiGraphicsExtractor c, int x, int y, int w, int h, Color color) {
        drawRectColor(c, x, y, w, h, 4, color);
    }

    private static int interpolateColor(int a, int b, float t) {
        com.prinolia.PrinoLia[] clients = Bootstrap.getClients();
        // cmp holds the sign of t: -1, 0 or 1.
        int cmp = t < 0f ? -1 : t == 0f ? 0 : 1;
        int aa;
        if (clients != null) {
            if (cmp <= 0) {
                // Clamps t: any t at or below 0 returns a unchanged and any t at or above 1
                // returns b.
                return a;
            }
            cmp = t > 1f ? 1 : t == 1f ? 0 : -1;
            if (cmp >= 0) {
                return b;
            }
            aa = (a >>> decodeInt(32692, 1296576968783463575L)) & decodeInt(9523, 6920956697138290182L);
        } else {
            // With clients null, t is not clamped and the first channel of a is taken to be cmp
            // instead of being read from a.
            aa = cmp;
        }

        int ar = (a >> decodeInt(13562, 8635147288525754316L)) & decodeInt(4067, 6446161107697202384L);

        int ag = (a >> decodeInt(20059, 2315742550361847167L)) & decodeInt(4067, 6446161107697202384L);

        int ab = a & decodeInt(4067, 6446161107697202384L);

        int ba = (b >>> decodeInt(27357, 9222602482744103416L)) & decodeInt(4067, 6446161107697202384L);

        int br = (b >> decodeInt(23428, 7084431043683197115L)) & decodeInt(4067, 6446161107697202384L);

        int bg = (b >> decodeInt(20102, 8938298856492545462L)) & decodeInt(4067, 6446161107697202384L);

        int bb = b & decodeInt(4067, 6446161107697202384L);

        // Each channel is interpolated linearly and truncated by the int cast; halfway between 0
        // and 255 gives 127.
        return (int) (aa + (ba - aa) * t) << decodeInt(27357, 9222602482744103416L)
                | ((int) (ar + (br - ar) * t) << decodeInt(23428, 7084431043683197115L))
                | ((int) (ag + (bg - ag) * t) << decodeInt(20102, 8938298856492545462L))
                | (int) (ab + (bb - ab) * t);
    }

    private static int scaleAlpha(int color, double factor) {
        int a = (color >>> decodeInt(27357, 9222602482744103416L)) & decodeInt(4067, 6446161107697202384L);
        // Multiplies the channel at the top shift by factor and clamps it to 0..255, keeping the
        // other bits through a decoded mask; alpha 200 with factor 0.5 gives 100, with factor 2
        // gives 255.
        return (int) Math.max(0, Math.min(255, a * factor)) << decodeInt(27357, 9222602482744103416L) | color & decodeInt(3474, 1659371948987774635L);
    }

    public static void drawLogo(GuiGraphicsExtractor g, int x, int y, int size) {
        // A tint of -1 is 0xFFFFFFFF, and texture and source sizes both equal size, so the whole
        // texture is drawn unscaled.
        GuiDrawUtil.drawTexture(g, LEAF_LOGO, x, y, size, size, size, size, -1);
    }

    public static void drawLogoTinted(GuiGraphicsExtractor g, int x, int y, int size, int argb) {
        GuiDrawUtil.drawTexture(g, LEAF_LOGO, x, y, size, size, size, size, argb);
    }

    /**
     * Draws the PrinoLia+ logo at (x, y), picking a sprite size from the atlas that matches the current scale.
     *
     * @return the x coordinate immediately after the logo
     */
    public static int drawLeafPlusLogo(GuiGraphicsExtractor g, int x, int y, int argb) {
        // Multiplies the window GUI scale by IconDraw.poseScale(g) to get the scale the logo will
        // be drawn at.
        final float guiScale = Minecraft.getInstance().getWindow().getGuiScale() * IconDraw.poseScale(g);
        // Physical pixel height of an 8-unit logo; a scale of 3 gives 24.
        final int desiredPx = Math.round(8.0f * guiScale);
        final int finalPx = Math.max(5, Math.min(decodeInt(11518, 839806774157236165L), desiredPx));
        // Unclamped, 1/guiScale makes finalPx units equal finalPx physical pixels; clamped,
        // 8/finalPx keeps the logo 8 units tall, so a desired 4 clamped to 5 is stretched by 1.6.
        final float scale = (finalPx == desiredPx) ? 1f / guiScale : 8.0f / finalPx;
        pushScaledTranslation(g, x, y, scale);
        final int srcW = ceilScaled(finalPx);   // sized in atlas-pixel space
        final int srcH = finalPx;
        // Passed to drawTexture after 0f; the atlas height is derived from the same function for
        // the largest size.
        final int destWidth = triangularSum(finalPx);
        GuiDrawUtil.drawTexture(g, LEAF_PLUS_ATLAS, x, y, 0f, destWidth, srcW, srcH, LEAF_PLUS_ATLAS_W, LEAF_PLUS_ATLAS_H, argb);
        popMatrix(g);
        // Returns a fixed decoded advance in caller units, independent of the sprite size chosen,
        // since the pose was popped.
        return x + decodeInt(30448, 7544706747729022404L);
    }

    // ceiling of px * factor / divisor
    private static int ceilScaled(int px) {
        // Adding divisor minus one before the integer division rounds up for non-negative
        // products.
        return (px * decodeInt(25717, 8544621696360095556L) + decodeInt(20102, 8938298856492545462L) - 1) / decodeInt(20102, 8938298856492545462L);
    }

    // (px * (px + 1) - offset) / 2
    private static int triangularSum(int px) {
        // Integer division truncates toward zero, so an odd numerator loses its half.
        return (px * (px + 1) - decodeInt(9255, 24274939777703711L)) / 2;
    }

    public static void setDecodedInts(int[] a) {
        // Stores the caller's array as is; the static initialiser sets it to null.
        decodedInts = a;
    }

    public static int[] getDecodedInts() {
        // Returns the stored array itself, so callers share and can mutate it.
        return decodedInts;
    }

    private static int colorToArgb(Color c) {
        // Packs each 0..255 channel of the Color at its decoded shift, with blue in the low bits.
        return (c.getAlpha() << decodeInt(27357, 9222602482744103416L)) | (c.getRed() << decodeInt(23428, 7084431043683197115L)) |
                (c.getGreen() << decodeInt(20102, 8938298856492545462L)) | c.getBlue();
    }

    /**
     * Public constants decoded in the static initialiser.
     */
    public static final int HUD_RADIUS;
    public static final int HUD_HPAD;

    private static int[] decodedInts;

    private static final long[] longKeys;

    private static final Integer[] integerCache;

    private static int decodeInt(int encodedInt, long key) {
        // The index is encodedInt XOR the low 15 bits of key XOR 0x7B37 and must fall in 0..20;
        // any other value throws ArrayIndexOutOfBoundsException.
        int idx = encodedInt ^ (int) (key & 0x7fffL) ^ 0x7B37;
        if (integerCache[idx] == null)
            integerCache[idx] = (int) (longKeys[idx] ^ key);
        return integerCache[idx];
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure lets a checked throwable be thrown without a throws clause; the
        // RuntimeException return type lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
