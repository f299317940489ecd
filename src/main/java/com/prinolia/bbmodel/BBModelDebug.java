/*
 * Rate-limits debug logging. A static initializer builds a key table, and decodeLong XORs a key
 * with a salt to produce long constants, caching each result by slot. shouldLog returns true only
 * when at least that derived threshold has passed since the last time it returned true. It records
 * that moment in a volatile field.
 */
package com.prinolia.bbmodel;

public final class BBModelDebug {
  private BBModelDebug() {}

  private static volatile long lastLogMs;
  private static final long LOG_INTERVAL_MS;

  private static final long[] decodeKeys;
  private static final Long[] decodeCache;

  // Builds the key table used to decode the class's encoded long constants.
  static {
    try {
      long k = 3341428963601605732L;
      long[] keys = new long[2];
      int i = 0;
      String data = "";
      int n = "".length();
      int j = 0;
      do {
        int start = j;
        j += 8;
        byte[] b = data.substring(start, j).getBytes("");
        // Packs the eight bytes big-endian into one long, so b[0] lands in the top byte, then XORs
        // it with k.
        keys[i++] = ((b[0] & 0xFFL) << 56 | (b[1] & 0xFFL) << 48 | (b[2] & 0xFFL) << 40
            | (b[3] & 0xFFL) << 32 | (b[4] & 0xFFL) << 24 | (b[5] & 0xFFL) << 16
            | (b[6] & 0xFFL) << 8 | b[7] & 0xFFL) ^ k;
      } while (j < n);
      decodeKeys = keys;
      decodeCache = new Long[2];
      LOG_INTERVAL_MS = decodeLong(18203, 3627788823819042514L);
      lastLogMs = 0L;
    } catch (Throwable t) {
      // Checked exceptions from getBytes escape as unchecked; the RuntimeException return type
      // only lets this be written as a throw.
      throw sneakyThrow(t);
    }
  }

  private static long decodeLong(int base, long salt) {
    // The slot comes from base XOR the low 32 bits of salt XOR a fixed mask, kept to 15 bits.
    int slot = (base ^ (int) salt ^ 0x79C9) & 0x7FFF;
    // Only the first call for a slot computes key XOR salt; later calls return the cached value
    // whatever salt they pass.
    if (decodeCache[slot] == null) decodeCache[slot] = decodeKeys[slot] ^ salt;
    return decodeCache[slot];
  }

  public static boolean shouldLog() {
    long now = System.currentTimeMillis();
    if (now - lastLogMs < decodeLong(19371, 7139279094060560995L)) return false;
    lastLogMs = now;
    return true;
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
