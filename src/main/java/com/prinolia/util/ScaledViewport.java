/*
 * Computes a GUI scale factor and the matching virtual screen size so that a map-sized layout fits
 * the screen. It also holds process-wide static state (the active scale and a GUI origin) that the
 * scissor helpers read. Each of the three update methods sets scale first, then sets virtualWidth
 * and virtualHeight to the screen size divided by scale and rounded up. Callers then read these
 * through the getters and the scale helpers. Several integer constants come from the static
 * initializer through decodeKey, which must finish before those constants or clampMenuSize can be
 * used.
 */
package com.prinolia.util;

import com.prinolia.ConfigStore;

import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.joml.Vector2f;

public final class ScaledViewport {

   private static final float MARGIN = 0.05F;

   /**
    * Upper cap applied by computeFitScale, so fitting never more than doubles the layout.
    */
   public static final float MAX = 2.0F;


   public static final int REF_W;

   public static final int REF_H;

   /**
    * Share of the raw screen-to-map ratio that updateScale starts from before the user multiplier.
    */
   public static final float MENU_FRACTION = 0.64F;

   /**
    * Floor applied last in updateScale, so the result can exceed the fit on very small screens.
    */
   private static final float MENU_MIN_SCALE = 0.25F;

   public static final int MENU_SIZE_MIN;

   public static final int MENU_SIZE_MAX;

   public static final int MENU_SIZE_DEFAULT;

   /**
    * Stays positive and finite after any update method, because each one replaces bad values or
    * floors them.
    */
   private float scale = 1.0F;

   private int virtualWidth = 1;

   private int virtualHeight = 1;

   /**
    * Volatile so that a value written by one thread is seen by render code on another;
    * computePixelStep reads it.
    */
   private static volatile float active = 1.0F;

   /**
    * Shared origin written by setGuiOrigin and cleared by resetGuiOrigin; nothing in this class
    * reads it besides the getters.
    */
   private static volatile int guiOriginX = 0;

   private static volatile int guiOriginY = 0;

   // Largest scale (at most MAX) that fits the map with a margin; 1.0 for invalid sizes or results
   public static float computeFitScale(int screenWidth, int screenHeight, int mapWidth, int mapHeight) {
      if (screenWidth <= 0 || screenHeight <= 0 || mapWidth <= 0 || mapHeight <= 0) {
         return 1.0F;
      }

      // Example: a 1920x1080 screen and an 800x600 map give 1728/800=2.16 and 972/600=1.62, so fit
      // is 1.62, under MAX.
      float widthScale = (float)screenWidth * 0.9F / mapWidth;
      float heightScale = (float)screenHeight * 0.9F / mapHeight;
      float fit = Math.min(widthScale,heightScale);

      if(fit > MAX){
         fit = MAX;
      }

      if (fit <= 0.0F || Float.isNaN(fit) || Float.isInfinite(fit)){
         return 1.0F;
      }
      return fit;
   }

   public static int clampMenuSize(int serialized) {
      // Clamps the stored menu size into a range whose bounds come from two decoded keys.
      return Math.max(decodeKey(18200, 1849359195803838052L), Math.min(decodeKey(13896, 7443158140267370293L), serialized));
   }

   public void updateScale(int screenWidth, int screenHeight, int mapWidth, int mapHeight) {
      // Invalid sizes fall through to updateViewport, where computeFitScale yields 1.0 and the
      // virtual size is floored at 1.
      if (screenWidth <= 0 || screenHeight <= 0 || mapWidth <= 0 || mapHeight <= 0) {
         this.updateViewport(screenWidth, screenHeight, mapWidth, mapHeight);
         return;
      }

      // Example: 1920x1080 against 800x600 gives min(2.4,1.8)=1.8, then 0.64*1.8=1.152, capped to
      // 1.0. A menu size of 150 makes it 1.5, which stays under the margined fit of 1.62.
      float widthScale = Math.min((float)screenWidth / mapWidth, (float)screenHeight / mapHeight);
      float fitScale = Math.min(1.0F, MENU_FRACTION * widthScale);
      float userMultiplier = ConfigStore.getMenuSize() / 100.0F;
      fitScale *= userMultiplier;
      float fitToScreen = computeFitScale(screenWidth, screenHeight, mapWidth, mapHeight);
      fitScale = Math.min(fitScale,fitToScreen);

      if(fitScale <= 0.0F || Float.isNaN(fitScale) || Float.isInfinite(fitScale)){
        fitScale = 1.0F;
      }

      this.scale = Math.max(MENU_MIN_SCALE,fitScale);
      // At scale 1.5 the virtual size is 1280x720; ceil keeps the virtual area covering the whole
      // screen.
      this.virtualWidth = Math.max(1,(int)Math.ceil(screenWidth / this.scale));
      this.virtualHeight = Math.max(1,(int)Math.ceil(screenHeight / this.scale));
   }

   public void updateViewport(int screenWidth, int screenHeight, int mapWidth, int mapHeight) {
      float referenceFit = computeFitScale(screenWidth, screenHeight, decodeKey(5122, 862896674224289145L), decodeKey(14625, 8359429197310892123L));
      float mapFit = computeFitScale(screenWidth, screenHeight, mapWidth, mapHeight);

      // Takes the smaller of the reference-size fit and the map fit, capped at 1, so this path
      // only ever shrinks.
      this.scale = Math.min(1.0F,Math.min(referenceFit,mapFit));
      if(this.scale <= 0.0F || Float.isNaN(this.scale) || Float.isInfinite(this.scale)){
        this.scale = 1.0F;
      }

      this.virtualWidth = Math.max(1,(int)Math.ceil(screenWidth / this.scale));
      this.virtualHeight = Math.max(1,(int)Math.ceil(screenHeight / this.scale));
   }

   public void fitScaleToBounds(int screenWidth, int screenHeight, int mapWidth, int mapHeight) {
      this.updateViewport(screenWidth, screenHeight, mapWidth, mapHeight);
      // Raises scale to the unmargined fit, capped at 1, when that is larger. Example: on a
      // 700x700 screen with an 800x600 map the margined fit is 0.7875 and the direct fit is 0.875.
      // That lets the map use the full screen edge instead of the margin.
      if (screenWidth > 0 && screenHeight > 0 && mapWidth > 0 && mapHeight > 0) {
        float widthScale = Math.min(1.0F, Math.min((float)screenWidth / mapWidth, (float)screenHeight / mapHeight));
        if (widthScale <= this.scale){
          return;
        }
        this.scale = widthScale;
        this.virtualWidth = Math.max(1,(int)Math.ceil(screenWidth / this.scale));
        this.virtualHeight = Math.max(1,(int)Math.ceil(screenHeight / this.scale));
      }
   }

   public static float getActiveScale() {
      return active;
   }

   public static void setActiveScale(float value) {
      // Invalid values fall back to 1.0 so the pixel step and any readers never divide by zero or
      // NaN.
      if (value <= 0.0F || Float.isNaN(value) || Float.isInfinite(value)) {
         active = 1.0F;
      } else {
         active = value;
      }
   }

   public static void setGuiOrigin(int x, int y) {
      guiOriginX = x;
      guiOriginY = y;
   }

   public static void resetGuiOrigin() {
      guiOriginX = 0;
      guiOriginY = 0;
   }

   public static int getGuiOriginX() {
      return guiOriginX;
   }

   public static int getGuiOriginY() {
      return guiOriginY;
   }

   // Extends the far corner by one pixel step of the active scale
   public static void enableScaledScissor(GuiGraphicsExtractor graphics, int x1, int y1, int x2, int y2) {
      int pixelStep = computePixelStep();
      graphics.enableScissor(x1, y1, x2 + pixelStep, y2 + pixelStep);
   }

   public static float[] computeScissorBounds(GuiGraphicsExtractor graphics, int x1, int y1, int x2, int y2) {
      // Maps both corners through the current pose and orders them, so mirrored or flipped
      // transforms still yield min before max, as [minX, minY, maxX, maxY].
      org.joml.Vector2f min = graphics.pose().transformPosition(x1,y1,new org.joml.Vector2f());
      org.joml.Vector2f max = graphics.pose().transformPosition(x2,y2,new org.joml.Vector2f());

      return new float[]{Math.min(min.x, max.x), Math.min(min.y, max.y), Math.max(min.x, max.x), Math.max(min.y, max.y)};
   }

   public static int[] computeIntBounds(float minX, float minY, float maxX, float maxY) {
      // Flooring the minimum and ceiling the maximum makes the integer box cover the float box.
      // For example, 1.2 to 3.7 becomes x=1 and width=3.
      int roundedMinX = (int)Math.floor(minX);
      int roundedMinY = (int)Math.floor(minY);
      int roundedMaxX = (int)Math.ceil(maxX);
      int roundedMaxY = (int)Math.ceil(maxY);

      return new int[]{roundedMinX, roundedMinY, roundedMaxX - roundedMinX, roundedMaxY - roundedMinY};
   }

   public static void enableUnscaledScissor(GuiGraphicsExtractor graphics, int x1, int y1, int x2, int y2) {
      // The push and pop must pair: the scissor is set while the pose is identity, and the
      // previous pose is restored afterward.
      graphics.pose().pushMatrix();
      graphics.pose().identity();
      graphics.enableScissor(x1, y1, x2, y2);
      graphics.pose().popMatrix();
   }

   private static int computePixelStep() {
      float scale = active;
      if (scale <= 0.0F || Float.isNaN(scale) || Float.isInfinite(scale)) {
         return 1;
      }
      // One screen pixel spans 1/scale GUI units, rounded up. For example, scale 0.4 gives 3; any
      // scale of 1 or more gives 1.
      return Math.max(1, (int)Math.ceil(1.0F / scale));
   }

   public static void resetActiveScale() {
      active = 1.0F;
   }

   public float getScale() {
      return this.scale;
   }

   public int getVirtualWidth() {
      return this.virtualWidth;
   }

   public int getVirtualHeight() {
      return this.virtualHeight;
   }

   public double unscaleValue(double value) {
      // Divides by scale; the guard returns the value unchanged when scale is not positive.
      return this.scale <= 0.0F ? value : value / this.scale;
   }

   public int scaleDownValue(int value) {
      // Rounds down here and up in scaleUpValue. For example, 7 at scale 0.875 gives 6.125, so
      // this returns 6 and scaleUpValue returns 7.
      return (int)Math.floor(value * this.scale);
   }

   public int scaleUpValue(int value) {
      return (int)Math.ceil(value * this.scale);
   }

    /**
     * Nine raw longs indexed by decodeKey, and a lazily filled cache of their int results, one
     * slot per long.
     */
    private static final long[] encodedKeys;
    private static final Integer[] keyCache;
    
    static {
        try {
            // Keys are stored in two strings as 8-byte big-endian chunks
            java.lang.String[] encodedParts = {"", ""};
            long salt = 998912771993027321L;
            long[] tempKeys = new long[9];
            int keyIndex = 0;
            
            for (java.lang.String encodedStr : encodedParts) {
                int strPos = 0;
                int strLen = encodedStr.length();
                do {
                    int endPos = strPos + 8;
                    byte[] bytes = encodedStr.substring(strPos, endPos).getBytes("");
                    strPos = endPos;
                    
                    // Each 8-character slice becomes one big-endian long, which is then XORed with
                    // salt.
                    long decoded = (bytes[0] & 0xFFL) << 56
                            | (bytes[1] & 0xFFL) << 48
                            | (bytes[2] & 0xFFL) << 40
                            | (bytes[3] & 0xFFL) << 32
                            | (bytes[4] & 0xFFL) << 24
                            | (bytes[5] & 0xFFL) << 16
                            | (bytes[6] & 0xFFL) << 8
                            | (bytes[7] & 0xFFL);
                    tempKeys[keyIndex++] = decoded ^ salt;
                } while (strPos < strLen);
            }
            
            // Both arrays must be assigned before the decodeKey calls below, which read them.
            encodedKeys = tempKeys;
            keyCache = new Integer[9];
            REF_H = decodeKey(25585, 2262928821304541833L);
            MENU_SIZE_DEFAULT = decodeKey(18431, 3996899888131761792L);
            REF_W = decodeKey(14368, 8218273347428129107L);
            MENU_SIZE_MIN = decodeKey(32119, 5070609024522935310L);
            MENU_SIZE_MAX = decodeKey(22897, 7964786651256649743L);
        } catch (Throwable e) {
            // Rethrows the original throwable unwrapped; returning from sneakyThrow lets the
            // compiler treat the final fields as assigned.
            throw sneakyThrow(e);
        }
    }
    
    // Looks up a decoded key, caching the result
    private static int decodeKey(int index, long xorKey) {
        int salt = 0x217B;
        // The slot comes from the index, the low 15 bits of xorKey and a fixed constant, so the
        // same pair always hits the same slot. The result is the low 32 bits of the stored long
        // XOR xorKey.
        int obfuscatedIndex = index ^ (int)(xorKey & 0x7FFF) ^ salt;
        if (keyCache[obfuscatedIndex] == null) {
            long encodedKey = encodedKeys[obfuscatedIndex];
            int result = (int)(encodedKey ^ xorKey);
            keyCache[obfuscatedIndex] = result;
        }
        return keyCache[obfuscatedIndex];
    }

    /**
     * The cast to T is erased at runtime, so any throwable, checked or not, is thrown as-is
     * without a throws clause.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
