/*
 * Keeps a mask of held keys and answers whether given key bits are held. setPressed replaces the
 * stored mask with the caller's bits ANDed with a table-derived filter, and isPressed tests a key
 * against a fixed always-pressed mask first, then against that stored mask. The static block fills
 * keyTable before any decodeKey call, because decodeKey reads it and caches each slot's int on
 * first use.
 */
package com.prinolia.pose;

import java.io.UnsupportedEncodingException;

public final class KeyBindings
{
  public static final int
    FORWARD = 1, BACK, LEFT, RIGHT, JUMP, SNEAK, ATTACK,
    USE;

  private static final int WHILE_HELD;

  /**
   * Bits kept by the last setPressed call; each call overwrites it rather than adding to it.
   */
  private int carried;

  public void setPressed(int pressed)
  {
    this.carried = pressed & decodeKey(13805,
    7162269989628566380L);
  }

  public boolean isPressed(int key)
  {
    // keys in this mask are always reported as pressed
    if ((key & decodeKey(7134, 186775945856415061L)) != 0) return true;

    // A key value may carry several bits, and sharing any one of them with the stored mask counts
    // as pressed.
    int vkey = key & carried;

    return vkey != 0;
  }

  private static final Integer[] keyCache = new Integer[10];

  private static final long[] keyTable;

  /**
   * The order here matters: keyTable must be assigned before the decodeKey calls below, or they
   * would read a null table.
   */
  static
  {
    final long tableKey = 5046133991059878197L;
    final long[] table = new long[10];
    int count = 0;

    try
    {
      for (String data : new String[] { "", "" })
      {
        int offset = 0;

        // every 8-byte block is one big-endian long
        do
        {
          final byte[] bytes = data.substring(offset, offset + 8).getBytes("");
          offset += 8;

          long value = 0L;
          for (int n = 0; n < 8; ++n)
            value = value << 8 | bytes[n] & 0xFFL;

          // count carries on across both strings, so their blocks fill one shared ten-slot table
          // in sequence.
          table[count++] = value ^ tableKey;
        }
        while (offset < data.length());
      }
    }
    catch (UnsupportedEncodingException e)
    {
      // A failed charset lookup aborts class initialization, so the class is then unusable.
      throw new ExceptionInInitializerError(e);
    }

    keyTable = table;

    ATTACK = decodeKey(30823, 561190412603070181L);
    WHILE_HELD = decodeKey(22281, 6456243180416940429L);
    JUMP = decodeKey(15078, 2909133639271470181L);
    USE = decodeKey(20456, 533046321004487021L);
    RIGHT = decodeKey(32044, 1757452157068481451L);
    LEFT = decodeKey(32743, 7381604398110642535L);
    SNEAK = decodeKey(32182, 5731605335149220656L);
    BACK = decodeKey(1826, 22719801063074216L);
  }

  private static int decodeKey(
    int index, long key)
  {
    // The slot comes from index, the low 15 bits of key and a fixed constant, and must land within
    // the ten-entry table and cache.
    final int slot = index ^ (int) (key & 0x7FFFL) ^ 0x6E82;

    // On first use the table entry is XORed with the whole key and cut to int; later calls with
    // the same slot return the cached value.
    if (keyCache[slot] == null)
      keyCache[slot] = (int) (keyTable[slot] ^ key);

    return keyCache[slot];
  }
}
