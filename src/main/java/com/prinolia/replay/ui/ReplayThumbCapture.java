/*
 * Captures JPEG thumbnails for replay files during playback and for recordings while they are
 * being made. During playback, tick waits for a delay that grows with each attempt, then capture
 * screenshots the frame, scores its detail in the background and stores it, marking the file
 * checked once it is kept or the attempts run out. During recording, recordingTick queues a Grab
 * in the shared pending slot, beforeHud takes that frame on the render side, and shoot scores,
 * encodes and stores it or hands it back as a candidate. The busy and grabbing flags block
 * overlapping captures until their background callbacks clear them or a time limit passes.
 */
package com.prinolia.replay.ui;

import com.prinolia.replay.archive.AsyncRunner;
import com.prinolia.replay.archive.ThumbnailStore;
import com.prinolia.replay.clock.ReplayController;
import com.prinolia.replay.control.StringTable;
import com.prinolia.util.ScreenshotBranding;
import com.prinolia.util.render.FramePreview;
import com.prinolia.util.ScreenshotUtil;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;

/**
 * Holds only static state and methods; every method reads or writes the shared static fields, so
 * callers see one capture pipeline for the whole client.
 */
public final class ReplayThumbCapture {

    /**
     * Constants without initialisers are assigned from the encoded number tables in the static
     * block.
     */
    private static final long PLAYED_MS;
    private static final long RETRY_MS;
    private static final int TRIES;

    private static final int RECORD_FIRST_MS;
    private static final int RECORD_TRIES;
    /**
     * Frames scoring below this are too plain to keep. The same value stands in as the score when
     * no scoring is wanted, and because 14.0 < 14.0 is false such frames always pass.
     */
    private static final double MIN_DETAIL = 14.0;
    private static final int THUMB_W;
    private static final int THUMB_H;

    private static final long KEPT_WAIT_MS, KEPT_POLL_MS;

    private static final long STUCK_MS;

    /**
     * checked is the replay whose thumbnail is settled, and tick skips it. trying is the replay
     * that the tries counter belongs to.
     */
    private static Path checked, trying;
    private static int tries;
    /**
     * Zero means playback is not being timed; it is reset whenever the level is missing, playback
     * is paused or playback is stopped.
     */
    private static long playingSince;
    /**
     * Volatile because it is set on the tick side and cleared in a background completion callback.
     */
    private static volatile boolean busy;
    private static long busySince;

    private static Path recording;
    private static boolean recordingDone;
    private static int recordingTries;
    private static byte[] recordingBest;
    /**
     * Starts at -1 for each recording, so the first candidate, whose score is never negative,
     * always becomes the best.
     */
    private static double recordingBestDetail;

    /**
     * Result of shoot; stored is true once the JPEG was written or handed to a shadow save, and
     * false when it is only a low-detail candidate.
     */
    private static final class Shot {
        final byte[] jpeg;
        final double detail;
        final boolean stored;

        Shot(byte[] jpeg, double detail, boolean stored) {
            this.jpeg = jpeg;
            this.detail = detail;
            this.stored = stored;
        }
    }

    /**
     * A frame request: file is the recording to store under, needsDetail asks shoot to score the
     * frame, and shadow, when set, makes the store wait for that save.
     */
    private static final class Grab {
        final Path file;
        final boolean needsDetail;
        final CompletableFuture<Path> shadow;

        Grab(Path file, boolean needsDetail, CompletableFuture<Path> shadow) {
            this.file = file;
            this.needsDetail = needsDetail;
            this.shadow = shadow;
        }
    }

    /**
     * Single slot: a new request overwrites one that beforeHud has not yet taken.
     */
    private static Grab pending;
    private static boolean grabbing;
    private static long grabbingSince;

    private ReplayThumbCapture() {}

    // True while a capture is running and has not yet been running too long.
    private static boolean held(boolean state, long since) {
        // The time limit means a flag left set by a callback that never ran stops blocking new
        // captures once it is old enough.
        return state
                && System.currentTimeMillis() - since < decodeLong(11093, 7102683453692814416L);
    }

    // Captures the replay's thumbnail shortly after playback starts and
    // tries again later while the picture turns out too plain.
    static void tick(ReplayController controller) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || controller.isPaused()
                || controller.playback().isStopped()) {
            // Clearing the start time makes the delay count again from the next tick with playback
            // running.
            playingSince = 0;
            return;
        }
        // A settled replay, or a capture still in flight and within its limit, means there is
        // nothing to do this tick.
        if (controller.replayFile().equals(checked)
                || held(busy, busySince)) return;
        // Attempts are counted per replay, so switching files starts again from zero.
        if (!controller.replayFile().equals(trying)) {
            trying = controller.replayFile();
            tries = 0;
        }
        long now = System.currentTimeMillis();
        // The first running tick only records the start time; capturing waits for later ticks.
        if (playingSince == 0) {
            playingSince = now;
            return;
        }
        // The wait grows linearly: a base delay plus one step per attempt already made, so the
        // third attempt waits the base plus two steps.
        if (now - playingSince < decodeLong(30713, 4815712870563707123L)
                + tries * decodeLong(22182, 7901706607032555937L)) return;
        // Marking the file checked before the last capture makes that attempt final whatever its
        // outcome.
        if (++tries >= decodeInt(31006, 658040720346000497L)) {
            checked = controller.replayFile();
        }
        // busy is normally cleared in capture's completion callback; the catch clears it only when
        // scheduling throws at once.
        busy = true;
        busySince = now;
        // Taken once so the callback stores under the replay that was playing when the frame was
        // taken.
        final Path file = controller.replayFile();
        try {
            capture(minecraft, file);
        } catch (RuntimeException failed) {
            busy = false;
        }
    }

    // While recording, grabs frames and keeps the one with the most detail
    // as the recording's thumbnail.
    public static void recordingTick(Minecraft minecraft) {
        Path current = StringTable.currentFile();
        // Runs when the current recording changes, including to or from null, and settles the
        // previous one first.
        if (!Objects.equals(current, recording)) {
            if (recording != null && !recordingDone) {
                if (recordingBest != null) {
                    // The best candidate so far becomes the thumbnail. If no candidate exists, a
                    // final unscored grab is queued, and shoot stores it regardless of detail.
                    store(recording, recordingBest);
                } else if (minecraft.level != null) {
                    pending = new Grab(recording, false, null);
                }
            }
            if (recording != null) {
                // Called for every finished recording; the waiter thread decides later whether the
                // thumbnail must go.
                dropIfNothingKept(recording);
            }
            recording = current;
            recordingDone = false;
            recordingTries = 0;
            recordingBest = null;
            recordingBestDetail = -1;
        }
        // Only one grab is pending or running at a time, and none is taken without a loaded level.
        if (recording == null || recordingDone || pending != null
                || held(grabbing, grabbingSince)
                || minecraft.level == null) return;
        // Uses the elapsed time from StringTable.elapsedMs; as in tick, each attempt waits one
        // step longer than the one before.
        if (StringTable.elapsedMs()
                < decodeLong(28587, 543418369068785826L)
                + recordingTries * decodeLong(28491, 1665270971007131718L)) return;
        // When attempts run out, the best candidate is stored if there is one, and otherwise the
        // recording keeps no thumbnail from this path.
        if (recordingTries >= decodeInt(31898, 2301942571412138483L)) {
            if (recordingBest != null) store(recording, recordingBest);
            recordingDone = true;
            return;
        }
        recordingTries++;
        // A scored grab: beforeHud's callback either marks the recording done or records the frame
        // as a candidate.
        pending = new Grab(recording, true, null);
    }

    // Waits in the background while the sibling file exists (up to a time
    // limit), then removes the thumbnail if neither file is left.
    private static void dropIfNothingKept(Path archive) {
        // The marker sits next to the archive, named after its file name plus a suffix.
        Path marker = archive.resolveSibling(archive.getFileName() + decodeString(23833, 20586));
        // A daemon thread so a pending wait never keeps the JVM alive.
        Thread waiter = new Thread(() -> {
            try {
                // The deadline bounds how long a lingering marker can delay the check.
                long deadline = System.currentTimeMillis() + decodeLong(11400, 7449160978126054276L);
                while (Files.exists(marker)
                        && System.currentTimeMillis() < deadline) {
                    Thread.sleep(decodeLong(29522, 1655082379994758237L));
                }
                // An extra pause after the marker is gone, or after the deadline, before the final
                // check.
                Thread.sleep(decodeLong(7346, 9177651321842242492L));
                // The thumbnail is keyed by file name and removed only when neither the archive
                // nor the marker exists.
                if (!Files.exists(archive)
                        && !Files.exists(marker)) {
                    AsyncRunner.thumbnails().remove(
                            archive.getFileName().toString());
                }
            } catch (InterruptedException interrupted) {
                // Restores the interrupt flag, and the check is skipped.
                Thread.currentThread().interrupt();
            } catch (IOException failed) {
                System.err.println(decodeString(23825, 21030) + failed);
            }
        }, decodeString(23835, -11838));
        waiter.setDaemon(true);
        waiter.start();
    }

    // The next grab's thumbnail is stored once the given save completes.
    public static void shadowSaving(CompletableFuture<Path> shadow) {
        // The file is null, so beforeHud's callback leaves the recording state alone; shoot chains
        // the store onto the future.
        pending = new Grab(null, false, shadow);
    }

    // Takes the pending grab's frame before the HUD is drawn.
    public static void beforeHud(Minecraft minecraft) {
        Grab due = pending;
        if (due == null) return;
        // A running grab within its limit defers this one to a later call, and pending stays
        // queued.
        if (held(grabbing, grabbingSince)) return;
        // Cleared before grabbing so the same request is never taken twice.
        pending = null;
        grabbing = true;
        grabbingSince = System.currentTimeMillis();
        try {
            // The screenshot is taken with branding turned off. Pixels are copied out and the
            // image closed at once, so the background work only touches the int array.
            ScreenshotBranding.runWithoutBranding((Runnable) () ->
                    ScreenshotUtil.takeScreenshot(minecraft, image -> {
                        int width = image.getWidth();
                        int height = image.getHeight();
                        int[] pixels =
                                ScreenshotUtil.getPixels(image);
                        image.close();
                        AsyncRunner.run(null,
                                ignored -> shoot(due, pixels, width, height),
                                (shot, failure) -> {
                                    // Cleared first so a failed or ignored result still frees the
                                    // next grab.
                                    grabbing = false;
                                    if (failure != null) {
                                        System.err.println(decodeString(23829, 8964) + failure);
                                    }
                                    // Only grabs for the current recording update its state;
                                    // shadow grabs and final grabs for an earlier recording are
                                    // ignored here.
                                    if (shot == null || due.file == null
                                            || !due.file.equals(recording)) return;
                                    if (shot.stored) {
                                        recordingDone = true;
                                    } else if (shot.detail > recordingBestDetail) {
                                        recordingBest = shot.jpeg;
                                        recordingBestDetail = shot.detail;
                                    }
                                });
                    }));
        } catch (RuntimeException failed) {
            // Covers a synchronous failure, where no callback would ever clear the flag.
            grabbing = false;
        }
    }

    // Standard deviation of the luminance over a grid of samples from the
    // lower three fifths of the frame; low values mean a plain picture.
    static double detail(int[] pixels, int width, int height) {
        double sum = 0, sumSq = 0;
        int count = 0;
        // Rows start at two fifths of the height, so 1080 rows start at row 432. Both steps are
        // clamped to at least 1 so small frames still advance.
        for (int y = height * 2 / 5; y < height;
                y += Math.max(1, height / decodeInt(31816, 6901703937147545896L))) {
            for (int x = 0; x < width;
                    x += Math.max(1, width / decodeInt(11216, 4235460439135059639L))) {
                // Pixels are row-major, so the array must hold at least width times height
                // entries.
                int c = pixels[y * width + x];
                // Channels are weighted with the standard luma coefficients 0.299, 0.587 and
                // 0.114.
                double l = 0.299 * (c >> decodeInt(11966, 7485221939840744410L)
                        & decodeInt(11831, 8196493641777085266L))
                        + 0.587 * (c >> decodeInt(6558, 7515515578718113016L)
                        & decodeInt(7922, 4237163650211072922L))
                        + 0.114 * (c & decodeInt(7922, 4237163650211072922L));
                sum += l;
                sumSq += l * l;
                count++;
            }
        }
        // A zero-sized frame gives no samples and counts as plain.
        if (count == 0) return 0;
        double mean = sum / count;
        // The variance is the mean of squares minus the squared mean, clamped because rounding can
        // push it below zero. Samples 0 and 255 give 32512.5 - 16256.25, whose square root is
        // 127.5.
        return Math.sqrt(Math.max(0, sumSq / count - mean * mean));
    }

    // Encodes the grabbed frame and stores it, or hands it to the shadow
    // save once that completes.
    private static Shot shoot(Grab shot, int[] pixels, int width, int height)
            throws IOException {
        // Unscored grabs get MIN_DETAIL, which passes the threshold check.
        double detail = shot.needsDetail
                ? detail(pixels, width, height) : MIN_DETAIL;
        // The frame is encoded before branching so a plain frame can still be returned as a
        // candidate.
        byte[] jpeg = jpeg(pixels, width, height);
        if (shot.shadow != null) {
            // The store runs only if the shadow future completes normally, using the path it
            // yields; the Shot still reports stored.
            shot.shadow.thenAccept(saved -> store(saved, jpeg));
        } else if (detail < MIN_DETAIL) {
            return new Shot(jpeg, detail, false);
        } else {
            // Written directly, in the background task that runs shoot.
            AsyncRunner.thumbnails().put(
                    shot.file.getFileName().toString(), jpeg);
            System.out.println(decodeString(23824, -25272)
                    + shot.file.getFileName());
        }
        return new Shot(jpeg, detail, true);
    }

    // Writes the thumbnail in the background.
    private static void store(Path target, byte[] jpeg) {
        // The key is the target's file name only; failures are printed, not rethrown.
        AsyncRunner.run(null, ignored -> {
            AsyncRunner.thumbnails().put(
                    target.getFileName().toString(), jpeg);
            System.out.println(decodeString(23831, 29847)
                    + target.getFileName());
            return true;
        }, (ignored, failure) -> {
            if (failure != null) {
                System.err.println(decodeString(23828, 6340) + target
                        + decodeString(23827, 3853) + failure);
            }
        });
    }

    private static void capture(Minecraft minecraft, Path file) {
        ScreenshotBranding.runWithoutBranding((Runnable) () ->
                ScreenshotUtil.takeScreenshot(minecraft, image -> {
                    int width = image.getWidth();
                    int height = image.getHeight();
                    int[] pixels = ScreenshotUtil.getPixels(image);
                    image.close();
                    // Returning true marks the replay checked, whether it already had a thumbnail
                    // or one is stored now. Returning false on a plain frame leaves tick to try
                    // again later.
                    AsyncRunner.run(null, ignored -> {
                        ThumbnailStore store = AsyncRunner.thumbnails();
                        if (store.has(file)) return true;
                        if (detail(pixels, width, height) < MIN_DETAIL) return false;
                        store.put(file.getFileName().toString(),
                                jpeg(pixels, width, height));
                        return true;
                    }, (ok, failure) -> {
                        // Clears busy whatever the outcome, including a failure.
                        busy = false;
                        if (Boolean.TRUE.equals(ok)) checked = file;
                        if (failure != null) {
                            System.err.println(decodeString(23826, 16703) + file
                                    + decodeString(23830, 12978) + failure);
                        }
                    });
                }));
    }

    // Crops and scales the frame to thumbnail size and encodes it.
    static byte[] jpeg(int[] pixels, int width, int height) throws IOException {
        // TYPE_INT_RGB ignores any alpha bits in the pixels.
        BufferedImage original = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        original.setRGB(0, 0, width, height, pixels, 0, width);
        // crop gives x, y, width and height of the source region, as the drawImage call below uses
        // them.
        int[] crop = FramePreview.crop(width, height,
                decodeInt(1155, 4220568295333286368L), decodeInt(8036, 788372630435056153L));
        BufferedImage scaled = new BufferedImage(decodeInt(6151, 5671253375964990828L),
                decodeInt(23542, 7323740578878885524L), BufferedImage.TYPE_INT_RGB);
        Graphics2D draw = scaled.createGraphics();
        // Bilinear interpolation smooths the downscale from frame size to thumbnail size.
        draw.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        draw.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        // Maps the crop rectangle onto the whole thumbnail, so its aspect follows the thumbnail
        // size.
        draw.drawImage(original, 0, 0, decodeInt(6151, 5671253375964990828L),
                decodeInt(23542, 7323740578878885524L),
                crop[0], crop[1], crop[0] + crop[2], crop[1] + crop[3], null);
        draw.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The format name comes from the text table; the bytes are the encoded image.
        ImageIO.write(scaled, decodeString(23832, -1283), out);
        return out.toByteArray();
    }

    /**
     * A plain flag. isActive is its inverse, and nothing in this class reads it.
     */
    private static boolean suppressed;

    public static void setSuppressed(boolean state) {
        suppressed = state;
    }

    public static boolean isSuppressed() {
        return suppressed;
    }

    public static boolean isActive() {
        return !isSuppressed();
    }

    // Texts and numbers are kept encoded and decoded on first use.
    private static final String[] stringData;
    private static final String[] stringCache;
    private static final long[] intData;
    private static final Integer[] intCache;
    private static final long[] longData;
    private static final Long[] longCache;

    static {
        try {
            String[] decoded = new String[11];
            int count = 0;
            String data = "";
            int dataLength = data.length();
            // The first chunk's length is fixed here; each later length is read from the character
            // just before its chunk.
            int chunkLength = 'D';
            int pos = -1;
            int key = 127;
            setSuppressed(false);
            // Each chunk is followed by the length of the next one.
            while (true) {
                // Pre-incrementing skips the length character, so each substring starts at the
                // chunk itself.
                pos++;
                decoded[count++] = unmask(data.substring(pos, pos + chunkLength), key);
                if ((pos += chunkLength) < dataLength) {
                    chunkLength = data.charAt(pos);
                    continue;
                }
                // Two passes are made, the first with key 127 and then one with key 126, and the
                // second ends the loop.
                if (key == 126) {
                    break;
                }
                data = "";
                dataLength = data.length();
                chunkLength = 3;
                pos = -1;
                key = 126;
            }
            stringData = decoded;
            stringCache = new String[11];

            // Numbers are unpacked once, then XORed with each caller's key on lookup.
            intData = unpack("", "", 3826760057015675277L, 17);
            intCache = new Integer[17];
            // The constants must be assigned after their table and cache exist, because decodeInt
            // and decodeLong read them.
            RECORD_FIRST_MS = decodeInt(29524, 52343402306217529L);
            RECORD_TRIES = decodeInt(32547, 5346569032054188621L);
            THUMB_H = decodeInt(24627, 7081205717331686751L);
            TRIES = decodeInt(10757, 1690541071228862319L);
            THUMB_W = decodeInt(15673, 9167132030435616856L);

            longData = unpack("", "", 6333417529141647163L, 13);
            longCache = new Long[13];
            RETRY_MS = decodeLong(9079, 3296368906051071100L);
            KEPT_POLL_MS = decodeLong(10269, 3421111834759538453L);
            PLAYED_MS = decodeLong(475, 2394809743692205789L);
            KEPT_WAIT_MS = decodeLong(32399, 5769606631919055243L);
            STUCK_MS = decodeLong(18586, 1785227127653844888L);
        } catch (UnsupportedEncodingException failed) {
            throw new ExceptionInInitializerError(failed);
        }
    }

    private static String unmask(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            // The mask cycles with period seven and is combined with the pass key. XOR undoes
            // itself, so the same routine masks and unmasks.
            int mask = switch (i % 7) {
                case 0 -> 20;
                case 1 -> 94;
                case 2 -> 114;
                case 3 -> 90;
                case 4 -> 3;
                case 5 -> 14;
                default -> 75;
            };
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        // Interned so equal decoded texts share one instance.
        return new String(chars).intern();
    }

    // Reads 8-byte big-endian values from the first text, then the second.
    private static long[] unpack(String first, String second, long key, int size)
            throws UnsupportedEncodingException {
        long[] values = new long[size];
        int count = 0;
        String data = first;
        int pos = 0;
        boolean onSecond = false;
        while (true) {
            // Each value takes eight characters, combined big-endian: bytes 00 00 00 00 00 00 01
            // 02 give 258 before the XOR with the key.
            int start = pos;
            pos += 8;
            byte[] bytes = data.substring(start, pos).getBytes("");
            long value = 0;
            for (int i = 0; i < 8; i++) {
                value = value << 8 | bytes[i] & 0xffL;
            }
            values[count++] = value ^ key;
            if (pos < data.length()) {
                continue;
            }
            // After the first text is used up the second is read, and the array is returned when
            // that one ends.
            if (onSecond) {
                return values;
            }
            onSecond = true;
            data = second;
            pos = 0;
        }
    }

    private static String decodeString(int id, int seed) {
        // The index comes from the id XORed with a constant and kept to 16 bits, and it must fall
        // inside the 11-entry table.
        int index = (id ^ 0x5d11) & 0xffff;
        if (stringCache[index] == null) {
            char[] chars = stringData[index].toCharArray();
            // The low byte of the first stored character picks a starting value from a fixed
            // 256-entry table.
            int start = switch (chars[0] & 0xff) {
                case 0 -> 7; case 1 -> 15; case 2 -> 206; case 3 -> 183; case 4 -> 57; case 5 -> 121; case 6 -> 110; case 7 -> 62;
                case 8 -> 227; case 9 -> 3; case 10 -> 2; case 11 -> 208; case 12 -> 97; case 13 -> 141; case 14 -> 43; case 15 -> 4;
                case 16 -> 87; case 17 -> 59; case 18 -> 254; case 19 -> 199; case 20 -> 245; case 21 -> 195; case 22 -> 98; case 23 -> 80;
                case 24 -> 55; case 25 -> 124; case 26 -> 147; case 27 -> 9; case 28 -> 148; case 29 -> 139; case 30 -> 204; case 31 -> 38;
                case 32 -> 13; case 33 -> 86; case 34 -> 119; case 35 -> 154; case 36 -> 222; case 37 -> 251; case 38 -> 53; case 39 -> 11;
                case 40 -> 162; case 41 -> 48; case 42 -> 247; case 43 -> 234; case 44 -> 39; case 45 -> 219; case 46 -> 128; case 47 -> 149;
                case 48 -> 52; case 49 -> 68; case 50 -> 175; case 51 -> 132; case 52 -> 84; case 53 -> 77; case 54 -> 111; case 55 -> 117;
                case 56 -> 47; case 57 -> 114; case 58 -> 83; case 59 -> 25; case 60 -> 71; case 61 -> 233; case 62 -> 225; case 63 -> 112;
                case 64 -> 181; case 65 -> 179; case 66 -> 242; case 67 -> 252; case 68 -> 143; case 69 -> 75; case 70 -> 100; case 71 -> 205;
                case 72 -> 58; case 73 -> 155; case 74 -> 74; case 75 -> 60; case 76 -> 99; case 77 -> 29; case 78 -> 102; case 79 -> 171;
                case 80 -> 130; case 81 -> 79; case 82 -> 46; case 83 -> 178; case 84 -> 202; case 85 -> 153; case 86 -> 180; case 87 -> 230;
                case 88 -> 36; case 89 -> 232; case 90 -> 192; case 91 -> 69; case 92 -> 94; case 93 -> 237; case 94 -> 67; case 95 -> 17;
                case 96 -> 187; case 97 -> 129; case 98 -> 197; case 99 -> 248; case 100 -> 211; case 101 -> 184; case 102 -> 16; case 103 -> 142;
                case 104 -> 243; case 105 -> 186; case 106 -> 24; case 107 -> 40; case 108 -> 96; case 109 -> 170; case 110 -> 246; case 111 -> 54;
                case 112 -> 0; case 113 -> 37; case 114 -> 10; case 115 -> 144; case 116 -> 5; case 117 -> 236; case 118 -> 140; case 119 -> 50;
                case 120 -> 138; case 121 -> 66; case 122 -> 92; case 123 -> 150; case 124 -> 104; case 125 -> 126; case 126 -> 250; case 127 -> 123;
                case 128 -> 19; case 129 -> 31; case 130 -> 177; case 131 -> 78; case 132 -> 61; case 133 -> 185; case 134 -> 173; case 135 -> 146;
                case 136 -> 76; case 137 -> 12; case 138 -> 194; case 139 -> 221; case 140 -> 45; case 141 -> 163; case 142 -> 93; case 143 -> 209;
                case 144 -> 27; case 145 -> 135; case 146 -> 1; case 147 -> 214; case 148 -> 240; case 149 -> 189; case 150 -> 235; case 151 -> 35;
                case 152 -> 109; case 153 -> 169; case 154 -> 105; case 155 -> 212; case 156 -> 167; case 157 -> 22; case 158 -> 201; case 159 -> 168;
                case 160 -> 238; case 161 -> 122; case 162 -> 203; case 163 -> 190; case 164 -> 210; case 165 -> 136; case 166 -> 107; case 167 -> 8;
                case 168 -> 174; case 169 -> 32; case 170 -> 145; case 171 -> 64; case 172 -> 228; case 173 -> 161; case 174 -> 241; case 175 -> 191;
                case 176 -> 90; case 177 -> 56; case 178 -> 26; case 179 -> 223; case 180 -> 226; case 181 -> 182; case 182 -> 91; case 183 -> 14;
                case 184 -> 159; case 185 -> 217; case 186 -> 151; case 187 -> 113; case 188 -> 82; case 189 -> 30; case 190 -> 95; case 191 -> 127;
                case 192 -> 152; case 193 -> 42; case 194 -> 216; case 195 -> 137; case 196 -> 160; case 197 -> 49; case 198 -> 156; case 199 -> 164;
                case 200 -> 73; case 201 -> 198; case 202 -> 120; case 203 -> 172; case 204 -> 33; case 205 -> 125; case 206 -> 28; case 207 -> 255;
                case 208 -> 213; case 209 -> 65; case 210 -> 200; case 211 -> 85; case 212 -> 207; case 213 -> 249; case 214 -> 220; case 215 -> 196;
                case 216 -> 108; case 217 -> 115; case 218 -> 81; case 219 -> 51; case 220 -> 18; case 221 -> 63; case 222 -> 116; case 223 -> 106;
                case 224 -> 103; case 225 -> 218; case 226 -> 215; case 227 -> 101; case 228 -> 239; case 229 -> 253; case 230 -> 20; case 231 -> 193;
                case 232 -> 224; case 233 -> 229; case 234 -> 244; case 235 -> 34; case 236 -> 131; case 237 -> 231; case 238 -> 89; case 239 -> 72;
                case 240 -> 118; case 241 -> 70; case 242 -> 44; case 243 -> 23; case 244 -> 134; case 245 -> 133; case 246 -> 21; case 247 -> 188;
                case 248 -> 158; case 249 -> 6; case 250 -> 88; case 251 -> 165; case 252 -> 166; case 253 -> 176; case 254 -> 157;
                default -> 41;
            };
            // The two keys are the seed's low and high bytes minus the start, wrapped into 0 to
            // 255: 10 - 20 becomes 246.
            int evenKey = (seed & 0xff) - start;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((seed & 0xffff) >>> 8) - start;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions use separate keys. After each character, its key is rotated
            // right by three within eight bits and XORed with the decoded character, so every
            // character depends on the ones before it.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            // Cached, so each text is decoded only once.
            stringCache[index] = new String(chars).intern();
        }
        return stringCache[index];
    }

    private static int decodeInt(int id, long key) {
        // The slot is the id XORed with the key's low 15 bits and a constant. The value is the
        // table entry XORed with the key and truncated to an int, then cached.
        int index = id ^ (int) (key & 0x7fffL) ^ 0x556d;
        if (intCache[index] == null) {
            intCache[index] = (int) (intData[index] ^ key);
        }
        return intCache[index];
    }

    private static long decodeLong(int id, long key) {
        // As in decodeInt, but the slot is masked to 15 bits and the full 64-bit value is kept.
        int index = (id ^ (int) key ^ 0xf0e) & 0x7fff;
        if (longCache[index] == null) {
            longCache[index] = longData[index] ^ key;
        }
        return longCache[index];
    }
}
