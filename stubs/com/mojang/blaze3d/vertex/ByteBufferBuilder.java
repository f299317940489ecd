// Stand-in for the game's ByteBufferBuilder: a growable off-heap byte buffer handing out write addresses.
package com.mojang.blaze3d.vertex;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.lwjgl.system.MemoryUtil;

public class ByteBufferBuilder {
    private ByteBuffer buffer;
    private int used;

    public ByteBufferBuilder(int capacity) {
        buffer = ByteBuffer.allocateDirect(Math.max(capacity, 64)).order(ByteOrder.nativeOrder());
    }

    // Reserves size bytes and returns the address of the first; earlier addresses are invalid after growth.
    public long reserve(int size) {
        if (used + size > buffer.capacity()) {
            ByteBuffer bigger = ByteBuffer.allocateDirect(Math.max(buffer.capacity() * 2, used + size))
                    .order(ByteOrder.nativeOrder());
            MemoryUtil.memCopy(MemoryUtil.memAddress(buffer), MemoryUtil.memAddress(bigger), used);
            buffer = bigger;
        }
        long address = MemoryUtil.memAddress(buffer) + used;
        used += size;
        return address;
    }
}
