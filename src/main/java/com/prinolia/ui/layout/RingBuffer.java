/*
 * Keeps the most recent items in a circular array and overwrites the oldest once it is full. add
 * writes at head and advances it modulo the capacity, while get maps a logical index (0 = oldest)
 * back from head and count. resize copies the newest survivors into a fresh array starting at slot
 * 0. Capacity is clamped to between 1 and MAX_CAPACITY in both the constructor and resize.
 */
package com.prinolia.ui.layout;

public final class RingBuffer<T> {

    public static final int MAX_CAPACITY;

    /**
     * head is the slot the next add writes to; count is the number of live items and never exceeds
     * items.length.
     */
    private Object[] items; private int head, count; private static final String boundsMessage;

    private static int clampCapacity(int c) { return Math.max(1, Math.min(decodeConstant(7680, 3501615683396983878L), c)); }

    public RingBuffer(int capacity) { items = new Object[clampCapacity(capacity)]; }

    public int getCapacity() { return items.length; }

    public void resize(int newCapacity) {
        newCapacity = clampCapacity(newCapacity);
        if (newCapacity == items.length) return;
        // Only the newest keep items survive: with count 5 and newCapacity 3, logical indices 2, 3
        // and 4 land in slots 0 to 2. get reads the old array, so the copy must finish before
        // items is replaced.
        int keep = Math.min(count, newCapacity);
        Object[] arr = new Object[newCapacity];
        for (int i = 0; i < keep; i++)
            arr[i] = get(count - keep + i);
        items = arr;
        count = keep;
        // When the new array is full, head wraps to 0, which is the oldest slot and so the next
        // one to overwrite.
        head = keep % newCapacity;
    }

    /**
     * Once full, count stays at capacity and each add replaces the oldest item.
     */
    @SuppressWarnings("unchecked")
    public void add(T item) { items[head] = item; head = (head + 1) % items.length; if (count < items.length) count++; }

    public int size() { return count; }

    /**
     * Adding items.length keeps the dividend non-negative; with capacity 4, head 1 and count 3,
     * index 0 maps to (1 - 3 + 0 + 4) % 4 = 2.
     */
    @SuppressWarnings("unchecked")
    public T get(int index) { if (index < 0 || index >= count) throw new IndexOutOfBoundsException(index + boundsMessage + count); return (T) items[(head - count + index + items.length) % items.length]; }

    /**
     * Returns null on an empty buffer instead of throwing.
     */
    public T getLast() { return count == 0 ? null : get(count - 1); }

    /**
     * Nulls every slot so that the buffer no longer holds references to removed items.
     */
    public void clear() { for (int i = 0; i < items.length; i++) items[i] = null; head = 0; count = 0; }

    private static final /* synthetic */ Integer[] cache; private static final /* synthetic */ long[] keys;

    static {
        try {
            char[] chars = "".toCharArray();
            int i = 0;
            do {
                chars[i] ^= 2 ^ ((i % 7) == 0 ? 116 : ((i % 7) == 1 ? 13 : ((i % 7) == 2 ? 75 : ((i % 7) == 3 ? 112 : ((i % 7) == 4 ? 75 : ((i % 7) == 5 ? 2 : 25))))));
                i++;
            } while (i < chars.length);
            boundsMessage = new String(chars).intern();
            long[] decoded = new long[2];
            int __idx = 0, __len = "".length(), __pos = 0;
            do {  String __chunk = "".substring(__pos, __pos += 8);
                byte[] __bytes = __chunk.getBytes(""); decoded[__idx++] = (((long)__bytes[0] & 0xff) << 56 | ((long)__bytes[1] & 0xff) << 48 | ((long)__bytes[2] & 0xff) << 40
                    | ((long)__bytes[3] & 0xff) << 32 | ((long)__bytes[4] & 0xff) << 24 | ((long)__bytes[5] & 0xff) << 16
                    | ((long)__bytes[6] & 0xff) << 8 | (long)__bytes[7] & 0xff) ^ 4363038854973843395L;
            } while(__pos < __len);
            keys = decoded;
            cache = new Integer[2];
            // Assigned after keys and cache, because decodeConstant reads both and clampCapacity
            // depends on this value.
            MAX_CAPACITY = decodeConstant(11868, 1096700035546311707L);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T) t; }
/**
 * The slot comes from key XOR the low 15 bits of mask XOR a fixed value; the first call caches the
 * int, and later calls to the same slot return it.
 */
private static int decodeConstant(int key, long mask) { int i = key ^ (int)(mask & 0x7FFF) ^ 0x4246;
            if(cache[i] == null) cache[i] = (int)(keys[i] ^ mask); return cache[i];
        }private static IndexOutOfBoundsException unwrap(IndexOutOfBoundsException ex) { return ex; }
}
