// Stand-in for the game's BufferBuilder: writes vertices of one format into a ByteBufferBuilder.
package com.mojang.blaze3d.vertex;

import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.vertex.VertexFormat;
import com.mojang.renderpearl.api.vertex.VertexFormatElement;
import org.lwjgl.system.MemoryUtil;

public class BufferBuilder implements VertexConsumer {
    private final ByteBufferBuilder buffer;
    private final PrimitiveTopology primitiveTopology;
    private final VertexFormat format;
    private final int vertexSize;
    private long vertexPointer = -1L;
    private int vertices;
    private int elementsToFill;
    private boolean building = true;

    public BufferBuilder(ByteBufferBuilder buffer, PrimitiveTopology primitiveTopology, VertexFormat format) {
        this.buffer = buffer;
        this.primitiveTopology = primitiveTopology;
        this.format = format;
        this.vertexSize = format.getVertexSize();
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        vertexPointer = buffer.reserve(vertexSize);
        vertices++;
        elementsToFill = format.getElements().size();
        long p = begin("Position");
        if (p != -1L) {
            MemoryUtil.memPutFloat(p, x);
            MemoryUtil.memPutFloat(p + 4, y);
            MemoryUtil.memPutFloat(p + 8, z);
        }
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        return setColor((alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF);
    }

    @Override
    public VertexConsumer setColor(int argb) {
        long p = begin("Color");
        if (p != -1L) putRgba(p, argb);
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        return putFloats("UV0", u, v);
    }

    @Override
    public VertexConsumer setUv1(int u, int v) {
        long p = begin("UV1");
        if (p != -1L) putPackedUv(p, (v & 0xFFFF) << 16 | u & 0xFFFF);
        return this;
    }

    @Override
    public VertexConsumer setUv2(int u, int v) {
        long p = begin("UV2");
        if (p != -1L) putPackedUv(p, (v & 0xFFFF) << 16 | u & 0xFFFF);
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        long p = begin("Normal");
        if (p != -1L) {
            MemoryUtil.memPutByte(p, normalIntValue(x));
            MemoryUtil.memPutByte(p + 1, normalIntValue(y));
            MemoryUtil.memPutByte(p + 2, normalIntValue(z));
        }
        return this;
    }

    @Override
    public VertexConsumer setLineWidth(float width) {
        long p = begin("LineWidth");
        if (p != -1L) MemoryUtil.memPutFloat(p, width);
        return this;
    }

    @Override
    public VertexConsumer setUv3(float u, float v) {
        return putFloats("UV3", u, v);
    }

    private VertexConsumer putFloats(String element, float a, float b) {
        long p = begin(element);
        if (p != -1L) {
            MemoryUtil.memPutFloat(p, a);
            MemoryUtil.memPutFloat(p + 4, b);
        }
        return this;
    }

    // Address of the named element in the current vertex, or -1 when there is none to fill.
    private long begin(String element) {
        VertexFormatElement e = format.getElement(element);
        if (!building || vertexPointer == -1L || e == null) return -1L;
        elementsToFill--;
        return vertexPointer + e.offset();
    }

    private static void putRgba(long address, int argb) {
        MemoryUtil.memPutByte(address, (byte) (argb >> 16));
        MemoryUtil.memPutByte(address + 1, (byte) (argb >> 8));
        MemoryUtil.memPutByte(address + 2, (byte) argb);
        MemoryUtil.memPutByte(address + 3, (byte) (argb >>> 24));
    }

    private static void putPackedUv(long address, int packedUv) {
        MemoryUtil.memPutShort(address, (short) (packedUv & 0xFFFF));
        MemoryUtil.memPutShort(address + 2, (short) (packedUv >>> 16));
    }

    private static byte normalIntValue(float axis) {
        return (byte) ((int) (Math.max(-1.0F, Math.min(1.0F, axis)) * 127.0F) & 0xFF);
    }
}
