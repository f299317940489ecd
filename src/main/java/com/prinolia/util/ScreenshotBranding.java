/*
 * Stamps a logo texture, a name texture and a rendered subtitle into the lower-right corner of
 * captured screenshots, and queues screenshots requested while a pause or inventory screen is
 * open. A caller queues a capture with requestShot, marks a frame with hideLogoForFrame, then
 * calls runPendingShot, which runs the capture once that frame is marked or the screen has closed.
 * brandScreenshot loads every texture once through loadResources, trims the two textures to their
 * visible bounds, scales each to a height proportional to the screenshot resolution and
 * alpha-blends them in through drawScaledRegion and blendPixel. Resource names, log messages and
 * many numeric constants come from two tables that the static initializer fills and that
 * decodeString and decodeInt decode lazily by id and key.
 */
package com.prinolia.util;

import com.mojang.blaze3d.platform.NativeImage;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;

import com.prinolia.ConfigStore;

/**
 * Stamps screenshots with the client logo and a rendered text line.
 */
public final class ScreenshotBranding {

    // encoded string and number tables, filled by the static initializer below
    private static final String[] encodedStrings;
    /**
     * Cache parallel to encodedStrings; a null slot means decodeString has not yet decoded that
     * index.
     */
    private static final String[] decodedStrings;
    /**
     * Holds table values after the initializer's XOR with xorKey; decodeInt removes a second XOR
     * layer with the caller's key.
     */
    private static final long[] encodedNumbers;
    /**
     * Boxed so that a null slot can mark an index not yet decoded; decodeInt fills each slot once.
     */
    private static final Integer[] decodedNumbers;

    static {
        // The only checked exception here comes from getBytes with a charset name; it is rethrown
        // as an initializer error so the class fails to load instead of running with unassigned
        // tables.
        try {
            // strings: two encoded blobs split into length-prefixed chunks
            String[] strings = new String[11];
            int stringCount = 0;
            String blob = "";
            int blobLength = blob.length();
            char chunkLength = '\n';
            // Starts at -1 because each pass first increments it past a length char; for the first
            // chunk that increment lands on index 0 and the length comes from the initial
            // chunkLength instead.
            int offset = -1;
            int seed = 109;
            boolean secondBlob = false;
            while (true) {
                offset++;
                char[] chars = blob.substring(offset, offset + chunkLength).toCharArray();
                int pos = 0;
                do {
                    // Each char is XORed with the seed combined with a mask that cycles every
                    // seven positions, so position 7 reuses the mask of position 0.
                    int mask = switch (pos % 7) {
                        case 0 -> 4;
                        case 1 -> 96;
                        case 2 -> 8;
                        case 3 -> 92;
                        case 4 -> 85;
                        case 5 -> 27;
                        default -> 47;
                    };
                    chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
                    pos++;
                } while (pos < chars.length);
                strings[stringCount++] = new String(chars).intern();
                offset += chunkLength;
                // When chars remain, the char right after the chunk gives the next chunk's length,
                // and the continue returns to offset++, which steps over that length char.
                if (offset < blobLength) {
                    chunkLength = blob.charAt(offset);
                    continue;
                }
                // The first finished blob switches to the second blob with its own seed and
                // starting length; finishing the second ends the loop, so strings holds the chunks
                // of both blobs in order.
                if (secondBlob) {
                    break;
                }
                blob = "";
                blobLength = blob.length();
                chunkLength = ' ';
                offset = -1;
                seed = 5;
                secondBlob = true;
            }
            // Decoding is deferred: decodedStrings starts all null and decodeString fills entries
            // on demand.
            encodedStrings = strings;
            decodedStrings = new String[11];

            // numbers: two encoded blobs of 8-byte big-endian values
            long xorKey = 5962143152715400605L;
            long[] numbers = new long[13];
            int numberCount = 0;
            String data = "";
            int dataLength = data.length();
            int dataOffset = 0;
            boolean secondData = false;
            while (true) {
                int start = dataOffset;
                dataOffset += 8;
                byte[] bytes = data.substring(start, dataOffset).getBytes("");
                // The eight chars are taken as bytes and assembled big-endian, so bytes[0] lands
                // in the top byte; masking each with 0xffL stops negative bytes from
                // sign-extending over the higher bits.
                long value = (bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
                        | (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
                        | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL;
                // The XOR with xorKey is only the first layer; decodeInt XORs again with its own
                // key.
                numbers[numberCount++] = value ^ xorKey;
                // Blobs are consumed in whole eight-char steps; once the first ends the second is
                // loaded, and the end of the second breaks the loop.
                if (dataOffset >= dataLength) {
                    if (secondData) {
                        break;
                    }
                    data = "";
                    dataLength = data.length();
                    dataOffset = 0;
                    secondData = true;
                }
            }
            encodedNumbers = numbers;
            decodedNumbers = new Integer[13];
        } catch (UnsupportedEncodingException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Both textures take their namespace and path from the string table while the class
     * initializes; static initializers run in textual order, so the tables above are ready before
     * these calls.
     */
    private static final Identifier ICON_ID =
        Identifier.fromNamespaceAndPath(decodeString(12468, -32218), decodeString(12470, -23060));
    private static final Identifier TEXT_ID =
        Identifier.fromNamespaceAndPath(decodeString(12466, 6418), decodeString(12477, -2073));

    /**
     * Filled once by loadResources and read without locking; volatile makes the writes from the
     * synchronized load visible to the threads that brand screenshots.
     */
    private static volatile NativeImage iconCache;
    private static volatile NativeImage textCache;
    private static volatile NativeImage subtitleCache;
    /**
     * Set before loading begins, so a load that throws is never retried and the caches may stay
     * partly null.
     */
    private static volatile boolean loadAttempted;
    // bounds of visible content in each texture — computed once at load.
    private static volatile int[] iconBounds;  // x, y, w, h
    private static volatile int[] textBounds;   // x, y, w, h

    private static final String SUBTITLE = decodeString(12467, -13870);

    // screenshots already branded — weak keys let them be garbage-collected.
    private static final Set<NativeImage> BRANDED =
        Collections.synchronizedSet(Collections.newSetFromMap(
            new WeakHashMap<>()));

    /**
     * Capture queued by requestShot; while non-null it blocks further requests until
     * runPendingShot clears it.
     */
    private static Runnable pendingShot;
    /**
     * Set by hideLogoForFrame to let runPendingShot fire while the pause or inventory screen is
     * still open; requestShot resets it for each new capture.
     */
    private static boolean logoHiddenFrame;
    /**
     * Raised only for the duration of runWithoutBranding; shouldBrand returns false while it is
     * set.
     */
    private static boolean bypass;

    /**
     * No instances; all state is static.
     */
    private ScreenshotBranding() {}

    /** Runs an action with branding disabled until it returns. */
    public static void runWithoutBranding(Runnable action) {
        // Saving and restoring the previous value keeps nesting correct: an inner call's finally
        // restores true instead of clearing the outer bypass.
        boolean previous = bypass;
        bypass = true;
        try {
            action.run();
        } finally {
            bypass = previous;
        }
    }

    /** @return true while an action passed to runWithoutBranding is running. */
    public static boolean isBypassed() {
        return bypass;
    }

    private static boolean shouldBrand() {
        // The bypass flag and the client option are checked before the config store, so either one
        // overrides it.
        if (bypass || ClientOptions.DISABLE_SCREENSHOT_BRANDING) {
            return false;
        }
        // Any Throwable from the config query, not only exceptions, falls back to branding.
        try {
            return ConfigStore.isBrandingEnabled();
        } catch (Throwable e) {
            // brand by default when the state cannot be queried
            return true;
        }
    }

    private static boolean isPauseOrInventoryOpen() {
        // A null screen matches neither instanceof test, so having no screen open yields false.
        Screen screen = GuiAccess.getScreen(Minecraft.getInstance());
        // A pause screen always counts; an inventory screen counts only while DISABLE_HUD is off.
        return screen instanceof PauseScreen
                || (screen instanceof InventoryScreen
                && !ClientOptions.DISABLE_HUD);
    }

    /**
     * Queues a screenshot while a pause or inventory screen is open.
     *
     * @return true if the screenshot was queued
     */
    public static boolean requestShot(Runnable takeScreenshot) {
        // Refuses when a capture is already queued, branding is off, or no qualifying screen is
        // open; in each case nothing is stored.
        if (pendingShot != null || !shouldBrand() || !isPauseOrInventoryOpen()) {
            return false;
        }
        pendingShot = takeScreenshot;
        // Clears a flag left from an earlier capture, since runPendingShot does not reset it.
        logoHiddenFrame = false;
        return true;
    }

    /**
     * Marks the queued capture as free to run even while the screen stays open; with nothing
     * queued it does nothing and returns false, so the flag is only raised for a queued capture.
     */
    public static boolean hideLogoForFrame() {
        if (pendingShot == null) {
            return false;
        }
        logoHiddenFrame = true;
        return true;
    }

    /**
     * A capture fires while the screen is open only after hideLogoForFrame has marked it.
     */
    public static void runPendingShot() {
        Runnable action = pendingShot;
        // The capture waits while a qualifying screen is open and no frame has been marked; once
        // either the frame is marked or the screen has closed, it runs.
        if (action == null || (!logoHiddenFrame && isPauseOrInventoryOpen())) {
            return;
        }
        try {
            action.run();
        } finally {
            pendingShot = null;
        }
    }

    /* ============================================================ */
    /*  Screenshot composition                                     */
    /* ============================================================ */

    /** Composites the logo overlay onto a captured screenshot. */
    public static void brandScreenshot(NativeImage nativeImage) {
        if (nativeImage == null) return;
        if (!shouldBrand()) return;

        // Loading happens on the first screenshot that reaches this point and is a no-op on every
        // later call.
        loadResources();
        NativeImage logo = iconCache;
        NativeImage text = textCache;
        NativeImage subtitle = subtitleCache;
        // Both textures are required; a missing subtitle only drops the third line of the overlay.
        if (logo == null || text == null) return;

        int imgW = nativeImage.getWidth();
        int imgH = nativeImage.getHeight();

        // Screenshots below a minimum width or height from the number table are left unbranded
        // and, because this check comes first, are not recorded in BRANDED.
        if (imgW < decodeInt(8851, 1322992156837605180L) || imgH < decodeInt(12702, 7937705742678621245L)) return;

        // only brand each screenshot NativeImage once
        if (!BRANDED.add(nativeImage)) return;

        // use pre-computed content bounds for aspect-ratio-safe scaling.
        int[] ib = iconBounds;
        int[] tb = textBounds;
        // Bounds arrays exist only when loadResources got as far as computing them; otherwise the
        // full texture is used as the source region.
        int iCX = (ib != null) ? ib[0] : 0;
        int iCY = (ib != null) ? ib[1] : 0;
        int iCW = (ib != null) ? ib[2] : logo.getWidth();
        int iCH = (ib != null) ? ib[3] : logo.getHeight();
        int tCX = (tb != null) ? tb[0] : 0;
        int tCY = (tb != null) ? tb[1] : 0;
        int tCW = (tb != null) ? tb[2] : text.getWidth();
        int tCH = (tb != null) ? tb[3] : text.getHeight();

        // Resolution scale factor — keep margins/heights relative to 1080p.
        float sf = Math.max(1f, Math.min(imgW / 1920f, imgH / 1080f));

        // Display heights; widths follow the content aspect ratios.
        int iconDisplayH = Math.round(50 * sf);
        // With sf taken from the ratio to 1080p, a 3840x2160 capture gives sf 2, an icon height of
        // 100 and a text height of 56; a 1280x720 capture gives a ratio of about 0.67, which the
        // max with 1 raises to 1, so sizes never shrink below their 1080p values.
        int textDisplayH = Math.round(28 * sf);
        // Aspect ratios come from the trimmed content bounds, and Math.max(1, ...) guards against
        // a zero height.
        float iconAspect = (float) iCW / Math.max(1, iCH);
        float textAspect = (float) tCW / Math.max(1, tCH);
        // Width is height times aspect but never below a floor from the number table; content of
        // 128x128 at height 50 gives width 50 unless the floor is larger.
        int iconDisplayW = Math.max(decodeInt(25877, 8805118328422639795L), Math.round(iconDisplayH * iconAspect));
        int textDisplayW = Math.max(decodeInt(29101, 9068072128224279560L), Math.round(textDisplayH * textAspect));
        // Subtitle keeps the aspect ratio of its whole texture at a fixed display height.
        int subH = subtitle != null ? Math.round(16 * sf) : 0;
        // The subtitle uses its whole rendered image, not trimmed bounds, so its padding and
        // shadow offset are scaled along with the text.
        float subAspect = subtitle != null
                ? (float) subtitle.getWidth() / Math.max(1, subtitle.getHeight())
                : 0f;
        int subW = subtitle != null
                ? Math.max(decodeInt(29101, 9068072128224279560L), Math.round(subH * subAspect))
                : 0;
        int iconGapPx = Math.round(6 * sf);
        // A negative gap pulls the subtitle up so it overlaps the bottom of the icon and text
        // slot, by 4 pixels at sf 1.
        int subGapPx = Math.round(-4 * sf);
        int marginR = Math.round(28 * sf);
        int marginB = Math.round(24 * sf);
        
        // Slot is tall enough for both icon and text; the subtitle sits below it
        int slotHeight = Math.max(iconDisplayH, textDisplayH);
        // The row of icon, gap and text is right-aligned so its right edge sits marginR from the
        // image edge.
        int x = imgW - marginR - (iconDisplayW + iconGapPx + textDisplayW);
        int contentH = slotHeight + (subtitle != null ? (subGapPx + subH) : 0);
        // At 1920x1080 with a subtitle: slotHeight 50, contentH 50 - 4 + 16 = 62, blockY 1080 - 24
        // - 62 = 994; the subtitle then spans rows 1040 to 1055, ending at the bottom margin.
        int blockY = imgH - marginB - contentH;
        // If the block would start past the left or top edge nothing is drawn, yet the image was
        // already added to BRANDED, so a later call for the same image also returns early.
        if (x < 0 || blockY < 0) return;
        
        // Center the icon vertically in the slot
        int iconY = blockY + (slotHeight - iconDisplayH) / 2;

        // scale from content bounds to target display size
        drawScaledRegion(logo, iCX, iCY, iCW, iCH, nativeImage, x, iconY, iconDisplayW, iconDisplayH);
        // The text is centred in the slot the same way as the icon; at sf 1, (50 - 28) / 2 = 11
        // puts it at row 1005 in the example above.
        drawScaledRegion(text, tCX, tCY, tCW, tCH, nativeImage,
                x + iconDisplayW + iconGapPx,
                blockY + (slotHeight - textDisplayH) / 2,
                textDisplayW, textDisplayH);
        if (subtitle != null) {
            // The subtitle is right-aligned to the same margin as the row above, so its left edge
            // depends only on its own scaled width.
            drawScaledRegion(subtitle, 0, 0, subtitle.getWidth(), subtitle.getHeight(), nativeImage,
                    imgW - marginR - subW,
                    blockY + slotHeight + subGapPx,
                    subW, subH);
        }
    }

    /**
     * Scans a NativeImage for the bounding box of sufficiently opaque content.
     *
     * @return int[]{x, y, w, h} of the visible content, the whole image if nothing
     *         is visible, or null if img is null
     */
    private static int[] findContentBounds(NativeImage img) {
        if (img == null) return null;
        int w = img.getWidth();
        int h = img.getHeight();
        // Mins start past the last index and maxes at -1, so the first qualifying pixel sets all
        // four and a max still at -1 afterwards means none was found.
        int minX = w, minY = h, maxX = -1, maxY = -1;

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Alpha is extracted with a shift and mask from the number table and counts as
                // content once it reaches a threshold also taken from that table.
                int alpha = (getPixelAt(img, x, y) >>> decodeInt(18798, 6433858916726605006L))
                        & decodeInt(21098, 5207125825453105091L);
                if (alpha >= decodeInt(25877, 8805118328422639795L)) {
                    if (x < minX) minX = x;
                    if (x > maxX) maxX = x;
                    if (y < minY) minY = y;
                    if (y > maxY) maxY = y;
                }
            }
        }

        // With no qualifying pixel the whole image is returned, so a non-null image always yields
        // usable bounds.
        if (maxX < 0 || maxY < 0) return new int[]{0, 0, w, h};
        // Qualifying pixels only in columns 10 to 20 and rows 5 to 7 yield {10, 5, 11, 3}, since
        // width and height are inclusive spans.
        return new int[]{minX, minY, maxX - minX + 1, maxY - minY + 1};
    }

    /* ============================================================ */
    /*  Texture loading                                            */
    /* ============================================================ */

    private static synchronized void loadResources() {
        // The synchronized method plus this flag allow a single load attempt even when several
        // threads brand at once.
        if (loadAttempted) return;
        loadAttempted = true;
        try {
            // Order matters: bounds are computed after both textures are set, and a throw from
            // either texture load skips every assignment after it, leaving those fields null.
            iconCache = loadTexture(ICON_ID);
            textCache = loadTexture(TEXT_ID);
            // renderTextImage catches its own failures and returns null, so only the texture loads
            // and bounds scans can reach the catch below.
            subtitleCache = renderTextImage(decodeString(12476, 4583));
            iconBounds = findContentBounds(iconCache);
            textBounds = findContentBounds(textCache);
        } catch (Throwable e) {
            // Failures are only logged to standard error; brandScreenshot then finds null caches
            // and returns without drawing.
            System.err.println(decodeString(12471, -29930) + e.getMessage());
        }
    }

    private static NativeImage loadTexture(Identifier id) throws Exception {
        Minecraft client = Minecraft.getInstance();
        // A missing client or resource yields null instead of an exception; read errors propagate
        // to loadResources.
        if (client == null) return null;
        Resource res = client.getResourceManager().getResource(id).orElse(null);
        if (res == null) return null;
        // try-with-resources closes the resource stream after NativeImage.read has consumed it.
        try (InputStream in = res.open()) {
            return NativeImage.read(in);
        }
    }

    private static NativeImage renderTextImage(String text) {
        try {
            int fontSize = 64;
            Font font;
            // The font is looked up as a classpath resource relative to this class; fontSize
            // applies only to that font, while the fallback font takes its size from the number
            // table and is bold.
            try (InputStream fontStream = ScreenshotBranding.class
                    .getResourceAsStream(decodeString(12464, 20477))) {
                if (fontStream != null) {
                    font = Font.createFont(Font.TRUETYPE_FONT, fontStream).deriveFont(Font.PLAIN, fontSize);
                } else {
                    font = new Font(decodeString(12465, 7709), Font.BOLD, decodeInt(27750, 2258024674647941579L));
                }
            }

            // A throwaway 1x1 image supplies a Graphics2D only to measure the text, so the real
            // canvas can be sized before anything is drawn.
            Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
            g.setFont(font);
            FontMetrics fm = g.getFontMetrics();
            int textWidth = fm.stringWidth(text);
            int textHeight = fm.getHeight();
            g.dispose();

            int padding = decodeInt(1805, 2767792545493895850L);
            // Padding is added on both sides, so the canvas is the text extent plus twice the
            // padding in each direction.
            int actualW = textWidth + padding * 2;
            int actualH = textHeight + padding * 2;

            BufferedImage buf = new BufferedImage(actualW, actualH, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = buf.createGraphics();
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

            g2d.setFont(font);
            // The shadow is drawn first, offset 2 pixels right and down in black with a table
            // alpha, then the white text goes on top at the padded baseline.
            g2d.setColor(new Color(0, 0, 0, decodeInt(7744, 1595651458962019308L)));
            g2d.drawString(text, padding + 2, padding + fm.getAscent() + 2);

            g2d.setColor(Color.WHITE);
            g2d.drawString(text, padding, padding + fm.getAscent());
            g2d.dispose();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Encoding the BufferedImage with ImageIO and reading the bytes back turns the AWT
            // image into a NativeImage without copying pixels one by one.
            ImageIO.write(buf, decodeString(12469, 25334), baos);
            return NativeImage.read(new ByteArrayInputStream(baos.toByteArray()));
        } catch (Throwable e) {
            // Any failure is logged and yields null, which brandScreenshot treats as having no
            // subtitle.
            System.err.println(decodeString(12478, 19872) + e.getMessage());
            return null;
        }
    }

    /* ============================================================ */
    /*  Pixel helpers                                              */
    /* ============================================================ */

    /** Reads a pixel from the image. */
    private static int getPixelAt(NativeImage img, int x, int y) {
        return img.getPixel(x, y);
    }

    /** Writes a pixel to the image. */
    private static void setPixelAt(NativeImage img, int x, int y, int argb) {
        img.setPixel(x, y, argb);
    }

    /**
     * Draws a region of source scaled to targetW x targetH at (dx, dy) in dest,
     * averaging the source pixels behind each target pixel and alpha-blending the result.
     */
    private static void drawScaledRegion(
            NativeImage source, int srcX, int srcY, int srcW, int srcH,
            NativeImage dest, int dx, int dy,
            int targetW, int targetH) {
        // The destination size clips target pixels, while the source size clamps the rows and
        // columns that are sampled.
        int destW = dest.getWidth();
        int destH = dest.getHeight();
        int srcDestW = source.getWidth();
        int srcDestH = source.getHeight();

        for (int sty = 0; sty < targetH; sty++) {
            int dstY = dy + sty;
            // Rows outside the destination are skipped, so a partly off-image target is clipped
            // instead of failing.
            if (dstY < 0 || dstY >= destH) continue;

            // Each target row maps to the band of source rows it covers: with srcH 100 and targetH
            // 50, row 0 samples rows 0 to 1 and row 49 samples 98 to 99; when enlarging with srcH
            // 10 and targetH 50, row 7 gives start and end both 1, so one source row repeats
            // across several target rows.
            int syStart = srcY + Math.min(srcH - 1, sty * srcH / Math.max(1, targetH));
            int syEnd   = srcY + Math.min(srcH - 1, ((sty + 1) * srcH - 1) / Math.max(1, targetH));
            // The clamps keep the band inside the source image when the region offsets or sizes
            // reach its edges.
            if (syStart < 0) syStart = 0;
            if (syEnd >= srcDestH) syEnd = srcDestH - 1;

            for (int stx = 0; stx < targetW; stx++) {
                int dstX = dx + stx;
                if (dstX < 0 || dstX >= destW) continue;

                // Columns use the same band mapping as rows.
                int sxStart = srcX + Math.min(srcW - 1, stx * srcW / Math.max(1, targetW));
                int sxEnd   = srcX + Math.min(srcW - 1, ((stx + 1) * srcW - 1) / Math.max(1, targetW));
                if (sxStart < 0) sxStart = 0;
                if (sxEnd >= srcDestW) sxEnd = srcDestW - 1;

                // average all source pixels in this sub-region
                long sumA = 0, sumR = 0, sumG = 0, sumB = 0;
                int count = 0;
                for (int syy = syStart; syy <= syEnd; syy++) {
                    for (int sxx = sxStart; sxx <= sxEnd; sxx++) {
                        int argb = getPixelAt(source, sxx, syy);
                        sumA += (argb >>> decodeInt(18798, 6433858916726605006L))
                                & decodeInt(21098, 5207125825453105091L);
                        sumR += (argb >>> decodeInt(29101, 9068072128224279560L))
                                & decodeInt(21098, 5207125825453105091L);
                        sumG += (argb >>> decodeInt(25877, 8805118328422639795L))
                                & decodeInt(21098, 5207125825453105091L);
                        sumB += argb & decodeInt(21098, 5207125825453105091L);
                        count++;
                    }
                }
                // If the clamps leave an empty band, the destination pixel is left untouched.
                if (count == 0) continue;
                int avgA = (int)(sumA / count);
                int avgR = (int)(sumR / count);
                int avgG = (int)(sumG / count);
                int avgB = (int)(sumB / count);
                // The averaged channels are packed back with the same shifts used to unpack them.
                int srcArgb = (avgA << decodeInt(18798, 6433858916726605006L))
                        | (avgR << decodeInt(29101, 9068072128224279560L))
                        | (avgG << decodeInt(25877, 8805118328422639795L)) | avgB;
                
                // A fully transparent average leaves the destination unchanged; an average equal
                // to the channel mask overwrites the pixel without blending.
                if (avgA == 0) continue;

                if (avgA == decodeInt(21098, 5207125825453105091L)) {
                    setPixelAt(dest, dstX, dstY, srcArgb);
                } else {
                    setPixelAt(dest, dstX, dstY, blendPixel(srcArgb, getPixelAt(dest, dstX, dstY)));
                }
            }
        }
    }

    private static int blendPixel(int srcArgb, int dstArgb) {
        // Source alpha is read with its own table shift and mask; a value equal to the full
        // channel value returns the source, zero returns the destination, and anything between is
        // mixed.
        int a = (srcArgb >>> decodeInt(3824, 6220072240342156113L)) & decodeInt(12, 4557701841404120482L);
        if (a == decodeInt(21098, 5207125825453105091L)) return srcArgb;
        if (a == 0) return dstArgb;
        // invA is the share of the destination that shows through, the full channel value minus
        // the source alpha.
        int invA = decodeInt(21098, 5207125825453105091L) - a;
        
        // src values
        int dR = (srcArgb >>> decodeInt(19228, 232740422565103288L)) & decodeInt(21098, 5207125825453105091L);
        int dG = (srcArgb >>> decodeInt(30515, 1013332045283179153L)) & decodeInt(21098, 5207125825453105091L);
        int dB = srcArgb & decodeInt(21098, 5207125825453105091L);
        
        // dst values
        int cA = (dstArgb >>> decodeInt(18798, 6433858916726605006L)) & decodeInt(21098, 5207125825453105091L);
        int cR = (dstArgb >>> decodeInt(29101, 9068072128224279560L)) & decodeInt(21098, 5207125825453105091L);
        int cG = (dstArgb >>> decodeInt(25877, 8805118328422639795L)) & decodeInt(21098, 5207125825453105091L);
        int cB = dstArgb & decodeInt(21098, 5207125825453105091L);
        
        // blend result
        int rA = a + cA * invA / decodeInt(21098, 5207125825453105091L);
        int rR = (dR * a + cR * invA) / decodeInt(21098, 5207125825453105091L);
        int rG = (dG * a + cG * invA) / decodeInt(21098, 5207125825453105091L);
        int rB = (dB * a + cB * invA) / decodeInt(21098, 5207125825453105091L);
        
        return (rA << decodeInt(18798, 6433858916726605006L))
                | (rR << decodeInt(29101, 9068072128224279560L))
                | (rG << decodeInt(25877, 8805118328422639795L)) | rB;
    }

    /* ============================================================ */
    /*  Table decoding                                             */
    /* ============================================================ */

    /** Decodes and caches an entry of the string table. */
    private static String decodeString(int id, int key) {
        // The id is XORed with a fixed constant to give the table index; for example id 12468 maps
        // to index 0.
        int index = (id ^ 0x30b4) & 0xffff;
        // Each entry is decoded on first use and the cached string is returned on every later
        // call.
        if (decodedStrings[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            // The low byte of the first char selects a seed from a fixed 256-way table.
            int seed = switch (chars[0] & 0xff) {
                case 0 -> 140;
                case 1 -> 251;
                case 2 -> 208;
                case 3 -> 255;
                case 4 -> 51;
                case 5 -> 156;
                case 6 -> 159;
                case 7 -> 7;
                case 8 -> 32;
                case 9 -> 66;
                case 10 -> 100;
                case 11 -> 235;
                case 12 -> 241;
                case 13 -> 0;
                case 14 -> 106;
                case 15 -> 30;
                case 16 -> 63;
                case 17 -> 31;
                case 18 -> 220;
                case 19 -> 154;
                case 20 -> 184;
                case 21 -> 132;
                case 22 -> 198;
                case 23 -> 114;
                case 24 -> 86;
                case 25 -> 120;
                case 26 -> 243;
                case 27 -> 1;
                case 28 -> 61;
                case 29 -> 169;
                case 30 -> 79;
                case 31 -> 217;
                case 32 -> 238;
                case 33 -> 190;
                case 34 -> 205;
                case 35 -> 34;
                case 36 -> 171;
                case 37 -> 214;
                case 38 -> 170;
                case 39 -> 137;
                case 40 -> 153;
                case 41 -> 229;
                case 42 -> 117;
                case 43 -> 96;
                case 44 -> 138;
                case 45 -> 152;
                case 46 -> 76;
                case 47 -> 139;
                case 48 -> 13;
                case 49 -> 181;
                case 50 -> 177;
                case 51 -> 168;
                case 52 -> 92;
                case 53 -> 206;
                case 54 -> 53;
                case 55 -> 129;
                case 56 -> 47;
                case 57 -> 213;
                case 58 -> 11;
                case 59 -> 2;
                case 60 -> 107;
                case 61 -> 161;
                case 62 -> 111;
                case 63 -> 199;
                case 64 -> 116;
                case 65 -> 163;
                case 66 -> 3;
                case 67 -> 200;
                case 68 -> 249;
                case 69 -> 21;
                case 70 -> 108;
                case 71 -> 83;
                case 72 -> 151;
                case 73 -> 56;
                case 74 -> 24;
                case 75 -> 225;
                case 76 -> 104;
                case 77 -> 77;
                case 78 -> 23;
                case 79 -> 55;
                case 80 -> 186;
                case 81 -> 44;
                case 82 -> 193;
                case 83 -> 234;
                case 84 -> 5;
                case 85 -> 50;
                case 86 -> 20;
                case 87 -> 176;
                case 88 -> 201;
                case 89 -> 88;
                case 90 -> 212;
                case 91 -> 60;
                case 92 -> 52;
                case 93 -> 197;
                case 94 -> 35;
                case 95 -> 204;
                case 96 -> 118;
                case 97 -> 230;
                case 98 -> 144;
                case 99 -> 222;
                case 100 -> 141;
                case 101 -> 75;
                case 102 -> 67;
                case 103 -> 185;
                case 104 -> 232;
                case 105 -> 22;
                case 106 -> 167;
                case 107 -> 115;
                case 108 -> 180;
                case 109 -> 91;
                case 110 -> 101;
                case 111 -> 223;
                case 112 -> 78;
                case 113 -> 48;
                case 114 -> 46;
                case 115 -> 233;
                case 116 -> 253;
                case 117 -> 15;
                case 118 -> 82;
                case 119 -> 40;
                case 120 -> 210;
                case 121 -> 155;
                case 122 -> 196;
                case 123 -> 128;
                case 124 -> 68;
                case 125 -> 216;
                case 126 -> 123;
                case 127 -> 240;
                case 128 -> 38;
                case 129 -> 112;
                case 130 -> 150;
                case 131 -> 84;
                case 132 -> 173;
                case 133 -> 54;
                case 134 -> 102;
                case 135 -> 125;
                case 136 -> 93;
                case 137 -> 65;
                case 138 -> 219;
                case 139 -> 172;
                case 140 -> 29;
                case 141 -> 130;
                case 142 -> 145;
                case 143 -> 69;
                case 144 -> 162;
                case 145 -> 85;
                case 146 -> 98;
                case 147 -> 127;
                case 148 -> 105;
                case 149 -> 19;
                case 150 -> 122;
                case 151 -> 247;
                case 152 -> 195;
                case 153 -> 192;
                case 154 -> 242;
                case 155 -> 135;
                case 156 -> 33;
                case 157 -> 166;
                case 158 -> 41;
                case 159 -> 18;
                case 160 -> 228;
                case 161 -> 224;
                case 162 -> 236;
                case 163 -> 16;
                case 164 -> 95;
                case 165 -> 215;
                case 166 -> 226;
                case 167 -> 25;
                case 168 -> 182;
                case 169 -> 194;
                case 170 -> 43;
                case 171 -> 42;
                case 172 -> 28;
                case 173 -> 179;
                case 174 -> 142;
                case 175 -> 17;
                case 176 -> 126;
                case 177 -> 188;
                case 178 -> 175;
                case 179 -> 97;
                case 180 -> 109;
                case 181 -> 157;
                case 182 -> 203;
                case 183 -> 149;
                case 184 -> 252;
                case 185 -> 81;
                case 186 -> 90;
                case 187 -> 26;
                case 188 -> 209;
                case 189 -> 158;
                case 190 -> 73;
                case 191 -> 70;
                case 192 -> 45;
                case 193 -> 119;
                case 194 -> 6;
                case 195 -> 10;
                case 196 -> 62;
                case 197 -> 143;
                case 198 -> 8;
                case 199 -> 9;
                case 200 -> 49;
                case 201 -> 160;
                case 202 -> 89;
                case 203 -> 136;
                case 204 -> 103;
                case 205 -> 254;
                case 206 -> 134;
                case 207 -> 80;
                case 208 -> 221;
                case 209 -> 245;
                case 210 -> 237;
                case 211 -> 12;
                case 212 -> 14;
                case 213 -> 165;
                case 214 -> 131;
                case 215 -> 37;
                case 216 -> 250;
                case 217 -> 244;
                case 218 -> 113;
                case 219 -> 178;
                case 220 -> 248;
                case 221 -> 57;
                case 222 -> 187;
                case 223 -> 189;
                case 224 -> 211;
                case 225 -> 227;
                case 226 -> 146;
                case 227 -> 27;
                case 228 -> 39;
                case 229 -> 133;
                case 230 -> 183;
                case 231 -> 4;
                case 232 -> 121;
                case 233 -> 110;
                case 234 -> 99;
                case 235 -> 58;
                case 236 -> 191;
                case 237 -> 174;
                case 238 -> 72;
                case 239 -> 74;
                case 240 -> 148;
                case 241 -> 59;
                case 242 -> 36;
                case 243 -> 231;
                case 244 -> 239;
                case 245 -> 218;
                case 246 -> 87;
                case 247 -> 207;
                case 248 -> 94;
                case 249 -> 164;
                case 250 -> 147;
                case 251 -> 202;
                case 252 -> 124;
                case 253 -> 64;
                case 254 -> 246;
                default -> 71;
            };
            // The low and second bytes of key, each minus the seed and wrapped into 0 to 255,
            // start the running keys for even and odd positions.
            int evenKey = (key & 0xff) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((key & 0xffff) >>> 8) - seed;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions use separate running keys; after each char is XORed, its key
            // is rotated right by three bits within a byte and mixed with the just-decoded char,
            // so each output depends on all earlier chars of the same parity.
            for (int pos = 0; pos < chars.length; pos++) {
                if (pos % 2 == 0) {
                    chars[pos] = (char) (chars[pos] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 0xff;
                } else {
                    chars[pos] = (char) (chars[pos] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]) & 0xff;
                }
            }
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }

    /** Decodes and caches an entry of the number table. */
    private static int decodeInt(int id, long key) {
        // The index mixes the id, the low 15 bits of key and a fixed constant; the full key then
        // removes the second XOR layer and the low 32 bits are kept.
        int index = id ^ (int) (key & 0x7fffL) ^ 0x4da5;
        // Values are boxed and cached, so each index is decoded once and reused.
        if (decodedNumbers[index] == null) {
            decodedNumbers[index] = (int) (encodedNumbers[index] ^ key);
        }
        return decodedNumbers[index];
    }
}
