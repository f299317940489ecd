/*
 * Builds pixel arrays for shadow sprites shaped as a wedge of a ring (radius 64 to 112, half-angle
 * pi/8, pointing toward negative y). Each public factory passes rasterize a Sampler that gives
 * coverage at a world point, and rasterize averages 4x4 samples per pixel into an intensity packed
 * with table-derived shift and bits. Static setup fills intTable before any decodeInt call, then
 * derives the wedge bounds.
 */
package com.prinolia.pose;

import java.io.UnsupportedEncodingException;

public final class ShadowTexture
{
  private ShadowTexture() {}

  public static final int SCALE;

  public static final int SHADOW_SPREAD;

  public static final int SHADOW_SCALE;
  public static final int WEDGE_W, WEDGE_H, WEDGE_TOP;

  public static final int SHADOW_SIZE;

  private static final int SUB;

  public static final double HALF_ANGLE = Math.PI / 8.0;

  public static final double GAP  = 1.0;
  public static final double EDGE = 0.75;

  private static final Integer[] intCache = new Integer[10];

  private static final long[] intTable;

  static
  {
    final long tableKey = 5518630577757061201L;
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

          table[count++] = value ^ tableKey;
        }
        while (offset < data.length());
      }
    }
    catch (UnsupportedEncodingException e)
    {
      throw new ExceptionInInitializerError(e);
    }

    intTable = table;

    SHADOW_SPREAD = decodeInt(10619, 8447423143754959943L);
    SUB = decodeInt(28261, 2423696258491599701L);
    WEDGE_TOP = decodeInt(5058, 3426832576207271679L);
    SHADOW_SCALE = decodeInt(21482, 6407012902860977875L);
    // Decoded with the same arguments as SUB, so both hold the same value.
    SCALE = decodeInt(28261, 2423696258491599701L);
    SHADOW_SIZE = decodeInt(16406, 5403414773856625960L);

    // Width spans both sides of the outer edge plus a margin: 112 * sin(pi/8) is about 42.86, ceil
    // gives 43, plus 1 is 44, doubled is 88.
    WEDGE_W = 2 * ((int) Math.ceil(112
              * Math.sin(HALF_ANGLE)) + 1);
    // Height runs from y = -113 down to the inner corners: 113 - 64 * cos(pi/8) is about 53.87,
    // ceil gives 54, plus 1 is 55, so rows reach y = -58.
    WEDGE_H = (int) Math.ceil(113 - 64
              * Math.cos(HALF_ANGLE)) + 1;
  }

  private static int[] rasterize(
    int width, int height, double offX, double offY, double scale, Sampler sampler
  ) {
    final int[] pixels = new int[width * height];

    // 4x4 supersampling per pixel
    final double step = 1.0 / (scale * 4.0);

    for (int y = 0; y < height; ++y)
    {
      for (int x = 0; x < width; ++x)
      {
        double sum = 0.0;

        for (int sy = 0; sy < 4; ++sy)
        {
          final double wy = offY + y / scale + step * (sy + 0.5);

          for (int sx = 0; sx < 4; ++sx)
          {
            final double wx = offX + x / scale + step * (sx + 0.5);

            sum += sampler.sample(wx, wy);
          }
        }

        // The mean of the 16 samples is scaled to 0..255 and then clamped, so samplers returning
        // values outside 0..1 cannot overflow the packed channel.
        sum =  Math.round(255.0 * sum
            / 16.0);

        final int source = Math.max(0,
          Math.min(decodeInt(15683, 3111751919858292859L), (int) sum));

        pixels[x + y * width] = source << decodeInt(27451, 2402922470339825152L)
          | decodeInt(24938, 6227135045426529371L);
      }
    }

    return pixels;
  }

  public static int[] createDiskShadow()
  {
    // Four pixels per world unit over the wedge box: 352 by 220 pixels, with x centred on the
    // wedge axis and y starting at -113.
    return rasterize(
        WEDGE_W  * 4
      , WEDGE_H  * 4
      , -WEDGE_W * 0.5
      , -113.0
      , 4.0
      , new Sampler()
        {
          @Override
          public double sample(double x, double y)
          {
            return isInsideShadow(x, y, 0.0
                ) ? 1.0 : 0.0;
          }
        }
    );
  }

  public static int[] createEdgeShadow()
  {
    return rasterize(
        WEDGE_W  * 4
      , WEDGE_H  * 4
      , -WEDGE_W * 0.5
      , -113.0
      , 4.0
      , new Sampler()
        {
          @Override
          public double sample(double x, double y)
          {
            // Points inside the full wedge but outside the wedge shrunk by EDGE form a band 0.75
            // wide along every border.
            return isInsideShadow(x, y, 0.0
                ) && !isInsideShadow(
                                          x, y, EDGE) ?
                                      1.0 : 0.0;
          }
        }
    );
  }

  public static int[] createFalloffShadow()
  {
    return rasterize(
        decodeInt(7843, 4952672656128850841L),
        decodeInt(453, 2513829734875145466L),
        -120.0
      , -120.0,
        2.0, new Sampler()
        {
          @Override
          public double sample(double x, double y)
          {
            final double dist = Math.sqrt(
              x * x + y * y);

            // coef is negative inside the ring and otherwise the distance past the nearer radius;
            // at dist 116, coef 4 gives light 0.5 and a returned 0.25, and light reaches zero 8
            // units out.
            final double coef =
              Math.max(64.0 - dist,
                       dist - 112.0);

            if (coef <= 0.0) return 1.0;

            double light = 1.0 - coef
                                 / 8.0;

            if (light <= 0.0) return 0.0;

            return light * light;
          }
        }
    );
  }

  static boolean isInsideShadow(
    double x, double y, double shrink
  ){
    final double dist = Math.sqrt(x * x + y * y);

    // shrink moves each border inward, so a positive shrink gives a smaller wedge nested in the
    // full one.
    if (dist < 64.0 + shrink)
      return false;

    if (dist > 112.0 - shrink)
      return false;

    // Arguments (x, -y) measure the angle from the negative y axis, so the wedge is symmetric
    // about that axis.
    final double angle = Math.abs(Math.atan2(
      x, -y));

    if (angle >   HALF_ANGLE)
      return false;

    // distance from the wedge's side edge
    final double d = dist * Math.sin(
      HALF_ANGLE - angle);

    return d >= 1.0 + shrink;
  }

  private static int decodeInt(int index, long key)
  {
    final int slot = index ^ (int) (key & 0x7FFFL) ^ 0x2538;

    // Same first-use decode and cache as in KeyBindings, with its own table, cache and constant.
    if (intCache[slot] == null)
      intCache[slot] = (int) (intTable[slot] ^ key);

    return intCache[slot];
  }

  private static interface Sampler
  {
    /**
     * Returns how much of the point is covered, normally 0 to 1; rasterize averages these per
     * pixel.
     */
    public double sample(double x, double y);
  }
}
