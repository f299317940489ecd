/*
 * Adds two quad writers to BufferBuilder that copy four vertices straight into the builder's
 * native buffer with MemoryUtil stores. Each writer first validates its source array. Then
 * leaf$reserveQuad checks that the builder is building quads in the matching layout with no vertex
 * half-filled, reserves four vertices and advances the shadowed count and pointer. Only after that
 * succeeds does the writer fill the bytes. A false return means nothing was reserved or written.
 */
package com.prinolia.mixin.performance;

import com.prinolia.perf.LeafVertexSink;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.vertex.VertexFormat;
import com.mojang.renderpearl.api.vertex.VertexFormatElement;

import org.joml.Matrix4fc;
import org.lwjgl.system.MemoryUtil;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

/**
 * Hand-rolled bulk vertex writer.
 *
 * <p>Two fast-path layouts, keyed by the builder's {@link VertexFormat}:
 * <ul>
 *   <li>{@link #leafWriteTextQuad} — 28 bytes: pos, rgba, uv0, packed uv2;</li>
 *   <li>{@link #leafWriteEntityQuad} — 36 bytes: pos, rgba, uv0, uv1, uv2, normal.</li>
 * </ul>
 * The layout is detected once at first use and every vertex is written with
 * absolute stores. A layout mismatch returns {@code false} instead of writing
 * garbage.
 */
@Mixin(BufferBuilder.class)
public abstract class BufferBuilderBulkWriteMixin implements LeafVertexSink {
    @Shadow
    @Final
    private ByteBufferBuilder buffer;

    @Shadow
    @Final
    private PrimitiveTopology primitiveTopology;

    @Shadow
    @Final
    private VertexFormat format;

    @Shadow
    @Final
    private int vertexSize;

    @Shadow
    private long vertexPointer;

    @Shadow
    private int vertices;

    @Shadow
    private int elementsToFill;

    @Shadow
    private boolean building;

    /**
     * Mixin binds these shadow bodies to the BufferBuilder methods of the same name, so the
     * AssertionError is never reached. The writers reuse them for the color, packed UV and normal
     * encodings.
     */
    @Shadow
    private static void putRgba(long address, int rgba) {
        throw new AssertionError();
    }

    @Shadow
    private static void putPackedUv(long address, int packedUv) {
        throw new AssertionError();
    }

    @Shadow
    private static byte normalIntValue(float axis) {
        throw new AssertionError();
    }

    /**
     * Upper bound on the builder's vertex count, checked by leaf$reserveQuad before every
     * reservation.
     */
    @Unique
    private static final int LEAF$MAX_VERTICES = 0xFF_FFFF;
    @Unique
    private static final int LEAF$LAYOUT_TEXT = 1;
    @Unique
    private static final int LEAF$LAYOUT_ENTITY = 2;
    @Unique
    private static final int LEAF$LAYOUT_OTHER = 3;

    /**
     * 0 means the layout has not been detected yet. All three layout codes are nonzero, so once
     * stored the value is returned on every later call. The format field is final, so one
     * detection per builder stays valid.
     */
    @Unique
    private int leaf$layout;

    /**
     * Returns the byte offset of the named element, or -1 when the format lacks it; -1 never
     * matches any of the offsets checked below.
     */
    @Unique
    private static int leaf$offset(VertexFormat format, String name) {
        VertexFormatElement element = format.getElement(name);
        return element == null ? -1 : element.offset();
    }

    @Unique
    private int leaf$layout() {
        int cached = leaf$layout;
        if (cached != 0) {
            return cached;
        }
        VertexFormat format = this.format;
        int size = format.getVertexSize();
        int count = format.getElements().size();
        int layout;
        // Each layout needs the exact vertex size, element count and offsets. For text, 12 bytes
        // of position, 4 of color and 8 of UV0 put UV2 at 24, giving a 28-byte vertex. Any extra
        // or reordered element falls to LEAF$LAYOUT_OTHER, which neither writer accepts.
        if (size == 28
                && count == 4
                && leaf$offset(format, "Position") == 0
                && leaf$offset(format, "Color") == 12
                && leaf$offset(format, "UV0") == 16
                && leaf$offset(format, "UV2") == 24) {
            layout = LEAF$LAYOUT_TEXT;
        } else if (size == 36
                && count == 6
                && leaf$offset(format, "Position") == 0
                && leaf$offset(format, "Color") == 12
                && leaf$offset(format, "UV0") == 16
                && leaf$offset(format, "UV1") == 24
                && leaf$offset(format, "UV2") == 28
                && leaf$offset(format, "Normal") == 32) {
            layout = LEAF$LAYOUT_ENTITY;
        } else {
            layout = LEAF$LAYOUT_OTHER;
        }
        leaf$layout = layout;
        return layout;
    }

    /**
     * Reserves one quad's worth of vertex space in the layout {@code entity}
     * selects, advancing the builder's vertex count/pointer. Returns the write
     * base address, or {@code 0} if the fast path can't be used (not building,
     * wrong layout, an unfinished vertex, non-quad topology, or capacity).
     */
    @Unique
    private long leaf$reserveQuad(boolean entity) {
        // Every check runs before reserve, so a refused call leaves the buffer, the vertex count
        // and the pointer untouched.
        if (!building || leaf$layout() != (entity ? LEAF$LAYOUT_ENTITY : LEAF$LAYOUT_TEXT)) {
            return 0L;
        }
        if (primitiveTopology != PrimitiveTopology.QUADS || elementsToFill != 0) {
            return 0L;
        }
        // Example: with 16777211 vertices the quad is accepted and the count becomes 16777215
        // (0xFFFFFF); at 16777212 it is refused.
        if (vertices > LEAF$MAX_VERTICES - 4) {
            return 0L;
        }

        int size = vertexSize;
        long base = buffer.reserve(size * 4);
        vertices += 4;
        // Leaves vertexPointer at the start of the fourth vertex; with a 36-byte entity vertex
        // that is base + 108.
        vertexPointer = base + size * 3L;
        return base;
    }

    @Override
    public boolean leafWriteEntityQuad(float[] src, int offset, int color, int overlay, int light,
                                       float normalX, float normalY, float normalZ) {
        // The source holds five floats per vertex (x, y, z, u, v), so four vertices need 20 floats
        // starting at offset. For example, offset 0 needs a length of at least 20.
        if (src == null || offset < 0 || offset + 5 * 4 > src.length) {
            return false;
        }
        long base = leaf$reserveQuad(true);
        if (base == 0L) {
            return false;
        }

        // The normal is quantized once and shared by all four vertices, as are color, overlay and
        // light.
        byte nx = normalIntValue(normalX);
        byte ny = normalIntValue(normalY);
        byte nz = normalIntValue(normalZ);
        int size = vertexSize;
        // s steps by the five-float stride while p steps by the vertex size. So vertex v reads
        // from src[offset + 5v] onward and writes at base + 36v.
        for (int v = 0, s = offset; v < 4; v++, s += 5) {
            long p = base + (long) size * v;
            MemoryUtil.memPutFloat(p, src[s]); // x
            MemoryUtil.memPutFloat(p + 4, src[s + 1]); // y
            MemoryUtil.memPutFloat(p + 8, src[s + 2]); // z
            putRgba(p + 12, color);
            MemoryUtil.memPutFloat(p + 16, src[s + 3]); // u
            MemoryUtil.memPutFloat(p + 20, src[s + 4]); // v
            putPackedUv(p + 24, overlay); // UV1
            putPackedUv(p + 28, light); // UV2
            MemoryUtil.memPutByte(p + 32, nx);
            MemoryUtil.memPutByte(p + 33, ny);
            MemoryUtil.memPutByte(p + 34, nz);
        }
        return true;
    }

    @Override
    public boolean leafWriteTextQuad(float[] src, int offset, Matrix4fc pose, int color, int light) {
        // Uses the same 20-float source check as the entity writer, plus a non-null pose; both
        // checks run before anything is reserved.
        if (src == null || pose == null || offset < 0 || offset + 5 * 4 > src.length) {
            return false;
        }
        long base = leaf$reserveQuad(false);
        if (base == 0L) {
            return false;
        }

        // JOML's mCR is column C, row R, so the written x is m00*sx + m10*sy + m20*sz + m30, the
        // first row of pose applied to the point.
        float m00 = pose.m00();
        float m01 = pose.m01();
        float m02 = pose.m02();
        float m10 = pose.m10();
        float m11 = pose.m11();
        float m12 = pose.m12();
        int size = vertexSize;

        // All four corners share one z: fold the z column and the translation
        // into one constant offset per axis.
        float z = src[offset + 2];
        // Indices 7, 12 and 17 hold the z of vertices 1 to 3. Exact float equality is required;
        // any difference takes the general path below, which evaluates the full transform per
        // vertex.
        if (src[offset + 7] == z && src[offset + 12] == z && src[offset + 17] == z) {
            // tx holds m20*z + m30, so each corner adds only its x and y terms. For example, m20 =
            // 0, m30 = 5 and z = 2 give tx = 5.
            float tx = pose.m20() * z + pose.m30();
            float ty = pose.m21() * z + pose.m31();
            float tz = pose.m22() * z + pose.m32();
            for (int v = 0, s = offset; v < 4; v++, s += 5) {
                long p = base + (long) size * v;
                float sx = src[s];
                float sy = src[s + 1];
                MemoryUtil.memPutFloat(p, m00 * sx + m10 * sy + tx);
                MemoryUtil.memPutFloat(p + 4, m01 * sx + m11 * sy + ty);
                MemoryUtil.memPutFloat(p + 8, m02 * sx + m12 * sy + tz);
                putRgba(p + 12, color);
                MemoryUtil.memPutFloat(p + 16, src[s + 3]);
                MemoryUtil.memPutFloat(p + 20, src[s + 4]);
                putPackedUv(p + 24, light);
            }
            return true;
        }

        float m20 = pose.m20();
        float m21 = pose.m21();
        float m22 = pose.m22();
        float m30 = pose.m30();
        float m31 = pose.m31();
        float m32 = pose.m32();
        for (int v = 0, s = offset; v < 4; v++, s += 5) {
            long p = base + (long) size * v;
            float sx = src[s];
            float sy = src[s + 1];
            float sz = src[s + 2];
            MemoryUtil.memPutFloat(p, m00 * sx + m10 * sy + m20 * sz + m30);
            MemoryUtil.memPutFloat(p + 4, m01 * sx + m11 * sy + m21 * sz + m31);
            MemoryUtil.memPutFloat(p + 8, m02 * sx + m12 * sy + m22 * sz + m32);
            putRgba(p + 12, color);
            MemoryUtil.memPutFloat(p + 16, src[s + 3]);
            MemoryUtil.memPutFloat(p + 20, src[s + 4]);
            putPackedUv(p + 24, light);
        }
        return true;
    }
}
