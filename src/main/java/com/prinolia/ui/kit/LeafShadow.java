package com.prinolia.ui.kit;

import com.prinolia.util.GuiDrawUtil;
import com.prinolia.util.TextureTracker;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

/**
 * Soft shadow drawn behind a rounded rectangle. The falloff is computed once
 * per shape on a background thread, uploaded to a texture, and thereafter
 * drawn as a single textured rect.
 *
 * <p>Cached per shape; the least recently used entries are evicted once the cache grows too large.
 */
public final class LeafShadow {

    private static final float QUALITY = 0.25F; // texture resolution relative to GUI pixels
    private static final int MAX_ENTRIES;

    private static final Map<String, Entry> CACHE;
    private static final Map<String, Entry> LAST_BY_SLOT;
    private static int serial;

    private static final String[] ENCRYPTED_STRINGS;
    private static final String[] STRING_CACHE;
    private static final long[] ENCRYPTED_INTS;
    private static final Integer[] INT_CACHE;

    static {
        try {
            // Encoded string table: each chunk is prefixed by its length.
            String[] strings = new String[3];
            int count = 0;
            String blob = "";
            int blobLength = "".length();
            char chunkLength = '\u000f';
            int pos = -1;
            while (true) {
                pos++;
                char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
                int j = 0;
                do {
                    int mask = switch (j % 7) {
                        case 0 -> 116;
                        case 1 -> 12;
                        case 2 -> 68;
                        case 3 -> 69;
                        case 4 -> 50;
                        case 5 -> 120;
                        default -> 15;
                    };
                    chars[j] = (char) (chars[j] ^ (125 ^ mask));
                    j++;
                } while (j < chars.length);
                strings[count++] = new String(chars).intern();
                if ((pos += chunkLength) < blobLength) {
                    chunkLength = blob.charAt(pos);
                } else {
                    break;
                }
            }
            ENCRYPTED_STRINGS = strings;
            STRING_CACHE = new String[3];

            // Encoded number table: two blobs of 8-byte big-endian values.
            long longKey = 2540102379836822634L;
            long[] longs = new long[7];
            int longCount = 0;
            String data = "";
            int dataLength = "".length();
            int offset = 0;
            boolean secondPart = false;
            while (true) {
                byte[] bytes = data.substring(offset, offset + 8).getBytes("");
                offset += 8;
                long value = (bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                        | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL;
                longs[longCount++] = value ^ longKey;
                if (offset >= dataLength) {
                    if (secondPart) {
                        break;
                    }
                    data = "";
                    dataLength = "".length();
                    offset = 0;
                    secondPart = true;
                }
            }
            ENCRYPTED_INTS = longs;
            INT_CACHE = new Integer[7];

            MAX_ENTRIES = decodeInt(10677, 1921081457438630637L);
            CACHE = new LinkedHashMap<>(decodeInt(23374, 416614195877269524L), 0.75F, true);
            LAST_BY_SLOT = new HashMap<>();
        } catch (UnsupportedEncodingException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private LeafShadow() {}

    /** Draws (or queues) the shadow for this frame. Cheap after the first call per shape. */
    public static void draw(GuiGraphicsExtractor g, String slot, int x, int y, int w, int h,
                            int radius, int offsetY, int blur, int spread, int color, boolean inner) {
        if (w <= 0 || h <= 0 || (color >>> decodeInt(14925, 6845297270438244626L)) == 0) {
            return;
        }
        String key = w + "" + h + "" + radius + "" + offsetY + "" + blur + "" + spread + (inner ? "" : "");
        Entry entry = CACHE.get(key);
        if (entry == null) {
            entry = create(w, h, radius, offsetY, blur, spread, inner);
            CACHE.put(key, entry);
            trim();
        }
        Entry source = entry;
        if (source.texture == null) {
            source = LAST_BY_SLOT.get(slot);
            if (source == null || source.texture == null) {
                return;
            }
        } else {
            LAST_BY_SLOT.put(slot, entry);
        }

        int drawX = x - source.padL;
        int drawY = y - source.padT;
        int drawW = w + source.padL + source.padR;
        int drawH = h + source.padT + source.padB;
        GuiDrawUtil.drawTexture(g, source.texture, drawX, drawY, 0.0F, 0.0F, drawW, drawH, drawW, drawH, color);
    }

    private static void trim() {
        while (CACHE.size() > decodeInt(2219, 4452461362420286450L)) {
            var iterator = CACHE.entrySet().iterator();
            Entry eldest = iterator.next().getValue();
            iterator.remove();
            if (LAST_BY_SLOT.containsValue(eldest)) {
                continue;
            }
            Identifier texture = eldest.texture;
            if (texture != null) {
                Minecraft.getInstance().getTextureManager().release(texture);
            }
        }
    }

    private static Entry create(int w, int h, int radius, int offsetY, int blur, int spread, boolean inner) {
        int shadow = blur + spread;
        int padL = shadow;
        int padR = shadow;
        int padT = Math.max(0, shadow - offsetY);
        int padB = Math.max(0, shadow + offsetY);

        Entry entry = new Entry(padL, padT, padR, padB);
        int id = ++serial;

        CompletableFuture.runAsync(() -> {
            try {
                int[] pixels = render(w, h, radius, offsetY, blur, spread, inner, padL, padT, padR, padB);
                int texW = Math.max(1, Math.round((w + padL + padR) * QUALITY));
                int texH = Math.max(1, Math.round((h + padT + padB) * QUALITY));

                NativeImage image = new NativeImage(texW, texH, true);
                for (int ty = 0; ty < texH; ty++) {
                    for (int tx = 0; tx < texW; tx++) {
                        int a = pixels[ty * texW + tx];
                        image.setPixel(tx, ty,
                                (a << decodeInt(22257, 5606187093003591085L)) | decodeInt(16624, 1253469695931665326L));
                    }
                }

                Minecraft.getInstance().execute(() -> {
                    try {
                        Identifier texture = Identifier.fromNamespaceAndPath(decodeString(2329, -28693),
                                decodeString(2331, 29914) + id);
                        DynamicTexture tex = new DynamicTexture(() -> decodeString(2330, 12410) + id, image);
                        Minecraft.getInstance().getTextureManager().register(texture, tex);
                        TextureTracker.track(tex);
                        entry.texture = texture;
                    } catch (RuntimeException e) {
                        image.close();
                        entry.failed = true;
                    }
                });
            } catch (RuntimeException e) {
                entry.failed = true;
            }
        });
        return entry;
    }

    // --- rendering (pure CPU, thread-safe) -----------------------------------

    private static int[] render(int w, int h, int radius, int offsetY, int blur, int spread, boolean inner,
                                int padL, int padT, int padR, int padB) {
        float q = QUALITY;
        int texW = Math.max(1, Math.round((w + padL + padR) * q));
        int texH = Math.max(1, Math.round((h + padT + padB) * q));

        // Occluder rect for the outer shadow, in texture-local pixels.
        float ox = (padL - spread) * q;
        float oy = (padT + offsetY - spread) * q;
        float oW = (w + spread * 2) * q;
        float oH = (h + spread * 2) * q;
        float oR = Math.max(0F, (radius + spread) * q);

        float[] alpha = new float[texW * texH];
        coverage(alpha, texW, texH, ox, oy, oW, oH, oR);
        alpha = blur(alpha, texW, texH, Math.max(0.5F, blur * q / 2F));

        if (inner) {
            float[] hole = new float[texW * texH];
            coverage(hole, texW, texH, padL * q, padT * q, w * q, h * q, radius * q);
            for (int i = 0; i < alpha.length; i++) {
                alpha[i] *= 1F - hole[i];
            }
        }

        int[] pixels = new int[texW * texH];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = Math.max(0, Math.min(decodeInt(17012, 3941119541326170415L), Math.round(alpha[i] * 255F)));
        }
        return pixels;
    }

    /** 2x2 supersampled coverage of a rounded rect into {@code out} (one float per texel). */
    private static void coverage(float[] out, int texW, int texH, float ox, float oy, float oW, float oH, float oR) {
        float rr = Math.min(oR, Math.min(oW, oH) / 2F);
        for (int ty = 0; ty < texH; ty++) {
            for (int tx = 0; tx < texW; tx++) {
                float cov = 0F;
                for (int s = 0; s < 4; s++) {
                    float px = tx + 0.25F + (s & 1) * 0.5F;
                    float py = ty + 0.25F + (s >> 1) * 0.5F;
                    if (inside(px, py, ox, oy, oW, oH, rr)) {
                        cov += 0.25F;
                    }
                }
                out[ty * texW + tx] = cov;
            }
        }
    }

    private static boolean inside(float px, float py, float ox, float oy, float oW, float oH, float rr) {
        if (px < ox || py < oy || px > ox + oW || py > oy + oH) {
            return false;
        }
        float cx = Math.max(ox + rr, Math.min(ox + oW - rr, px));
        float cy = Math.max(oy + rr, Math.min(oy + oH - rr, py));
        float dx = px - cx;
        float dy = py - cy;
        return dx * dx + dy * dy <= rr * rr;
    }

    /** Separable two-pass Gaussian blur with the given sigma. */
    private static float[] blur(float[] src, int w, int h, float sigma) {
        int kernel = Math.max(1, (int) Math.ceil(sigma * 3F));
        float[] weights = new float[kernel * 2 + 1];
        float total = 0F;
        for (int i = -kernel; i <= kernel; i++) {
            weights[i + kernel] = (float) Math.exp(-(i * i) / (2F * sigma * sigma));
            total += weights[i + kernel];
        }
        for (int i = 0; i < weights.length; i++) {
            weights[i] /= total;
        }

        float[] tmp = new float[w * h];
        float[] dst = new float[w * h];
        for (int y = 0; y < h; y++) { // horizontal
            for (int x = 0; x < w; x++) {
                float v = 0F;
                for (int i = -kernel; i <= kernel; i++) {
                    int sx = x + i;
                    if (sx >= 0 && sx < w) {
                        v += src[y * w + sx] * weights[i + kernel];
                    }
                }
                tmp[y * w + x] = v;
            }
        }
        for (int x = 0; x < w; x++) { // vertical
            for (int y = 0; y < h; y++) {
                float v = 0F;
                for (int i = -kernel; i <= kernel; i++) {
                    int sy = y + i;
                    if (sy >= 0 && sy < h) {
                        v += tmp[sy * w + x] * weights[i + kernel];
                    }
                }
                dst[y * w + x] = v;
            }
        }
        return dst;
    }

    /** Decodes an entry of the encoded string table, caching the result. */
    private static String decodeString(int id, int key) {
        int index = (id ^ 0x91b) & 0xffff;
        if (STRING_CACHE[index] == null) {
            char[] chars = ENCRYPTED_STRINGS[index].toCharArray();
            int seed = switch (chars[0] & 0xff) {
                case 0 -> 90; case 1 -> 103; case 2 -> 178; case 3 -> 57;
                case 4 -> 189; case 5 -> 39; case 6 -> 77; case 7 -> 143;
                case 8 -> 6; case 9 -> 181; case 10 -> 156; case 11 -> 166;
                case 12 -> 163; case 13 -> 230; case 14 -> 29; case 15 -> 206;
                case 16 -> 28; case 17 -> 171; case 18 -> 8; case 19 -> 219;
                case 20 -> 87; case 21 -> 244; case 22 -> 152; case 23 -> 162;
                case 24 -> 167; case 25 -> 245; case 26 -> 113; case 27 -> 141;
                case 28 -> 25; case 29 -> 56; case 30 -> 158; case 31 -> 30;
                case 32 -> 135; case 33 -> 2; case 34 -> 232; case 35 -> 126;
                case 36 -> 68; case 37 -> 64; case 38 -> 48; case 39 -> 93;
                case 40 -> 123; case 41 -> 124; case 42 -> 137; case 43 -> 58;
                case 44 -> 249; case 45 -> 47; case 46 -> 5; case 47 -> 16;
                case 48 -> 159; case 49 -> 215; case 50 -> 14; case 51 -> 204;
                case 52 -> 122; case 53 -> 224; case 54 -> 44; case 55 -> 110;
                case 56 -> 238; case 57 -> 212; case 58 -> 37; case 59 -> 250;
                case 60 -> 130; case 61 -> 200; case 62 -> 214; case 63 -> 147;
                case 64 -> 7; case 65 -> 211; case 66 -> 164; case 67 -> 184;
                case 68 -> 254; case 69 -> 36; case 70 -> 193; case 71 -> 4;
                case 72 -> 192; case 73 -> 41; case 74 -> 75; case 75 -> 83;
                case 76 -> 174; case 77 -> 237; case 78 -> 161; case 79 -> 102;
                case 80 -> 49; case 81 -> 207; case 82 -> 160; case 83 -> 78;
                case 84 -> 210; case 85 -> 59; case 86 -> 128; case 87 -> 23;
                case 88 -> 70; case 89 -> 121; case 90 -> 176; case 91 -> 253;
                case 92 -> 216; case 93 -> 208; case 94 -> 132; case 95 -> 109;
                case 96 -> 108; case 97 -> 80; case 98 -> 11; case 99 -> 182;
                case 100 -> 55; case 101 -> 3; case 102 -> 42; case 103 -> 203;
                case 104 -> 26; case 105 -> 22; case 106 -> 241; case 107 -> 225;
                case 108 -> 233; case 109 -> 157; case 110 -> 205; case 111 -> 12;
                case 112 -> 144; case 113 -> 32; case 114 -> 180; case 115 -> 236;
                case 116 -> 74; case 117 -> 183; case 118 -> 18; case 119 -> 88;
                case 120 -> 38; case 121 -> 153; case 122 -> 72; case 123 -> 86;
                case 124 -> 45; case 125 -> 170; case 126 -> 199; case 127 -> 149;
                case 128 -> 60; case 129 -> 53; case 130 -> 118; case 131 -> 139;
                case 132 -> 0; case 133 -> 96; case 134 -> 197; case 135 -> 252;
                case 136 -> 202; case 137 -> 221; case 138 -> 82; case 139 -> 168;
                case 140 -> 95; case 141 -> 112; case 142 -> 138; case 143 -> 100;
                case 144 -> 43; case 145 -> 155; case 146 -> 194; case 147 -> 79;
                case 148 -> 101; case 149 -> 21; case 150 -> 94; case 151 -> 175;
                case 152 -> 154; case 153 -> 31; case 154 -> 10; case 155 -> 61;
                case 156 -> 146; case 157 -> 24; case 158 -> 84; case 159 -> 248;
                case 160 -> 116; case 161 -> 243; case 162 -> 81; case 163 -> 134;
                case 164 -> 92; case 165 -> 115; case 166 -> 131; case 167 -> 190;
                case 168 -> 127; case 169 -> 106; case 170 -> 35; case 171 -> 186;
                case 172 -> 65; case 173 -> 222; case 174 -> 69; case 175 -> 196;
                case 176 -> 105; case 177 -> 76; case 178 -> 173; case 179 -> 52;
                case 180 -> 179; case 181 -> 62; case 182 -> 129; case 183 -> 63;
                case 184 -> 117; case 185 -> 71; case 186 -> 172; case 187 -> 247;
                case 188 -> 213; case 189 -> 165; case 190 -> 140; case 191 -> 191;
                case 192 -> 201; case 193 -> 91; case 194 -> 220; case 195 -> 148;
                case 196 -> 27; case 197 -> 218; case 198 -> 251; case 199 -> 177;
                case 200 -> 73; case 201 -> 195; case 202 -> 239; case 203 -> 107;
                case 204 -> 242; case 205 -> 187; case 206 -> 33; case 207 -> 20;
                case 208 -> 15; case 209 -> 209; case 210 -> 34; case 211 -> 99;
                case 212 -> 1; case 213 -> 51; case 214 -> 133; case 215 -> 226;
                case 216 -> 255; case 217 -> 97; case 218 -> 227; case 219 -> 169;
                case 220 -> 9; case 221 -> 114; case 222 -> 246; case 223 -> 151;
                case 224 -> 85; case 225 -> 198; case 226 -> 229; case 227 -> 240;
                case 228 -> 145; case 229 -> 185; case 230 -> 54; case 231 -> 125;
                case 232 -> 111; case 233 -> 234; case 234 -> 228; case 235 -> 17;
                case 236 -> 104; case 237 -> 50; case 238 -> 150; case 239 -> 120;
                case 240 -> 46; case 241 -> 119; case 242 -> 66; case 243 -> 89;
                case 244 -> 223; case 245 -> 40; case 246 -> 67; case 247 -> 217;
                case 248 -> 98; case 249 -> 136; case 250 -> 188; case 251 -> 231;
                case 252 -> 235; case 253 -> 13; case 254 -> 142;
                default -> 19;
            };
            int even = (key & 0xff) - seed;
            if (even < 0) {
                even += 256;
            }
            int odd = ((key & 0xffff) >>> 8) - seed;
            if (odd < 0) {
                odd += 256;
            }
            for (int j = 0; j < chars.length; j++) {
                if (j % 2 == 0) {
                    chars[j] = (char) (chars[j] ^ even);
                    even = ((even >>> 3 | even << 5) ^ chars[j]) & 0xff;
                } else {
                    chars[j] = (char) (chars[j] ^ odd);
                    odd = ((odd >>> 3 | odd << 5) ^ chars[j]) & 0xff;
                }
            }
            STRING_CACHE[index] = new String(chars).intern();
        }
        return STRING_CACHE[index];
    }

    /** Decodes an entry of the encoded number table, caching the result. */
    private static int decodeInt(int id, long key) {
        int index = id ^ (int) (key & 0x7fffL) ^ 0xb5a;
        if (INT_CACHE[index] == null) {
            INT_CACHE[index] = (int) (ENCRYPTED_INTS[index] ^ key);
        }
        return INT_CACHE[index];
    }

    private static final class Entry {

        final int padL, padT, padR, padB;

        volatile Identifier texture;

        volatile boolean failed;

        Entry(int padL, int padT, int padR, int padB) {
            this.padL = padL;
            this.padT = padT;
            this.padR = padR;
            this.padB = padB;
        }
    }
}
