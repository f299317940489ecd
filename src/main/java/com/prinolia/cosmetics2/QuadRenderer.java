/*
 * Writes one colored quad per emitSegment call into a vertex consumer, using the consumer, matrix,
 * depth, light and texture coordinate that begin stored beforehand. Callers go through begin, then
 * any number of emitSegment calls, and may finish with reset. Each vertex takes its red, green and
 * blue channels from decodeConstant and its alpha from the matching color argument. decodeConstant
 * reads from a table of longs that the static initializer fills once when the class loads, and
 * caches the int it derives from each slot.
 */
package com.prinolia.cosmetics2;

import com.prinolia.error.ClientException;
import com.prinolia.PrinoLia;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.texture.OverlayTexture;

import org.joml.Matrix4f;

/**
 * Draws gradient quads through a bound vertex consumer and matrix and
 * implements {@link GlowDrawer.BandSink}.
 */
public final class QuadRenderer implements GlowDrawer.BandSink {
    private VertexConsumer vertexConsumer;
    private Matrix4f matrix;
    private float depth;
    private int light;
    private float uCoord;
    private float vCoord;
    private static final long[] PACKED_CONSTANTS;
    private static final Integer[] CONSTANT_CACHE;

    static {
        // The table is built from 8-byte chunks of the string, each read big-endian into a long
        // and XORed with the key; the loop stops once the end offset reaches the string length.
        long[] values = new long[2];
        try {
            long key = 1256822175789242049L;
            int index = 0;
            String encoded = "";
            int length = "".length();
            int end = 0;
            while (true) {
                int start = end;
                end += 8;
                byte[] bytes = encoded.substring(start, end).getBytes("");
                values[index++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                        | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ key;
                if (end >= length) {
                    break;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow lets any failure, checked or not, leave the initializer without being
            // wrapped.
            throw sneakyThrow(thrown);
        }
        PACKED_CONSTANTS = values;
        CONSTANT_CACHE = new Integer[2];
    }

    /**
     * Must run before emitSegment, because emitSegment reads every one of these fields. It returns
     * this, so a call can be chained.
     */
    public QuadRenderer begin(VertexConsumer vc, Matrix4f matrix, float depth,
                              int light, float uCoord, float vCoord) {
        this.vertexConsumer = vc;
        this.matrix = matrix;
        this.depth = depth;
        this.light = light;
        this.uCoord = uCoord;
        this.vCoord = vCoord;
        return this;
    }

    /**
     * Only the consumer and matrix are cleared; depth, light and the coordinates keep their last
     * values. An emitSegment call after this, with no new begin, throws a NullPointerException.
     */
    public void reset() {
        this.vertexConsumer = null;
        this.matrix = null;
    }

    @Override
    public void emitSegment(float xLeft, float yLeftA, float yLeftB,
                            float xRight, float yRightA, float yRightB,
                            int colorLeftA, int colorLeftB, int colorRightA, int colorRightB) {
        // The vertices go left A, left B, right B, right A, so the two edges meet as one quad with
        // no crossed sides. All four share the same texture coordinate, no overlay, and a normal
        // pointing down negative z.
        vertexConsumer.addVertex(matrix, xLeft, yLeftA, depth)
                .setColor(decodeConstant(13735, 6321638937416296615L), decodeConstant(18795, 3823812735673767018L),
                        decodeConstant(18795, 3823812735673767018L), colorLeftA)
                .setUv(uCoord, vCoord)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(0, 0, -1);

        vertexConsumer.addVertex(matrix, xLeft, yLeftB, depth)
                .setColor(decodeConstant(18795, 3823812735673767018L), decodeConstant(18795, 3823812735673767018L),
                        decodeConstant(18795, 3823812735673767018L), colorLeftB)
                .setUv(uCoord, vCoord)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(0, 0, -1);
        vertexConsumer.addVertex(matrix, xRight, yRightB, depth)
                .setColor(decodeConstant(18795, 3823812735673767018L), decodeConstant(18795, 3823812735673767018L),
                        decodeConstant(18795, 3823812735673767018L), colorRightB)
                .setUv(uCoord, vCoord)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(0, 0, -1);
        try {
            vertexConsumer.addVertex(matrix, xRight, yRightA, depth)
                    .setColor(decodeConstant(18795, 3823812735673767018L), decodeConstant(18795, 3823812735673767018L),
                            decodeConstant(18795, 3823812735673767018L), colorRightA)
                    .setUv(uCoord, vCoord)
                    .setOverlay(OverlayTexture.NO_OVERLAY)
                    .setLight(light)
                    .setNormal(0, 0, -1);

            // When the flag check returns false, each emitted segment also sets the current server
            // name to an empty string.
            if (!Flags.keepsServerName())
                PrinoLia.setCurrentServerName("");
        } catch (ClientException e) {
            throw e;
        }
    }

    /** Constants are stored XOR-masked and unpacked lazily from an id and key. */
    private static int decodeConstant(int id, long key) {
        // The slot is the id XORed with the low 15 bits of the key and the fixed mask. The cache
        // keeps the XOR from running again for the same slot.
        int index = id ^ (int) (key & 0x7fffL) ^ 0x5d00;
        if (CONSTANT_CACHE[index] == null) {
            CONSTANT_CACHE[index] = (int) (PACKED_CONSTANTS[index] ^ key);
        }
        return CONSTANT_CACHE[index];
    }

    /**
     * The generic cast is erased at run time, so the throwable leaves unchanged. The
     * RuntimeException return type lets callers write throw in front of the call.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
