/*
 * Fills caller-supplied float arrays with x,y vertex pairs that tile rounded rectangles and outer
 * rings as quads. putRoundedRect and putRing split a shape into straight putQuad pieces plus
 * curved corner pieces from putArcFan or putArcStrip, threading a write index p through every call
 * and returning the final index, which is the number of floats written. Several integer constants
 * come from decode, which needs the arrays built in the static initializer.
 */
package com.prinolia.combat;

public final class ShapeGeometry {
   public static final int RING_STRIDE;
   private static final int ARC_SEGMENTS;

   private ShapeGeometry() {
   }

   /**
    * Limits the radius to half the shorter side so that opposite corners cannot overlap; for
    * example, width 100, height 40 and radius 30 give max 20 and return 20, while radius -5
    * returns 0.
    */
   public static float clampRadius(float width, float height, float radius) {
      float max = Math.min(width, height) * 0.5F;

      if (radius < 0.0F) {
         return 0.0F;
      }
      return radius > max ? max : radius;
   }

   public static int getVertexCount() {
      return decode(30344, 815635700086279127L);
   }

   public static int getArcStride() {
      return decode(15248, 7250070982555027146L);
   }

   /**
    * Writes from index 0 and returns 0 when either side is not positive. With x 0..100, y 0..40
    * and radius 10, the center quad spans x 10..90 at full height, the side strips cover x 0..10
    * and 90..100 over y 10..30, and the fans are centered at (10,10), (90,10), (90,30) and
    * (10,30).
    */
   public static int putRoundedRect(float[] out, float x1, float y1, float x2, float y2, float radius) {
      float width = x2 - x1;
      float height = y2 - y1;

      if (width <= 0.0F || height <= 0.0F) {
         return 0;
      }

      float actualRadius = clampRadius(width, height, radius);
      if (actualRadius <= 0.0F) {
         return putQuad(out, 0, x1, y1, x2, y2);
      }

      float left = x1;
      float top = y1;
      float right = x2;
      float bottom = y2;

      int p = 0;
      
      // 1. 中心区域 (x: l+r .. r-r, y: t .. b)
      p = putQuad(out, p, left + actualRadius, top, right - actualRadius, bottom);
      // 2. 左侧中间 (x: l .. l+r, y: t+r .. b-r)
      p = putQuad(out, p, left, top + actualRadius, left + actualRadius, bottom - actualRadius);
      // 3. 右侧中间 (x: r-r .. r, y: t+r .. b-r)
      p = putQuad(out, p, right - actualRadius, top + actualRadius, right, bottom - actualRadius);
      
      // 4. 四个圆角扇形
      // 左上: 中心(l+r, t+r), 半径r, 角度 180..270
      p = putArcFan(out, p, left + actualRadius, top + actualRadius, actualRadius, (float) Math.PI, (float) Math.PI * 1.5f);
      // 右上: 中心(r-r, t+r), 半径r, 角度 270..360
      p = putArcFan(out, p, right - actualRadius, top + actualRadius, actualRadius, (float) Math.PI * 1.5f, (float) Math.PI * 2f);
      // 右下: 中心(r-r, b-r), 半径r, 角度 0..90
      p = putArcFan(out, p, right - actualRadius, bottom - actualRadius, actualRadius, 0.0f, (float) Math.PI * 0.5f);
      // 左下: 中心(l+r, b-r), 半径r, 角度 90..180
      p = putArcFan(out, p, left + actualRadius, bottom - actualRadius, actualRadius, (float) Math.PI * 0.5f, (float) Math.PI);

      return p;
   }

   public static int putRing(float[] out, float xStart, float yStart, float xEnd, float yEnd, float radius, float thickness) {
      // The border lies wholly outside the rectangle and grows outward by thickness; a
      // non-positive thickness or an empty rectangle writes nothing.
      if (thickness <= 0.0F) {
         return 0;
      }

      float width = xEnd - xStart;
      float height = yEnd - yStart;

      if (width <= 0.0F || height <= 0.0F) {
         return 0;
      }

      float actual = clampRadius(width, height, radius);

      int p = 0;

      // 1. 矩形外侧的四条边框 (上、下、左、右)，宽度为 w
      // 上边框: (l+r, t-w) -> (r-r, t)
      p = putQuad(out, p, xStart + actual, yStart - thickness, xEnd - actual, yStart);
      // 下边框: (l+r, b) -> (r-r, b+w)
      p = putQuad(out, p, xStart + actual, yEnd, xEnd - actual, yEnd + thickness);
      // 左边框: (l-w, t+r) -> (l, b-r)
      p = putQuad(out, p, xStart - thickness, yStart + actual, xStart, yEnd - actual);
      // 右边框: (r, t+r) -> (r+w, b-r)
      p = putQuad(out, p, xEnd, yStart + actual, xEnd + thickness, yEnd - actual);

      // 无圆角时用四个方块补齐外侧角
      if (actual <= 0.0F) {
         // With a rectangle 0..100 by 0..40, radius 0 and thickness 2, one block is
         // (-2,-2)..(0,0), which fills the gap left by the top and left edge quads.
         p = putQuad(out, p, xStart - thickness, yStart - thickness, xStart, yStart);
         p = putQuad(out, p, xEnd, yStart - thickness, xEnd + thickness, yStart);
         p = putQuad(out, p, xStart - thickness, yEnd, xStart, yEnd + thickness);
         return putQuad(out, p, xEnd, yEnd, xEnd + thickness, yEnd + thickness);
      }

      // 2. 四个外圆角扇形环
      // 左上角: 中心(l+r, t+r), 内圈半径(r), 外圈半径(r+w), 角度 180..270
      p = putArcStrip(out, p, xStart + actual, yStart + actual, actual, actual + thickness, (float) Math.PI, (float) Math.PI * 1.5f);
      // 右上角: 中心(r-r, t+r), 内圈半径(r), 外圈半径(r+w), 角度 270..360
      p = putArcStrip(out, p, xEnd - actual, yStart + actual, actual, actual + thickness, (float) Math.PI * 1.5f, (float) Math.PI * 2f);
      // 右下角: 中心(r-r, b-r), 内圈半径(r), 外圈半径(r+w), 角度 0..90
      p = putArcStrip(out, p, xEnd - actual, yEnd - actual, actual, actual + thickness, 0.0f, (float) Math.PI * 0.5f);
      // 左下角: 中心(l+r, b-r), 内圈半径(r), 外圈半径(r+w), 角度 90..180
      p = putArcStrip(out, p, xStart + actual, yEnd - actual, actual, actual + thickness, (float) Math.PI * 0.5f, (float) Math.PI);

      // Each corner strip runs from radius actual to actual + thickness around the same centers
      // the rounded rectangle's fans use, so a ring built with equal arguments meets that
      // rectangle's curved edge.
      return p;
   }

   private static int putQuad(float[] out, int p, float xs, float ys, float xe, float ye) {
      // Quads thinner than 0.0001 are skipped and p is returned unchanged, so the returned count
      // can shrink; for example, radius 20 on a 40-high rectangle gives side strips from y 20 to
      // 20, which are dropped.
      if (xe - xs <= 0.0001f || ye - ys <= 0.0001f) return p;
      
      // 四个顶点：(xs, ys), (xs, ye), (xe, ye), (xe, ys)
      out[p] = xs;      out[p + 1] = ys;
      out[p + 2] = xs;  out[p + 3] = ye;
      out[p + 4] = xe;  out[p + 5] = ye;
      out[p + decode(1940, 501871545316014796L)] = xe;
      out[p + decode(14325, 1959496501369719465L)] = ys;
      
      return p + decode(9818, 1465005925144484615L);
   }

   private static int putArcStrip(float[] out, int p, float cx, float cy, float innerR, float outerR, float start, float end) {
      // The span is cut into steps of one sixth. Each pass writes one annular quad between angles
      // t1 and t2 and moves p on by 8 floats.
      float step = (end - start) / 6;
      for (int i = 0; i < decode(8050, 8311659155155018272L); i++) {
         float t1 = start + step * i;
         float t2 = t1 + step;

         float cos1 = (float) Math.cos(t1);
         float sin1 = (float) Math.sin(t1);
         float cos2 = (float) Math.cos(t2);
         float sin2 = (float) Math.sin(t2);

         // 每段一个四边形：内圈 t2、外圈 t2、外圈 t1、内圈 t1
         out[p] = cx + cos2 * innerR;
         out[p + 1] = cy + sin2 * innerR;
         out[p + 2] = cx + cos2 * outerR;
         out[p + 3] = cy + sin2 * outerR;
         out[p + 4] = cx + cos1 * outerR;
         out[p + 5] = cy + sin1 * outerR;
         out[p + decode(1940, 501871545316014796L)] = cx + cos1 * innerR;
         out[p + decode(12885, 8817648445077573388L)] = cy + sin1 * innerR;
         p += 8;
      }
      return p;
   }

   private static int putArcFan(float[] out, int p, float cx, float cy, float r, float start, float end) {
      // The stepping is the same as in putArcStrip, but each slice is a triangle stored as four
      // vertices with the center repeated first and last, so it keeps the same layout as a quad.
      float step = (end - start) / 6;
      for (int i = 0; i < decode(1940, 501871545316014796L); i++) {
         float t1 = start + step * i;
         float t2 = t1 + step;

         float cos1 = (float) Math.cos(t2);
         float sin1 = (float) Math.sin(t2);
         float cos2 = (float) Math.cos(t1);
         float sin2 = (float) Math.sin(t1);

         float x1 = cx + cos1 * r;
         float y1 = cy + sin1 * r;
         float x2 = cx + cos2 * r;
         float y2 = cy + sin2 * r;

         // 每段一个四边形：中心、t2 端点、t1 端点、中心
         out[p] = cx; out[p + 1] = cy;
         out[p + 2] = x1; out[p + 3] = y1;
         out[p + 4] = x2; out[p + 5] = y2;
         out[p + decode(1940, 501871545316014796L)] = cx;
         out[p + decode(14325, 1959496501369719465L)] = cy;
         p += 8;
      }
      return p;
   }

   private static final long[] encodedTable;
   private static final Integer[] decodeCache;

   // 按需解码常量并缓存
   private static int decode(int index, long key) {
      // The slot is index XOR the low 15 bits of key XOR 32090, and it must fall in 0..8, the size
      // of both arrays. The first call stores encodedTable[slot] ^ key, truncated to int, and
      // later calls return the cached Integer.
      int cacheIndex = index ^ (int) (key & 0x7FFF) ^ 32090;
      if (decodeCache[cacheIndex] == null) {
         decodeCache[cacheIndex] = (int) (encodedTable[cacheIndex] ^ key);
      }
      return decodeCache[cacheIndex];
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   static {
      try {
         // 从两段编码字符串中每 8 字节还原一个常量
         long key = 509270770625250252L;
         long[] table = new long[9];
         int count = 0;
         String data = "";
         int length = "".length();
         int offset = 0;
         boolean secondPart = false;
         while (true) {
            // Reads the current string in 8-character chunks, packs each chunk's bytes big-endian
            // into one long and XORs it with key before appending it to table.
            int start = offset;
            offset += 8;
            byte[] bytes = data.substring(start, offset).getBytes("");
            long value = (bytes[0] & 0xFFL) << 56 | (bytes[1] & 0xFFL) << 48 | (bytes[2] & 0xFFL) << 40
                  | (bytes[3] & 0xFFL) << 32 | (bytes[4] & 0xFFL) << 24 | (bytes[5] & 0xFFL) << 16
                  | (bytes[6] & 0xFFL) << 8 | bytes[7] & 0xFFL;
            table[count++] = value ^ key;
            // When the first string runs out, the loop switches once to the second and resets
            // offset; running out of the second ends the loop.
            if (offset >= length) {
               if (secondPart) {
                  break;
               }
               data = "";
               length = "".length();
               offset = 0;
               secondPart = true;
            }
         }
         // decode reads both encodedTable and decodeCache, so both are assigned before the two
         // constants below are computed.
         encodedTable = table;
         decodeCache = new Integer[9];
         RING_STRIDE = decode(5203, 8902534959684020493L);
         ARC_SEGMENTS = decode(18176, 6675634187292981851L);
      } catch (Throwable t) {
         throw rethrow(t);
      }
   }
}
