/*
 * Draws filled, bottom-only-rounded, outlined and four-corner-gradient rounded rectangles out of
 * many small GuiGraphicsExtractor fill calls, softening each curved edge with one partial-alpha
 * pixel per row. Each public method returns without drawing when LeafWorldDraw.renderGuard()
 * yields null and reads a GUI scale clamped to 1 or 2. At scale 2 it halves the pose, doubles
 * every coordinate, calls its private raw counterpart and restores the pose. The raw methods
 * repeat the guard check, reject non-positive sizes, clamp the radius, then fill straight regions
 * as blocks and corner arcs row by row.
 */
package com.prinolia.util.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;

import org.joml.Quaternionfc;

/**
 * Render helpers: anti-aliased rounded-rect primitives drawn through GuiGraphicsExtractor
 * on the current GUI pose.
 */
public class RenderUtil  {

   /**
    * Scales x, y, w, h and r together, so at scale 2 a call with x=10, w=40, r=4 draws x=20, w=80,
    * r=8 under a half-size pose, giving the arc twice as many rows; push and pop must stay paired
    * or later GUI drawing inherits the scale.
    */
   public static void fillRoundedRect(GuiGraphicsExtractor g, int x, int y, int w, int h, int r, int c) {
      int[] guard = LeafWorldDraw.renderGuard();
      int s = guiScale();
      if (guard == null) {
         return;
      } else {
         if (s == 1) {
            fillRoundedRectRaw(g, x, y, w, h, r, c);
            return;
         }

         // draw at physical-pixel resolution so the curved edges stay smooth
         g.pose().pushMatrix();
         g.pose().scale(1.0F / s, 1.0F / s);
         fillRoundedRectRaw(g, x * s, y * s, w * s, h * s, r * s, c);
         g.pose().popMatrix();
      }
   }

   /**
    * Same scaling path as fillRoundedRect, delegating to the variant that rounds only the two
    * lower corners.
    */
   public static void fillRoundedRectBottom(GuiGraphicsExtractor g, int x, int y, int w, int h, int r, int c) {
      int[] guard = LeafWorldDraw.renderGuard();
      int s = guiScale();
      if (guard == null) {
         return;
      } else {
         if (s == 1) {
            fillRoundedRectBottomRaw(g, x, y, w, h, r, c);
            return;
         }

         g.pose().pushMatrix();
         g.pose().scale(1.0F / s, 1.0F / s);
         fillRoundedRectBottomRaw(g, x * s, y * s, w * s, h * s, r * s, c);
         g.pose().popMatrix();
      }
   }

   public static void fillRoundedRectBorder(GuiGraphicsExtractor g, int x, int y, int w, int h, int r, int th, int c) {
      int[] guard = LeafWorldDraw.renderGuard();
      int s = guiScale();
      if (guard == null) {
         return;
      } else {
         if (s == 1) {
            fillRoundedRectBorderRaw(g, x, y, w, h, r, th, c);
            return;
         }

         g.pose().pushMatrix();
         g.pose().scale(1.0F / s, 1.0F / s);
         // Thickness is scaled with the rest but kept at least 1, so th=0 still draws a one-unit
         // outline at scale 2; at scale 1 th passes through unchanged.
         fillRoundedRectBorderRaw(g, x * s, y * s, w * s, h * s, r * s, Math.max(1, th * s), c);
         g.pose().popMatrix();
      }
   }

   public static void fillRoundedRectGradient(GuiGraphicsExtractor g, int x, int y, int w, int h, int r, int c00, int c10, int c11, int c01) {
      int[] guard = LeafWorldDraw.renderGuard();
      int s = guiScale();
      if (guard == null) {
         return;
      } else {
         if (s == 1) {
            fillRoundedRectGradientRaw(g, x, y, w, h, r, c00, c10, c11, c01);
            return;
         }

         g.pose().pushMatrix();
         g.pose().scale(1.0F / s, 1.0F / s);
         // The four colours are not scaled; only geometry changes, so the gradient spans the same
         // screen area at either scale.
         fillRoundedRectGradientRaw(g, x * s, y * s, w * s, h * s, r * s, c00, c10, c11, c01);
         g.pose().popMatrix();
      }
   }

   public static void rotate(PoseStack ms, Quaternionfc quaternion) {
      ms.rotate(quaternion);
   }

   public static RenderType textBackground(boolean seeThrough) {
      return RenderTypes.debugQuads();
   }

   /**
    * Rounds the window's GUI scale and clamps it to 1 or 2, so 3 or 4 is treated as 2 and a
    * fractional 1.4 as 1; if querying the window throws anything, 2 is used.
    */
   private static int guiScale() {
      try {
         int gs = Math.round(Minecraft.getInstance().getWindow().getGuiScale());
         return Math.max(1, Math.min(2, gs));
      } catch (Throwable e) {
         return 2;
      }
   }

   /**
    * Covers the centre with three rectangles forming a cross, leaving four r-by-r corner squares,
    * then walks the r corner rows and mirrors each row to all four corners.
    */
   private static void fillRoundedRectRaw(GuiGraphicsExtractor g, int x, int y, int w, int h, int r, int c) {
      if (LeafWorldDraw.renderGuard() == null) {
         return;
      }

      if (w <= 0) {
         return;
      }

      if (h <= 0) {
         return;
      }

      // A radius larger than half the shorter side is cut down, so w=10, h=6, r=5 uses r=3; an odd
      // side loses its spare unit, e.g. h=7 allows at most 3.
      r = Math.min(r, Math.min(w / 2, h / 2));

      if (r <= 0) {
         g.fill(x, y, x + w, y + h, c);
      } else {
         g.fill(x, y + r, x + w, y + h - r, c);
         g.fill(x + r, y, x + w - r, y + r, c);
         g.fill(x + r, y + h - r, x + w - r, y + h, c);
         int a = c >>> 24 & 0xFF;
         int rgb = c & 0xFFFFFF;

         for(int ry = 0; ry < r; ++ry) {
            double dy = r - ry - 0.5;
            // dy is the distance from the circle centre to the middle of this row and inset is the
            // first column fully inside the arc; for r=4, row 0 has dy=3.5, r minus sqrt(3.75) is
            // about 2.06, so inset=3 and only column 3 is solid.
            int inset = (int)Math.ceil(r - Math.sqrt((double)r * r - dy * dy));
            // When inset reaches r the row has no solid span and only the blended pixel may be
            // drawn.
            if (inset < r) {
               g.fill(x + inset, y + ry, x + r, y + ry + 1, c);
               g.fill(x + w - r, y + ry, x + w - inset, y + ry + 1, c);
               g.fill(x + inset, y + h - 1 - ry, x + r, y + h - ry, c);
               g.fill(x + w - r, y + h - 1 - ry, x + w - inset, y + h - ry, c);
            }

            if (inset > 0) {
               // estimate how much of the edge pixel the arc covers from 8 vertical sub-samples
               double cov = 0.0;

               for(int s = 0; s < 8; ++s) {
                  double sy = r - ry - (s + 0.5) / 8.0;
                  double cs = Math.sqrt(Math.max(0.0, (double)r * r - sy * sy));
                  // For each sub-sample the arc's boundary sits at r-cs from the left, so
                  // inset-(r-cs) clamped to 0..1 is the share of column inset-1 inside the circle.
                  cov += Math.max(0.0, Math.min(1.0, inset - (r - cs)));
               }

               cov /= 8.0;
               if (cov > 0.005) {
                  // The colour's own alpha is scaled by coverage, e.g. opaque 255 at cov 0.5
                  // becomes 127; a fully transparent colour never produces an edge pixel.
                  int ca = (int)(a * cov);
                  if (ca > 0) {
                     int cc = ca << 24 | rgb;
                     g.fill(x + inset - 1, y + ry, x + inset, y + ry + 1, cc);
                     g.fill(x + w - inset, y + ry, x + w - inset + 1, y + ry + 1, cc);
                     g.fill(x + inset - 1, y + h - 1 - ry, x + inset, y + h - ry, cc);
                     g.fill(x + w - inset, y + h - 1 - ry, x + w - inset + 1, y + h - ry, cc);
                  }
               }
            }
         }
      }

   }

   /**
    * Rounds only the bottom corners: the radius may reach the full height because no top arc
    * competes for rows, and the top block runs down to y+h-r.
    */
   private static void fillRoundedRectBottomRaw(GuiGraphicsExtractor g, int x, int y, int w, int h, int r, int c) {
      if (LeafWorldDraw.renderGuard() == null) {
         return;
      }

      if (w <= 0) {
         return;
      }

      if (h <= 0) {
         return;
      }

      r = Math.min(r, Math.min(w / 2, h));

      if (r <= 0) {
         g.fill(x, y, x + w, y + h, c);
      } else {
         g.fill(x, y, x + w, y + h - r, c);
         g.fill(x + r, y + h - r, x + w - r, y + h, c);
         int a = c >>> 24 & 0xFF;
         int rgb = c & 0xFFFFFF;

         // Uses the same inset and coverage maths as fillRoundedRectRaw, but places each row only
         // at the bottom, counting ry upward from the last row.
         for(int ry = 0; ry < r; ++ry) {
            double dy = r - ry - 0.5;
            int inset = (int)Math.ceil(r - Math.sqrt((double)r * r - dy * dy));
            if (inset < r) {
               g.fill(x + inset, y + h - 1 - ry, x + r, y + h - ry, c);
               g.fill(x + w - r, y + h - 1 - ry, x + w - inset, y + h - ry, c);
            }

            if (inset > 0) {
               double cov = 0.0;

               for(int s = 0; s < 8; ++s) {
                  double sy = r - ry - (s + 0.5) / 8.0;
                  double cs = Math.sqrt(Math.max(0.0, (double)r * r - sy * sy));
                  cov += Math.max(0.0, Math.min(1.0, inset - (r - cs)));
               }

               cov /= 8.0;
               if (cov > 0.005) {
                  int ca = (int)(a * cov);
                  if (ca > 0) {
                     int cc = ca << 24 | rgb;
                     g.fill(x + inset - 1, y + h - 1 - ry, x + inset, y + h - ry, cc);
                     g.fill(x + w - inset, y + h - 1 - ry, x + w - inset + 1, y + h - ry, cc);
                  }
               }
            }
         }
      }

   }

   private static void fillRoundedRectBorderRaw(GuiGraphicsExtractor g, int x, int y, int w, int h, int r, int th, int c) {
      if (LeafWorldDraw.renderGuard() == null) {
         return;
      }

      if (w <= 0) {
         return;
      }

      if (h <= 0) {
         return;
      }

      r = Math.min(r, Math.min(w / 2, h / 2));

      if (r <= 0) {
         // With no radius the outline is four strips, top and bottom spanning the full width and
         // sides fitted between them so no pixel is filled twice.
         g.fill(x, y, x + w, y + th, c);
         g.fill(x, y + h - th, x + w, y + h, c);
         g.fill(x, y + th, x + th, y + h - th, c);
         g.fill(x + w - th, y + th, x + w, y + h - th, c);
      } else {
         // Straight edges stop r short of each corner; the per-row arcs below fill those gaps.
         g.fill(x + r, y, x + w - r, y + th, c);
         g.fill(x + r, y + h - th, x + w - r, y + h, c);
         g.fill(x, y + r, x + th, y + h - r, c);
         g.fill(x + w - th, y + r, x + w, y + h - r, c);
         int a = c >>> 24 & 0xFF;
         int rgb = c & 0xFFFFFF;

         for(int ry = 0; ry < r; ++ry) {
            double dy = r - ry - 0.5;
            double outer = r - Math.sqrt((double)r * r - dy * dy);
            // The inner arc has radius r-th, floored at 0, so a thickness of r or more leaves each
            // corner row solid from the outer edge to x+r.
            double innerR = Math.max(0, r - th);
            double inner;
            // rows outside the inner arc are covered up to the straight edge
            if (Math.abs(dy) > innerR) {
               inner = r;
            } else {
               inner = r - Math.sqrt(innerR * innerR - dy * dy);
            }

            // With r=4, th=1: row 1 has dy=2.5, outer about 0.88 gives outI=1 and inner about 2.34
            // gives in=3, so columns 1 and 2 are drawn; row 0 has dy=3.5, beyond the inner radius
            // 3, so it runs from 3 to 4.
            int outI = (int)Math.ceil(outer);
            int in = (int)Math.ceil(inner);
            if (in < outI) {
               in = outI;
            }

            if (outI < in) {
               g.fill(x + outI, y + ry, x + in, y + ry + 1, c);
               g.fill(x + w - in, y + ry, x + w - outI, y + ry + 1, c);
               g.fill(x + outI, y + h - 1 - ry, x + in, y + h - ry, c);
               g.fill(x + w - in, y + h - 1 - ry, x + w - outI, y + h - ry, c);
            }

            // Only the outer edge gets a blended pixel; the inner edge stays hard, and coverage is
            // measured against outI.
            if (outI > 0) {
               double cov = 0.0;

               for(int s = 0; s < 8; ++s) {
                  double sy = r - ry - (s + 0.5) / 8.0;
                  double cs = Math.sqrt(Math.max(0.0, (double)r * r - sy * sy));
                  cov += Math.max(0.0, Math.min(1.0, outI - (r - cs)));
               }

               cov /= 8.0;
               if (cov > 0.005) {
                  int ca = (int)(a * cov);
                  if (ca > 0) {
                     int cc = ca << 24 | rgb;
                     g.fill(x + outI - 1, y + ry, x + outI, y + ry + 1, cc);
                     g.fill(x + w - outI, y + ry, x + w - outI + 1, y + ry + 1, cc);
                     g.fill(x + outI - 1, y + h - 1 - ry, x + outI, y + h - ry, cc);
                     g.fill(x + w - outI, y + h - 1 - ry, x + w - outI + 1, y + h - ry, cc);
                  }
               }
            }
         }
      }

   }

   /**
    * Fills every pixel with its own one-by-one fill call, so cost grows with w times h; the
    * interpolation makes c00 top-left, c10 top-right, c11 bottom-right and c01 bottom-left.
    */
   private static void fillRoundedRectGradientRaw(GuiGraphicsExtractor g, int x, int y, int w, int h, int r, int c00, int c10, int c11, int c01) {
      if (LeafWorldDraw.renderGuard() == null) {
         return;
      }

      if (w <= 0) {
         return;
      }

      if (h <= 0) {
         return;
      }

      r = Math.min(r, Math.min(w / 2, h / 2));

      for(int ry = 0; ry < h; ++ry) {
         // ty runs from 0 on the first row to 1 on the last; a one-row rect uses 0, avoiding a
         // divide by zero, and shows only the top colours.
         float ty = h > 1 ? (float)ry / (h - 1) : 0.0F;
         int left = lerpArgb(c00, c01, ty);
         int right = lerpArgb(c10, c11, ty);
         int x0 = x;
         int x1 = x + w;
         if (ry < r || ry >= h - r) {
            // corner rows: shrink the span to the arc and blend one edge pixel per side
            int dyRow = ry < r ? r - ry - 1 : ry - (h - r);
            double dy = dyRow + 0.5;
            double halfWidth = Math.sqrt(Math.max(0.0, (double)r * r - dy * dy));
            int inset = (int)Math.ceil(r - halfWidth);
            x0 = x + inset;
            x1 = x + w - inset;
            if (inset > 0) {
               double cov = 0.0;

               for(int s = 0; s < 8; ++s) {
                  // Sub-samples step across the band from dyRow to dyRow+1, the same band the
                  // other methods cover by subtracting from r-ry.
                  double sy = dyRow + (s + 0.5) / 8.0;
                  double cs = Math.sqrt(Math.max(0.0, (double)r * r - sy * sy));
                  cov += Math.max(0.0, Math.min(1.0, inset - (r - cs)));
               }

               cov /= 8.0;
               if (cov > 0.005) {
                  // Edge pixels take the row's left or right end colour rather than an
                  // x-interpolated value, with alpha scaled by coverage.
                  g.fill(x + inset - 1, y + ry, x + inset, y + ry + 1, scaleAlpha(left, cov));
                  g.fill(x + w - inset, y + ry, x + w - inset + 1, y + ry + 1, scaleAlpha(right, cov));
               }
            }
         }

         for(int px = x0; px < x1; ++px) {
            // tx is measured from the rect's left edge, not from x0, so corner rows show the same
            // colour at a column as full rows; w=1 uses 0.
            float tx = w > 1 ? (float)(px - x) / (w - 1) : 0.0F;
            g.fill(px, y + ry, px + 1, y + ry + 1, lerpArgb(left, right, tx));
         }
      }

   }

   /**
    * Truncates each channel toward zero, so halfway from alpha 0 to 255 gives 127; t at or past
    * either end returns that end colour unchanged.
    */
   private static int lerpArgb(int c0, int c1, float t) {
      int result;
      if (t <= 0.0F) {
         result = c0;
      } else if (t >= 1.0F) {
         result = c1;
      } else {
         int a0 = c0 >>> 24 & 0xFF;
         int r0 = c0 >> 16 & 0xFF;
         int g0 = c0 >> 8 & 0xFF;
         int b0 = c0 & 0xFF;
         int a1 = c1 >>> 24 & 0xFF;
         int r1 = c1 >> 16 & 0xFF;
         int g1 = c1 >> 8 & 0xFF;
         int b1 = c1 & 0xFF;
         int a = (int)(a0 + (a1 - a0) * t);
         int r = (int)(r0 + (r1 - r0) * t);
         int g = (int)(g0 + (g1 - g0) * t);
         int b = (int)(b0 + (b1 - b0) * t);
         result = a << 24 | r << 16 | g << 8 | b;
      }

      return result;
   }

   /**
    * Keeps the RGB bits and multiplies only alpha by cov, clamping to 0..255 so a cov above 1
    * cannot spill into other channels.
    */
   private static int scaleAlpha(int c, double cov) {
      int a = (int)Math.max(0.0, Math.min(255.0, (c >>> 24 & 0xFF) * cov));
      return a << 24 | c & 0xFFFFFF;
   }
}
