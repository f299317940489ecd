package com.prinolia.util.render;

import com.prinolia.util.GuiDrawUtil;
import com.prinolia.util.GuiAccess;
import com.prinolia.util.ScreenshotBranding;
import com.prinolia.util.ScreenshotUtil;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.platform.Window;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

import org.lwjgl.system.MemoryUtil;

public final class FramePreview
{
  private static int counter;

  private final Identifier id;
  private int width, height;
  private DynamicTexture texture;
  private boolean pending, ready, released;
  private long lastGrabMs;
  private int hudWidth, hudHeight;

  /* previews requested while the world frame is being extracted are
     queued here and only grabbed once worldDrawn() is called */
  private static final List<FramePreview> worldQueue = new ArrayList<>();
  private static boolean extracting;
  private boolean queued;
  private long queuedInterval;

  private static final String[] encryptedStrings;
  private static final String[] decryptedStrings;

  // Decodes the packed string table
  static
  {
    final String[] decoded = new String[3];
    int count = 0;
    final String packed = "";
    final int packedLength = "".length();
    char chunkLength = '\u000e';
    int offset = -1;
    while (true)
    {
      offset++;
      final char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
      int index = 0;
      do
      {
        final int key;
        switch (index % 7)
        {
          case 0: key = 46; break;
          case 1: key = 18; break;
          case 2: key = 60; break;
          case 3: key = 110; break;
          case 4: key = 106; break;
          case 5: key = 5; break;
          default: key = 7; break;
        }
        chars[index] = (char) (chars[index] ^ (76 ^ key));
        index++;
      }
      while (index < chars.length);

      decoded[count++] = new String(chars).intern();
      offset += chunkLength;
      if (offset >= packedLength)
        break;
      chunkLength = packed.charAt(offset);
    }
    encryptedStrings = decoded;
    decryptedStrings = new String[3];
  }

  public void includeHud(int width, int height)
  {
    this.hudWidth = width;
    this.hudHeight = height;
  }

  public FramePreview(int width, int height)
  {
    this.id = Identifier.fromNamespaceAndPath(decrypt(-19134, -7434), decrypt(-19133, 21044) + counter++);
    this.width = width;
    this.height = height;
  }

  public void resize(Minecraft minecraft, int width, int height)
  {
    if (width < 1 || height < 1)
      return;
    if (width == this.width && height == this.height)
      return;

    release(minecraft);

    this.width = width;
    this.height = height;
  }

  public boolean ready()
  {
    return this.ready;
  }

  public Identifier texture()
  {
    return this.ready ? this.id : null;
  }

  public static void frameExtracting()
  {
    extracting = true;
  }

  public static void worldDrawn()
  {
    extracting = false;
    if (worldQueue.isEmpty())
      return;

    final var minecraft = Minecraft.getInstance();
    final var pending = new ArrayList<>(worldQueue);
    worldQueue.clear();
    for (final var frame : pending)
    {
      frame.queued = false;
      frame.request(minecraft, frame.queuedInterval);
    }
  }

  public void request(Minecraft minecraft, long intervalMs)
  {
    if (extracting)
    {
      if (!this.queued)
        worldQueue.add(this);
      this.queued = true;
      this.queuedInterval = intervalMs;
      return;
    }

    final var now = System.currentTimeMillis();
    if (this.pending || now - this.lastGrabMs < intervalMs)
      return;

    this.released = false;
    this.lastGrabMs = now;
    this.pending = true;

    try
    {
      ScreenshotBranding.runWithoutBranding(() ->
      {
        this.grab(minecraft, image ->
        {
          if (minecraft.isSameThread())
          {
            this.fill(minecraft, image);
            return;
          }

          minecraft.execute(() -> this.fill(minecraft, image));
        });
      });
    }
    catch (final RuntimeException ignored)
    {
      this.pending = false;
    }
  }

  private void fill(Minecraft minecraft, final NativeImage image)
  {
    try
    {
      if (this.released)
        return;

      final int imgWidth = image.getWidth();
      final int imgHeight = image.getHeight();
      final int[] crop = crop(imgWidth, imgHeight, this.width, this.height);

      final long src = ScreenshotUtil.getPointer(image);
      final long dst = ScreenshotUtil.getPointer(this.target(minecraft));

      for (int y = 0; y < this.height; y++)
      {
        final long row = (long) Math.min(imgHeight - 1,
          crop[1] + (int) ((y + 0.5d) * crop[3] / this.height)) * imgWidth;
        final long targetRow = (long) y * this.width;
        for (int x = 0; x < this.width; x++)
        {
          final int c = MemoryUtil.memGetInt(src + ((row
            + Math.min(imgWidth - 1,
              crop[0] + (int) ((x + 0.5d) * crop[2] / this.width))) << 2));

          MemoryUtil.memPutInt(dst + ((targetRow + x) << 2), c | (int) alphaMask);
        }
      }

      this.texture.upload();
      this.ready = true;
    }
    finally
    {
      image.close();
      this.pending = false;
    }
  }

  private static final long alphaMask = 0xFF000000L;

  private void grab(Minecraft minecraft, Consumer<NativeImage> consumer)
  {
    ScreenshotUtil.takeScreenshot(minecraft, consumer);
  }

  private static boolean drawingHud;

  private static void releaseHudTarget()
  {
  }

  public static boolean drawingHud()
  {
    return drawingHud;
  }

  private static boolean drawsPreviewHud()
  {
    return true;
  }

  private static boolean composesHud()
  {
    return false;
  }

  private static boolean hudShown(Minecraft minecraft)
  {
    return minecraft.level != null && minecraft.player != null
      && minecraft.gameMode != null && minecraft.getConnection() != null
      && !GuiAccess.isHudHidden(minecraft);
  }

  public static boolean skipsBackgroundHud(boolean drawingGuiToGameFramebuffer)
  {
    return (drawsPreviewHud() || composesHud()) && drawingGuiToGameFramebuffer && !drawingHud;
  }

  public static void drawHud(GuiGraphicsExtractor guiGraphics, float x, float y, float width, float height, int targetWidth, int targetHeight)
  {
    if (!drawsPreviewHud())
      return;

    final var minecraft = Minecraft.getInstance();
    if (!hudShown(minecraft) || width < 1.0f || height < 1.0f || targetWidth < 1 || targetHeight < 1)
      return;

    final var window = minecraft.getWindow();
    final int originalWindowWidth = window.getWidth();
    final int originalWindowHeight = window.getHeight();
    final double originalGuiScale = window.getGuiScale();

    guiGraphics.pose().pushMatrix();
    drawingHud = true;
    try
    {
      window.setWidth(targetWidth);
      window.setHeight(targetHeight);
      setGuiScale(window, window.calculateScale(
        minecraft.options.guiScale().get(), minecraft.options.forceUnicodeFont().get()));

      final float scaleX = width / window.getGuiScaledWidth();
      final float scaleY = height / window.getGuiScaledHeight();

      guiGraphics.pose().translate(x, y);
      guiGraphics.pose().scale(scaleX, scaleY);

      GuiAccess.getHud(minecraft).extractRenderState(guiGraphics, minecraft.getDeltaTracker());
    }
    finally
    {
      drawingHud = false;
      window.setWidth(originalWindowWidth);
      window.setHeight(originalWindowHeight);
      setGuiScale(window, originalGuiScale);
      guiGraphics.pose().popMatrix();
    }
  }

  private static void setGuiScale(Window window, double scale)
  {
    window.setGuiScale((int) Math.round(scale));
  }

  public static int[] crop(int imgWidth, int imgHeight, int targetWidth, int targetHeight)
  {
    final double target = (double) targetWidth / targetHeight;
    final double actual = (double) imgWidth / imgHeight;

    if (actual > target)
    {
      final int width = (int) Math.round(imgHeight * target);
      return new int[]{(imgWidth - width) / 2, 0, width, imgHeight};
    }

    final int height = (int) Math.round(imgWidth / target);
    return new int[]{0, (imgHeight - height) / 2, imgWidth, height};
  }

  private NativeImage target(Minecraft minecraft)
  {
    if (this.texture == null)
    {
      final var image = new NativeImage(this.width, this.height, false);
      this.texture = new DynamicTexture(() -> decrypt(-19135, -1899), image);

      minecraft.getTextureManager().register(this.id, this.texture);
    }
    return this.texture.getPixels();
  }

  public boolean draw(GuiGraphicsExtractor guiGraphics, int x, int y, int width, int height)
  {
    if (!this.ready)
      return false;
    GuiDrawUtil.drawTexture(guiGraphics, this.id, x, y, 0.0f, 0.0f, width, height, width, height, -1);
    return true;
  }

  public void release(Minecraft minecraft)
  {
    this.released = true;
    if (this.queued)
    {
      worldQueue.remove(this);
      this.queued = false;
    }
    if (this.texture != null)
    {
      minecraft.getTextureManager().release(this.id);
      this.texture = null;
    }
    if (this.hudWidth > 0)
      releaseHudTarget();
    this.ready = false;
  }

  // Decodes and caches one entry of the string table
  private static String decrypt(int selector, int seed)
  {
    final int index = (selector ^ 0xffffb543) & 0xffff;
    if (decryptedStrings[index] == null)
    {
      final char[] chars = encryptedStrings[index].toCharArray();
      final int key;
      switch (chars[0] & 0xff)
      {
        case 0: key = 241; break;
        case 1: key = 201; break;
        case 2: key = 188; break;
        case 3: key = 217; break;
        case 4: key = 120; break;
        case 5: key = 154; break;
        case 6: key = 105; break;
        case 7: key = 252; break;
        case 8: key = 149; break;
        case 9: key = 93; break;
        case 10: key = 244; break;
        case 11: key = 230; break;
        case 12: key = 165; break;
        case 13: key = 110; break;
        case 14: key = 73; break;
        case 15: key = 20; break;
        case 16: key = 43; break;
        case 17: key = 36; break;
        case 18: key = 139; break;
        case 19: key = 182; break;
        case 20: key = 138; break;
        case 21: key = 40; break;
        case 22: key = 247; break;
        case 23: key = 171; break;
        case 24: key = 33; break;
        case 25: key = 199; break;
        case 26: key = 35; break;
        case 27: key = 89; break;
        case 28: key = 208; break;
        case 29: key = 76; break;
        case 30: key = 121; break;
        case 31: key = 141; break;
        case 32: key = 55; break;
        case 33: key = 25; break;
        case 34: key = 169; break;
        case 35: key = 142; break;
        case 36: key = 229; break;
        case 37: key = 14; break;
        case 38: key = 195; break;
        case 39: key = 112; break;
        case 40: key = 128; break;
        case 41: key = 65; break;
        case 42: key = 164; break;
        case 43: key = 224; break;
        case 44: key = 23; break;
        case 45: key = 11; break;
        case 46: key = 116; break;
        case 47: key = 18; break;
        case 48: key = 147; break;
        case 49: key = 98; break;
        case 50: key = 225; break;
        case 51: key = 232; break;
        case 52: key = 214; break;
        case 53: key = 212; break;
        case 54: key = 30; break;
        case 55: key = 234; break;
        case 56: key = 69; break;
        case 57: key = 191; break;
        case 58: key = 163; break;
        case 59: key = 185; break;
        case 60: key = 67; break;
        case 61: key = 4; break;
        case 62: key = 236; break;
        case 63: key = 231; break;
        case 64: key = 203; break;
        case 65: key = 192; break;
        case 66: key = 168; break;
        case 67: key = 75; break;
        case 68: key = 216; break;
        case 69: key = 85; break;
        case 70: key = 170; break;
        case 71: key = 193; break;
        case 72: key = 78; break;
        case 73: key = 87; break;
        case 74: key = 140; break;
        case 75: key = 238; break;
        case 76: key = 173; break;
        case 77: key = 235; break;
        case 78: key = 7; break;
        case 79: key = 205; break;
        case 80: key = 162; break;
        case 81: key = 194; break;
        case 82: key = 155; break;
        case 83: key = 233; break;
        case 84: key = 62; break;
        case 85: key = 50; break;
        case 86: key = 38; break;
        case 87: key = 123; break;
        case 88: key = 132; break;
        case 89: key = 161; break;
        case 90: key = 10; break;
        case 91: key = 13; break;
        case 92: key = 64; break;
        case 93: key = 51; break;
        case 94: key = 184; break;
        case 95: key = 66; break;
        case 96: key = 46; break;
        case 97: key = 106; break;
        case 98: key = 150; break;
        case 99: key = 179; break;
        case 100: key = 254; break;
        case 101: key = 104; break;
        case 102: key = 181; break;
        case 103: key = 79; break;
        case 104: key = 202; break;
        case 105: key = 243; break;
        case 106: key = 109; break;
        case 107: key = 90; break;
        case 108: key = 32; break;
        case 109: key = 250; break;
        case 110: key = 21; break;
        case 111: key = 118; break;
        case 112: key = 207; break;
        case 113: key = 158; break;
        case 114: key = 42; break;
        case 115: key = 125; break;
        case 116: key = 242; break;
        case 117: key = 180; break;
        case 118: key = 248; break;
        case 119: key = 160; break;
        case 120: key = 175; break;
        case 121: key = 145; break;
        case 122: key = 167; break;
        case 123: key = 223; break;
        case 124: key = 186; break;
        case 125: key = 237; break;
        case 126: key = 111; break;
        case 127: key = 92; break;
        case 128: key = 151; break;
        case 129: key = 117; break;
        case 130: key = 68; break;
        case 131: key = 197; break;
        case 132: key = 107; break;
        case 133: key = 176; break;
        case 134: key = 183; break;
        case 135: key = 19; break;
        case 136: key = 71; break;
        case 137: key = 45; break;
        case 138: key = 83; break;
        case 139: key = 41; break;
        case 140: key = 22; break;
        case 141: key = 136; break;
        case 142: key = 31; break;
        case 143: key = 131; break;
        case 144: key = 196; break;
        case 145: key = 129; break;
        case 146: key = 49; break;
        case 147: key = 1; break;
        case 148: key = 81; break;
        case 149: key = 157; break;
        case 150: key = 82; break;
        case 151: key = 159; break;
        case 152: key = 27; break;
        case 153: key = 29; break;
        case 154: key = 56; break;
        case 155: key = 246; break;
        case 156: key = 198; break;
        case 157: key = 213; break;
        case 158: key = 210; break;
        case 159: key = 60; break;
        case 160: key = 153; break;
        case 161: key = 221; break;
        case 162: key = 135; break;
        case 163: key = 226; break;
        case 164: key = 86; break;
        case 165: key = 115; break;
        case 166: key = 47; break;
        case 167: key = 156; break;
        case 168: key = 15; break;
        case 169: key = 251; break;
        case 170: key = 211; break;
        case 171: key = 80; break;
        case 172: key = 249; break;
        case 173: key = 2; break;
        case 174: key = 9; break;
        case 175: key = 240; break;
        case 176: key = 63; break;
        case 177: key = 189; break;
        case 178: key = 103; break;
        case 179: key = 200; break;
        case 180: key = 219; break;
        case 181: key = 28; break;
        case 182: key = 26; break;
        case 183: key = 148; break;
        case 184: key = 54; break;
        case 185: key = 52; break;
        case 186: key = 253; break;
        case 187: key = 108; break;
        case 188: key = 57; break;
        case 189: key = 187; break;
        case 190: key = 218; break;
        case 191: key = 72; break;
        case 192: key = 204; break;
        case 193: key = 70; break;
        case 194: key = 122; break;
        case 195: key = 144; break;
        case 196: key = 133; break;
        case 197: key = 101; break;
        case 198: key = 245; break;
        case 199: key = 178; break;
        case 200: key = 88; break;
        case 201: key = 74; break;
        case 202: key = 37; break;
        case 203: key = 209; break;
        case 204: key = 137; break;
        case 205: key = 48; break;
        case 206: key = 239; break;
        case 207: key = 53; break;
        case 208: key = 17; break;
        case 209: key = 228; break;
        case 210: key = 61; break;
        case 211: key = 91; break;
        case 212: key = 177; break;
        case 213: key = 130; break;
        case 214: key = 113; break;
        case 215: key = 5; break;
        case 216: key = 94; break;
        case 217: key = 124; break;
        case 218: key = 99; break;
        case 219: key = 222; break;
        case 220: key = 16; break;
        case 221: key = 44; break;
        case 222: key = 190; break;
        case 223: key = 6; break;
        case 224: key = 127; break;
        case 225: key = 119; break;
        case 226: key = 97; break;
        case 227: key = 227; break;
        case 228: key = 100; break;
        case 229: key = 174; break;
        case 230: key = 39; break;
        case 231: key = 96; break;
        case 232: key = 126; break;
        case 233: key = 84; break;
        case 234: key = 58; break;
        case 235: key = 102; break;
        case 236: key = 220; break;
        case 237: key = 34; break;
        case 238: key = 3; break;
        case 239: key = 146; break;
        case 240: key = 24; break;
        case 241: key = 8; break;
        case 242: key = 255; break;
        case 243: key = 172; break;
        case 244: key = 166; break;
        case 245: key = 206; break;
        case 246: key = 143; break;
        case 247: key = 114; break;
        case 248: key = 95; break;
        case 249: key = 59; break;
        case 250: key = 134; break;
        case 251: key = 12; break;
        case 252: key = 77; break;
        case 253: key = 152; break;
        case 254: key = 0; break;
        default: key = 215; break;
      }

      int low = (seed & 0xff) - key;
      if (low < 0)
        low += 256;
      int high = ((seed & 0xffff) >>> 8) - key;
      if (high < 0)
        high += 256;

      for (int i = 0; i < chars.length; i++)
      {
        if (i % 2 == 0)
        {
          chars[i] = (char) (chars[i] ^ low);
          low = ((low >>> 3 | low << 5) ^ chars[i]) & 0xff;
        }
        else
        {
          chars[i] = (char) (chars[i] ^ high);
          high = ((high >>> 3 | high << 5) ^ chars[i]) & 0xff;
        }
      }
      decryptedStrings[index] = new String(chars).intern();
    }
    return decryptedStrings[index];
  }
}
