/*
 * Handles the replay hotkeys and the toasts raised after a replay is saved, going through
 * StringTable for recording, pause and marker state and reporting each outcome through say. Each
 * keys call first checks for a replay queued by leaveAndOpen, then ignores hotkeys while a screen
 * is open, no world is loaded, or a replay is open. The listener added by register builds a toast
 * for each saved file, whose buttons open the file or browse to it. Opening from inside a world
 * stores the path in the static watchAfterLeaving fields and disconnects, and a later keys call
 * opens it once level and connection are both gone. All shown text and toast timings come from
 * packed tables decoded in the static initializer and cached per entry on first use.
 */
package com.prinolia.replay.ui;

import com.prinolia.PrinoLia;
import com.prinolia.atlas.LockKeys;
import com.prinolia.combat.DurabilityFormat;
import com.prinolia.combat.ReplaySession;
import com.prinolia.replay.archive.ReplayManager;
import com.prinolia.replay.archive.ReplayRecorder;
import com.prinolia.replay.clock.ReplayController;
import com.prinolia.replay.control.StringTable;
import com.prinolia.screen.LeafShellScreen;
import com.prinolia.screen.page.ReplaysPage;
import com.prinolia.ui.kit.LeafToasts;
import com.prinolia.util.GuiAccess;
import com.prinolia.util.KeyStateTracker;
import com.prinolia.util.ServerDisconnector;

import java.io.UnsupportedEncodingException;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;

/**
 * Replay hotkeys and the toasts shown around saving and opening replays.
 */
public final class ReplayControls {

    /**
     * Decoded once in the static block from the long table, after encodedLongs and longs are set.
     */
    private static final long TOAST_MS;
    private static final String SAVED_TOAST;
    private static final String LEAVE_TOAST;
    private static final String NEXT_JOIN_TOAST;
    /** Replay to open once the world has been left. */
    private static Path watchAfterLeaving;
    /** Whether that replay opens in the editor instead of the viewer. */
    private static boolean editAfterLeaving;

    /** Per-position salt used when unpacking the encoded string chunks. */
    private static final int[] CHUNK_SALT = {10, 87, 25, 4, 76, 48, 78};
    /** Seed for {@link #decrypt(int, int)}, picked by the first encoded char. */
    private static final int[] STRING_KEYS = {
        103, 120, 52, 38, 197, 102, 245, 219, 218, 186,
        109, 196, 174, 39, 200, 154, 205, 225, 212, 199,
        17, 95, 100, 246, 238, 55, 48, 237, 16, 251,
        142, 60, 166, 74, 80, 192, 79, 128, 134, 185,
        240, 66, 25, 41, 21, 70, 249, 123, 24, 143,
        243, 108, 58, 104, 87, 9, 112, 183, 231, 135,
        213, 96, 247, 232, 229, 226, 83, 40, 179, 129,
        28, 68, 139, 77, 144, 18, 207, 203, 164, 101,
        208, 126, 254, 67, 138, 7, 26, 36, 117, 0,
        72, 119, 194, 216, 172, 177, 61, 91, 182, 209,
        149, 147, 6, 85, 46, 125, 71, 176, 160, 31,
        235, 248, 253, 47, 23, 15, 27, 86, 241, 42,
        211, 224, 158, 13, 5, 201, 76, 88, 184, 202,
        170, 152, 99, 204, 34, 151, 106, 105, 165, 146,
        236, 130, 131, 115, 173, 198, 221, 29, 98, 54,
        92, 51, 3, 168, 73, 1, 12, 43, 215, 93,
        84, 242, 57, 217, 4, 62, 163, 113, 193, 116,
        121, 33, 89, 234, 50, 190, 8, 14, 206, 228,
        167, 11, 32, 56, 20, 153, 136, 90, 111, 82,
        124, 132, 145, 69, 137, 44, 195, 107, 214, 45,
        94, 223, 161, 10, 187, 97, 222, 162, 35, 118,
        157, 233, 148, 244, 141, 171, 230, 178, 227, 180,
        155, 181, 19, 53, 114, 189, 127, 252, 220, 78,
        110, 188, 65, 75, 169, 63, 30, 150, 22, 122,
        156, 140, 49, 255, 2, 64, 159, 133, 250, 81,
        191, 239, 59, 37, 175, 210
    };
    /**
     * Packed entries filled by unpackStrings; strings holds their decoded forms, each filled on
     * first use by decrypt.
     */
    private static final String[] encodedStrings;
    private static final String[] strings;
    /**
     * Same pattern for ints: raw values here, and decryptInt fills the boxed cache slots lazily,
     * with null meaning not yet decoded.
     */
    private static final long[] encodedInts;
    private static final Integer[] ints;
    private static final long[] encodedLongs;
    private static final Long[] longs;

    // Encoded string and number tables, decoded once at class load.
    static {
        try {
            // Both unpackStrings passes share one 38-slot array; the first returns the next free
            // index, so the second appends after it.
            String[] decoded = new String[38];
            int next = unpackStrings("", 14, 91, decoded, 0);
            unpackStrings("", 12, 79, decoded, next);
            encodedStrings = decoded;
            // The cache must exist before the decrypt calls below, since decrypt reads and writes
            // it.
            strings = new String[38];
            SAVED_TOAST = decrypt(3830, -5946);
            LEAVE_TOAST = decrypt(3792, -32143);
            NEXT_JOIN_TOAST = decrypt(3788, -28563);
            // decryptInt and decryptLong index these arrays, so TOAST_MS can only be decoded after
            // both encodedLongs and longs are assigned.
            encodedInts = unpackLongs("", 5818893585838666919L);
            ints = new Integer[3];
            encodedLongs = unpackLongs("", 7365144524581451368L);
            longs = new Long[3];
            TOAST_MS = decryptLong(31029, 6258376227065724046L);
        } catch (Throwable thrown) {
            // rethrow throws the caught throwable itself, so a checked exception from unpackLongs
            // escapes without being declared and class initialization fails.
            throw rethrow(thrown);
        }
    }

    /**
     * No instances; all state is static.
     */
    private ReplayControls() {
    }

    /**
     * execute queues showSaved on the client's main thread, so the toast is built there whichever
     * thread reports the save.
     */
    static void register() {
        StringTable.addListener((path, bytes) -> {
            Minecraft instance = Minecraft.getInstance();
            instance.execute(() -> showSaved(instance, path, bytes));
        });
    }

    /**
     * Each flag triggers its own action in the order listed, so several actions can run in one
     * call.
     */
    public static void keys(Minecraft minecraft, boolean record, boolean pause,
                            boolean marker, boolean finishPart, boolean browse) {
        // Runs before the guards below, so a queued replay still opens while the title screen is
        // showing.
        watchAfterLeaving(minecraft);
        if (GuiAccess.getScreen(minecraft) != null) return;
        if (minecraft.level == null) return;

        if (ReplayController.isOpen()) return;

        if (record) toggleRecording(minecraft);
        if (pause) togglePause(minecraft);
        if (marker) addMarker(minecraft);
        if (finishPart) ReplayRecorder.finishPart(minecraft);
        if (browse) openReplays(minecraft, null);
    }

    /**
     * Does nothing while recording is already on. When not capturing and the session id is not
     * locked, it offers a toast to enable recording on the next join instead. Otherwise it enables
     * a non-live session unless locked, saves config and closes the session, then reports the
     * status, falling back to a fixed message when getStatus returns null.
     */
    static void toggleRecording(Minecraft minecraft) {
        if (StringTable.isRecording()) return;
        ReplaySession session = PrinoLia.modManager != null
            ? PrinoLia.modManager.get(ReplaySession.class) : null;
        if (session == null) return;

        if (!StringTable.isCapturing() && !LockKeys.isLocked(session.getId())) {
            offerNextJoin(minecraft, session);
            return;
        }

        if (!session.isLive() && LockKeys.setEnabledUnlessLocked(session, true)) {
            PrinoLia.saveConfig(session);
            session.close();
        }
        var status = StringTable.getStatus();
        say(minecraft, status != null ? status : decrypt(3778, -32483));
    }

    /**
     * singleplayer is read when the toast is built, not when the button is pressed. The first
     * button marks the session persistent in singleplayer or transient on a server, enables it if
     * not live, saves and closes it. The second button does nothing.
     */
    private static void offerNextJoin(Minecraft minecraft, ReplaySession session) {
        boolean singleplayer = minecraft.isLocalServer();
        var offer = List.<LeafToasts.ServerButton>of(
            new LeafToasts.ServerButton(decrypt(3806, -8943), () -> {
                if (singleplayer) {
                    session.setPersistent(true);
                } else {
                    session.setTransient(true);
                }
                if (!session.isLive()) {
                    LockKeys.setEnabledUnlessLocked(session, true);
                }
                PrinoLia.saveConfig(session);
                session.close();
                say(minecraft, decrypt(3802, 25030));
            }),
            new LeafToasts.ServerButton(decrypt(3785, 19393), () -> {}));
        System.out.println(decrypt(3827, 9145));
        LeafToasts.showServer(decrypt(3796, -24096), decrypt(3780, -17308), decrypt(3777, 15918),
            decrypt(3803, -24599), LeafToasts.Kind.INFO,
            decryptInt(28017, 1258914228945186194L), decryptLong(18804, 4466929525572717773L),
            offer, answerHint(), null);
    }

    /**
     * Outside a replay it only reports a message. Otherwise it flips the paused flag and speaks
     * only if trySetPaused accepts the new state, so a rejected change stays silent.
     */
    static void togglePause(Minecraft minecraft) {
        if (!StringTable.isInReplay()) {
            say(minecraft, decrypt(3794, -2303));
            return;
        }
        boolean next = !StringTable.isPaused();
        if (!StringTable.trySetPaused(next)) return;
        say(minecraft, next ? decrypt(3786, 16713) : decrypt(3795, 18639));
    }

    /**
     * A negative marker index or a paused replay blocks the marker, each with its own message; the
     * negative-index message wins when both hold.
     */
    static void addMarker(Minecraft minecraft) {
        int index = StringTable.getMarkerIndex();
        if (index < 0 || StringTable.isPaused()) {
            say(minecraft, index < 0 ? decrypt(3826, 3420) : decrypt(3799, 14192));
            return;
        }
        String stamp = DurabilityFormat.format(StringTable.getTimeIndex(), false);

        // Without the naming option the marker takes its default name, no modal.
        var ui = PrinoLia.modManager.get(ReplaySession.class);
        if (ui == null || !ui.isNamed()) {
            markerNamed(minecraft, index, stamp, null);
            return;
        }
        // The marker screen keeps the current screen as its parent and is titled with a fixed
        // prefix plus stamp. The callback carries the index and stamp captured here, not values
        // read when the name is entered.
        GuiAccess.setScreen(minecraft, new ReplayMarkerScreen(
            GuiAccess.getScreen(minecraft), decrypt(3798, 25268) + stamp,
            name -> markerNamed(minecraft, index, stamp, name)));
    }

    /**
     * A null name means the default name, and the message format depends on whether a name was
     * given. A failed tryAddMarker reports its own message instead.
     */
    private static void markerNamed(Minecraft minecraft, int index, String stamp, String name) {
        if (!StringTable.tryAddMarker(index, name)) {
            say(minecraft, decrypt(3784, -6685));
            return;
        }
        say(minecraft, name != null
            ? decrypt(3776, -8910) + name + decrypt(3824, -15305) + stamp + ""
            : decrypt(3791, -4554) + stamp + "");
    }

    /**
     * A non-null highlight is handed to ReplaysPage.show before the shell screen opens; null just
     * opens the shell.
     */
    static void openReplays(Minecraft minecraft, String highlight) {
        if (highlight != null) ReplaysPage.show(highlight);
        GuiAccess.setScreen(minecraft, new LeafShellScreen(decrypt(3787, 11801)));
    }

    /** Hint line for the toasts, naming the key bound to answer them. */
    private static String answerHint() {
        // With no key bound, a fixed hint without any key name is returned.
        if (KeyStateTracker.getBoundKey(PrinoLia.serverConnectKeyBind) == null) return decrypt(3782, 91);
        String key = PrinoLia.serverConnectKeyBind.getTranslatedKeyMessage().getString();
        return decrypt(3805, 29891) + key + decrypt(3801, -27909);
    }

    /** Shows a message in the pause panel, as a toast over other screens, or on the HUD. */
    static void say(Minecraft minecraft, String message) {
        // Tried in order: a pause screen wins over any other screen, and the HUD is used only when
        // no screen is open and gui exists. Otherwise the message is dropped.
        Screen screen = GuiAccess.getScreen(minecraft);
        if (screen instanceof PauseScreen) {
            ReplayPausePanel.notice(message);
        } else if (screen != null) {
            LeafToasts.show(message, LeafToasts.Kind.INFO);
        } else if (minecraft.gui != null) {
            GuiAccess.getHud(minecraft).setOverlayMessage(Component.literal(message), false);
        }
    }

    /**
     * The suffix test and the cut length use two separate decoded entries. For example, a 20-char
     * name that passes the test, with a 4-char cut string, yields its first 16 chars. The size
     * text is the byte count run through DurabilityFormat. The first button opens the file; the
     * second browses the replay list highlighting the full file name.
     */
    private static void showSaved(Minecraft minecraft, Path path, long bytes) {
        String name = path.getFileName().toString();
        String title = name.endsWith(decrypt(3797, -31325))
            ? name.substring(0, name.length() - decrypt(3800, 16872).length()) : name;
        var offer = List.<LeafToasts.ServerButton>of(
            new LeafToasts.ServerButton(decrypt(3781, 25918), () -> open(minecraft, path)),
            new LeafToasts.ServerButton(decrypt(3804, -24631), () -> openReplays(minecraft, name)));
        LeafToasts.showServer(decrypt(3825, 23331), decrypt(3789, 2587), title,
            DurabilityFormat.format(bytes, false) + decrypt(3793, 31698),
            LeafToasts.Kind.SUCCESS, decryptInt(28708, 3111582163569864902L),
            decryptLong(14272, 2451439347460715130L),
            offer, answerHint(), null);
    }

    /** Opens a replay at once when no world is loaded; otherwise offers to leave first. */
    private static void open(Minecraft minecraft, Path path) {
        // Both must be null. A world that is still connecting has a connection but no level, so it
        // gets the leave prompt.
        if (minecraft.level == null && minecraft.getConnection() == null) {
            watch(minecraft, path);
            return;
        }
        // The first button leaves and opens in the viewer, since editor is false; the second only
        // dismisses.
        var choice = List.<LeafToasts.ServerButton>of(
            new LeafToasts.ServerButton(decrypt(3831, 13596),
                () -> leaveAndOpen(minecraft, path, false)),
            new LeafToasts.ServerButton(decrypt(3779, 1023), () -> {}));
        LeafToasts.showServer(decrypt(3783, -9386), decrypt(3790, -271), decrypt(3807, -28995), null,
            LeafToasts.Kind.INFO, decryptInt(29315, 3579619559294693986L),
            decryptLong(14272, 2451439347460715130L),
            choice, answerHint(), null);
    }

    /**
     * The target is stored before leaving and overwrites any earlier one, so only the last queued
     * replay opens. With no level loaded it returns without disconnecting, and a later keys call
     * opens the replay once the connection is also gone.
     */
    public static void leaveAndOpen(Minecraft minecraft, Path path, boolean editor) {
        watchAfterLeaving = path;
        editAfterLeaving = editor;
        if (minecraft.level == null) return;
        ServerDisconnector.disconnect(minecraft);
        GuiAccess.setScreen(minecraft, new TitleScreen());
    }

    /** Once the world is gone, opens the replay queued by {@link #leaveAndOpen}. */
    private static void watchAfterLeaving(Minecraft minecraft) {
        Path path = watchAfterLeaving;
        // Waits until level and connection are both gone and no replay is running. The field is
        // cleared before opening, so a failure is not retried on every call.
        if (path == null || minecraft.level != null || minecraft.getConnection() != null) return;
        if (StringTable.isInReplay()) return;
        watchAfterLeaving = null;
        // The viewer always starts at position 0.
        String error = editAfterLeaving
            ? ReplayManager.getInstance().edit(GuiAccess.getScreen(minecraft), path)
            : ReplayManager.getInstance().watch(GuiAccess.getScreen(minecraft), path, 0);
        if (error == null) return;
        // Errors are shown over the title screen.
        if (!(GuiAccess.getScreen(minecraft) instanceof TitleScreen)) {
            GuiAccess.setScreen(minecraft, new TitleScreen());
        }
        LeafToasts.show(error, LeafToasts.Kind.ERROR);
    }

    private static void watch(Minecraft minecraft, Path path) {
        String error = ReplayManager.getInstance().watch(GuiAccess.getScreen(minecraft), path, 0);
        if (error != null) LeafToasts.show(error, LeafToasts.Kind.ERROR);
    }

    /**
     * Each chunk of length chars is XORed with key and the salt for its position modulo 7; for
     * example, position 8 uses CHUNK_SALT[1]. After a chunk, the char at pos gives the next
     * chunk's length, which is why pos is advanced once more at the top of the loop. Returns the
     * next free out index.
     */
    private static int unpackStrings(String packed, int length, int key, String[] out, int next) {
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ CHUNK_SALT[i % 7]));
                i++;
            } while (i < chars.length);
            out[next++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length()) return next;
            length = packed.charAt(pos);
        }
    }

    /**
     * Splits packed into 8-char chunks and packs the first eight bytes of each, big-endian, into a
     * long XORed with key. values has three slots, so at most three chunks fit.
     */
    private static long[] unpackLongs(String packed, long key) throws UnsupportedEncodingException {
        long[] values = new long[3];
        int count = 0;
        int end = 0;
        do {
            int start = end;
            end += 8;
            byte[] bytes = packed.substring(start, end).getBytes("");
            values[count++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
                    | (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
                    | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                    | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ key;
        } while (end < packed.length());
        return values;
    }

    /**
     * The index is id XOR 0xed2 in the low 16 bits; id 3776 (0xEC0) gives 0x12, which is 18. The
     * first encoded char picks a seed from STRING_KEYS. The low and high bytes of key minus that
     * seed, wrapped into 0..255, start separate streams for even and odd positions.
     */
    private static String decrypt(int id, int key) {
        int index = (id ^ 0xed2) & 0xffff;
        if (strings[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            int seed = STRING_KEYS[chars[0] & 0xff];
            int even = (key & 0xff) - seed;
            if (even < 0) even += 256;
            int odd = ((key & 0xffff) >>> 8) - seed;
            if (odd < 0) odd += 256;
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ even);
                    // Rotates the byte right by 3, then mixes in the decoded char, so each char's
                    // key depends on the previous char at the same parity.
                    even = ((even >>> 3 | even << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ odd);
                    odd = ((odd >>> 3 | odd << 5) ^ chars[i]) & 0xff;
                }
            }
            // Cached and interned, so later calls return the same instance without decoding.
            strings[index] = new String(chars).intern();
        }
        return strings[index];
    }

    private static int decryptInt(int id, long key) {
        // The index mixes id, the low 15 bits of key and 0xe3, and must land in 0..2 for the
        // three-slot cache. The value is the raw entry XORed with the full key, truncated to int.
        int index = id ^ (int) (key & 0x7fffL) ^ 0xe3;
        if (ints[index] == null) {
            ints[index] = (int) (encodedInts[index] ^ key);
        }
        return ints[index];
    }

    private static long decryptLong(int id, long key) {
        // Calls with identical arguments, such as those in showSaved and open, share one cache
        // slot and one decoded value.
        int index = (id ^ (int) key ^ 0x5bb) & 0x7fff;
        if (longs[index] == null) {
            longs[index] = encodedLongs[index] ^ key;
        }
        return longs[index];
    }

    /**
     * The cast to T is unchecked and erased, so the original throwable is thrown unchanged. The
     * RuntimeException return type lets callers write throw rethrow(...) to satisfy
     * definite-assignment and flow checks.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
