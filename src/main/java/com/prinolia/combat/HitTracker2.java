/*
 * Remembers the last attack, keeping its target id, timestamp and two shown flags, and later
 * judges a hit against it. recordAttack stores that state and reset clears it by setting targetId
 * to -1. resolveHitState compares a later hit's id and time with the stored attack, using time
 * limits read through decodeLong.
 */
package com.prinolia.combat;

public final class HitTracker2 {
   public static final long OWN_HIT_WINDOW_MS;
   public static final long ALWAYS_SUPPRESS_MS;
   /**
    * -1 marks that no attack is recorded.
    */
   private int targetId = -1;
   private long attackAt;
   private boolean critShown;
   private boolean sharpShown;
   private static final long[] keys;
   private static final Long[] cache;

   // Builds the packed constant table from two data strings, 8 bytes per entry.
   static {
      try {
         long key = 5620371097435599985L;
         long[] values = new long[4];
         int count = 0;
         String data = "";
         int length = "".length();
         int pos = 0;
         boolean secondPart = false;

         while (true) {
            int start = pos;
            pos += 8;
            byte[] chunk = data.substring(start, pos).getBytes("");
            long packed = (chunk[0] & 0xffL) << 56
               | (chunk[1] & 0xffL) << 48
               | (chunk[2] & 0xffL) << 40
               | (chunk[3] & 0xffL) << 32
               | (chunk[4] & 0xffL) << 24
               | (chunk[5] & 0xffL) << 16
               | (chunk[6] & 0xffL) << 8
               | chunk[7] & 0xffL;
            values[count++] = packed ^ key;
            if (pos >= length) {
               if (secondPart) {
                  break;
               }

               data = "";
               length = "".length();
               pos = 0;
               secondPart = true;
            }
         }

         keys = values;
         cache = new Long[4];
         // Both fields are set from the decoded table after keys and cache exist.
         ALWAYS_SUPPRESS_MS = decodeLong(2325, 1591381815952403517L);
         OWN_HIT_WINDOW_MS = decodeLong(15703, 3635347827786078332L);
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public void recordAttack(int targetId, long attackAt, boolean critShown, boolean sharpShown) {
      this.targetId = targetId;
      this.attackAt = attackAt;
      this.critShown = critShown;
      this.sharpShown = sharpShown;
   }

   /**
    * Returns -1 for no match, meaning no attack, a different target or an attack older than the
    * first limit. Returns 0 when the flag chosen by sharp is set and the hit falls within the
    * second limit. Otherwise returns fallback, raised to at least 0, so -5 gives 0.
    */
   public int resolveHitState(int id, boolean sharp, long now, int fallback) {
      if (HudStyle.flag() == 0) {
         return this.targetId;
      }

      if (this.targetId == -1) {
         return -1;
      }

      if (id != this.targetId) {
         return -1;
      }

      if (now - this.attackAt > decodeLong(19447, 5296066215124086494L)) {
         return -1;
      }

      boolean shown = sharp ? this.sharpShown : this.critShown;
      if (shown && now - this.attackAt <= decodeLong(17705, 7569722076144148483L)) {
         return 0;
      }

      return Math.max(0, fallback);
   }

   /**
    * Only targetId is cleared, and the -1 check in resolveHitState keeps the stale time and flags
    * from being read.
    */
   public void reset() {
      this.targetId = -1;
   }

   // Lazily decodes and caches an entry of the constant table.
   private static long decodeLong(int id, long salt) {
      // Masked to 15 bits, and the result must still fall in 0–3 to fit cache.
      int index = (id ^ (int)salt ^ 0x652a) & 0x7fff;
      if (cache[index] == null) {
         cache[index] = keys[index] ^ salt;
      }

      return cache[index];
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
