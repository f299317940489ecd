/*
 * Scales colors and fractions into the range a HUD draws with, branching on HudStyle.flag().
 * clampUnit maps a fraction onto 0–1, reaching full value at CONTENT_FULL_AT. packAlpha scales one
 * bit-field of a packed int color by a clamped factor. Both methods take their shifts and masks
 * from decodeInt, which reads a table the static initializer fills.
 */
package com.prinolia.combat;

public final class AlphaPacker {
   /**
    * Input at or above this value maps to 1 in clampUnit, and input below it scales linearly.
    */
   public static final float CONTENT_FULL_AT = 0.25F;
   private static final long[] keys;
   private static final Integer[] cache;

   // Builds the packed constant table from two data strings, 8 bytes per entry.
   static {
      try {
         long key = 4614067292795135387L;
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
            // Joins the eight bytes big-endian, so the first byte becomes the top eight bits of
            // the long.
            long packed = (chunk[0] & 0xffL) << 56
               | (chunk[1] & 0xffL) << 48
               | (chunk[2] & 0xffL) << 40
               | (chunk[3] & 0xffL) << 32
               | (chunk[4] & 0xffL) << 24
               | (chunk[5] & 0xffL) << 16
               | (chunk[6] & 0xffL) << 8
               | chunk[7] & 0xffL;
            values[count++] = packed ^ key;
            // After one string is used up, the loop moves on to the second string and stops when
            // that one is finished too.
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
         cache = new Integer[4];
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private AlphaPacker() {
   }

   /**
    * Returns the input unchanged when the flag is 0. Otherwise NaN and values at or below 0 give
    * 0. For example 0.1 gives 0.4, and 0.3 gives 1.
    */
   public static float clampUnit(float value) {
      if (HudStyle.flag() == 0) {
         return value;
      }

      if (Float.isNaN(value)) {
         return 0.0F;
      }

      if (value <= 0.0F) {
         return 0.0F;
      }

      if (value >= CONTENT_FULL_AT) {
         return 1.0F;
      }

      return value / CONTENT_FULL_AT;
   }

   public static int packAlpha(int color, float factor) {
      if (HudStyle.flag() == 0) {
         // This branch turns the factor into 1, 0 or -1 and places that value in the shifted field
         // instead of a scaled one.
         int compared = factor > 1.0F ? 1 : (factor == 1.0F ? 0 : -1);
         return compared << decodeInt(10483, 5175575629280910997L) | color & decodeInt(10081, 1817567656581173508L);
      }

      // NaN and negative factors become 0, and factors above 1 become 1, so the result of the
      // scaling never goes beyond the original field.
      if (Float.isNaN(factor) || factor < 0.0F) {
         factor = 0.0F;
      }

      if (factor > 1.0F) {
         factor = 1.0F;
      }

      // Extracts the field with a decoded shift and mask, then scales and rounds it. For example,
      // a field of 200 with factor 0.5 gives 100.
      int alpha = Math.round((color >>> decodeInt(21967, 8777650735163827112L) & decodeInt(26127, 5321169851556352107L)) * factor);
      return alpha << decodeInt(10483, 5175575629280910997L) | color & decodeInt(10081, 1817567656581173508L);
   }

   /**
    * Casts to the generic type so checked throwables pass through unwrapped. The return type only
    * lets callers write throw.
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   // Lazily decodes and caches an entry of the constant table.
   private static int decodeInt(int id, long salt) {
      // The index must land in 0–3, the size of cache, or the lookup throws.
      int index = id ^ (int)(salt & 0x7fffL) ^ 0x3665;
      if (cache[index] == null) {
         cache[index] = (int)(keys[index] ^ salt);
      }

      return cache[index];
   }
}
