/*
 * Builds four lookup tables that turn the ordinals of the editor's key actions, menu actions,
 * timeline zones and track kinds into small case numbers for ReplayEditorScreen. The static
 * initializer first calls decodeValues to fill a 34-entry long array. It then fills each table in
 * turn, writing the literal numbers 1 to 5 for the first five entries and numbers taken from that
 * array for the rest. Each write is guarded on its own, so a constant missing at run time leaves
 * its slot at zero while the others still load. Any other failure during setup is rethrown
 * unchanged through rethrow, so the class fails to initialize.
 */
package com.prinolia.screen;

import com.prinolia.replay.archive2.TrackKind;
import com.prinolia.ui.kit.LeafTimeline;

import java.io.UnsupportedEncodingException;

/** Switch lookup tables used by {@link ReplayEditorScreen}. */
class ReplayEditorSwitchMaps {
    /**
     * Indexed by TrackKind ordinal; a slot left at zero means that kind was given no case number
     * here.
     */
    static final int[] TRACK_KIND;
    /**
     * Indexed by LeafTimeline.Zone ordinal, with zero for zones not listed below.
     */
    static final int[] TIMELINE_ZONE;
    /**
     * Indexed by ReplayEditorMenus.Action ordinal, with zero for actions not listed below.
     */
    static final int[] MENU_ACTION;
    /**
     * Indexed by ReplayEditorKeys.Action ordinal, with zero for actions not listed below.
     */
    static final int[] KEY_ACTION;

    static {
        try {
            // Must run before any table is filled, because every entry after the fifth in each
            // table reads its number from this array by a fixed index.
            long[] values = decodeValues();
            // Sized from the enum's constant count at load time, so every ordinal is a valid
            // index, including constants given no case number; those slots keep the int default of
            // zero.
            KEY_ACTION = new int[ReplayEditorKeys.Action.values().length];
            try {
                // Each assignment sits in its own try, so a NoSuchFieldError for a constant absent
                // from the loaded enum skips only that slot and the other entries still get set.
                KEY_ACTION[ReplayEditorKeys.Action.PLAY.ordinal()] = 1;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                KEY_ACTION[ReplayEditorKeys.Action.ADD_KEY.ordinal()] = 2;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                KEY_ACTION[ReplayEditorKeys.Action.SPLIT.ordinal()] = 3;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                KEY_ACTION[ReplayEditorKeys.Action.DELETE.ordinal()] = 4;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                KEY_ACTION[ReplayEditorKeys.Action.RIPPLE_DELETE.ordinal()] = 5;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                // From here on the case numbers come from the decoded array instead of literals;
                // the index used for each constant is fixed and does not follow constant order.
                KEY_ACTION[ReplayEditorKeys.Action.MARKER.ordinal()] = (int) values[8];
            } catch (NoSuchFieldError ignored) {
            }
            try {
                KEY_ACTION[ReplayEditorKeys.Action.UNDO.ordinal()] = (int) values[33];
            } catch (NoSuchFieldError ignored) {
            }
            try {
                KEY_ACTION[ReplayEditorKeys.Action.REDO.ordinal()] = (int) values[14];
            } catch (NoSuchFieldError ignored) {
            }
            try {
                KEY_ACTION[ReplayEditorKeys.Action.SELECT_ALL.ordinal()] = (int) values[23];
            } catch (NoSuchFieldError ignored) {
            }
            try {
                KEY_ACTION[ReplayEditorKeys.Action.SAVE.ordinal()] = (int) values[4];
            } catch (NoSuchFieldError ignored) {
            }
            try {
                KEY_ACTION[ReplayEditorKeys.Action.COPY.ordinal()] = (int) values[9];
            } catch (NoSuchFieldError ignored) {
            }
            try {
                KEY_ACTION[ReplayEditorKeys.Action.PASTE.ordinal()] = (int) values[3];
            } catch (NoSuchFieldError ignored) {
            }
            try {
                KEY_ACTION[ReplayEditorKeys.Action.FIT.ordinal()] = (int) values[29];
            } catch (NoSuchFieldError ignored) {
            }
            try {
                KEY_ACTION[ReplayEditorKeys.Action.FRAME_BACK.ordinal()] = (int) values[15];
            } catch (NoSuchFieldError ignored) {
            }
            try {
                KEY_ACTION[ReplayEditorKeys.Action.FRAME_FORWARD.ordinal()] = (int) values[30];
            } catch (NoSuchFieldError ignored) {
            }
            try {
                KEY_ACTION[ReplayEditorKeys.Action.SECOND_BACK.ordinal()] = (int) values[18];
            } catch (NoSuchFieldError ignored) {
            }
            try {
                KEY_ACTION[ReplayEditorKeys.Action.SECOND_FORWARD.ordinal()] = (int) values[28];
            } catch (NoSuchFieldError ignored) {
            }
            try {
                KEY_ACTION[ReplayEditorKeys.Action.PREVIOUS_STOP.ordinal()] = (int) values[25];
            } catch (NoSuchFieldError ignored) {
            }
            try {
                KEY_ACTION[ReplayEditorKeys.Action.NEXT_STOP.ordinal()] = (int) values[10];
            } catch (NoSuchFieldError ignored) {
            }
            try {
                KEY_ACTION[ReplayEditorKeys.Action.START.ordinal()] = (int) values[5];
            } catch (NoSuchFieldError ignored) {
            }
            try {
                KEY_ACTION[ReplayEditorKeys.Action.END.ordinal()] = (int) values[24];
            } catch (NoSuchFieldError ignored) {
            }
            try {
                KEY_ACTION[ReplayEditorKeys.Action.ESCAPE.ordinal()] = (int) values[17];
            } catch (NoSuchFieldError ignored) {
            }
            // Filled only after KEY_ACTION is done, but it shares nothing with that table except
            // the decoded array.
            MENU_ACTION = new int[ReplayEditorMenus.Action.values().length];
            try {
                MENU_ACTION[ReplayEditorMenus.Action.ADD_KEY_HERE.ordinal()] = 1;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                MENU_ACTION[ReplayEditorMenus.Action.PASTE.ordinal()] = 2;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                MENU_ACTION[ReplayEditorMenus.Action.SPLIT.ordinal()] = 3;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                MENU_ACTION[ReplayEditorMenus.Action.DUPLICATE.ordinal()] = 4;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                MENU_ACTION[ReplayEditorMenus.Action.DELETE_LAYER.ordinal()] = 5;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                // values[6] is also used for Zone.RULER and TrackKind.WORLD below, so all three
                // entries get the same number.
                MENU_ACTION[ReplayEditorMenus.Action.RIPPLE_DELETE.ordinal()] = (int) values[6];
            } catch (NoSuchFieldError ignored) {
            }
            try {
                // values[19] is also used for TrackKind.ENTITY, so the two entries get the same
                // number.
                MENU_ACTION[ReplayEditorMenus.Action.LOCK.ordinal()] = (int) values[19];
            } catch (NoSuchFieldError ignored) {
            }
            try {
                MENU_ACTION[ReplayEditorMenus.Action.UNLOCK.ordinal()] = (int) values[11];
            } catch (NoSuchFieldError ignored) {
            }
            try {
                MENU_ACTION[ReplayEditorMenus.Action.HIDE.ordinal()] = (int) values[20];
            } catch (NoSuchFieldError ignored) {
            }
            try {
                MENU_ACTION[ReplayEditorMenus.Action.SHOW.ordinal()] = (int) values[1];
            } catch (NoSuchFieldError ignored) {
            }
            try {
                MENU_ACTION[ReplayEditorMenus.Action.ADD_MARKER.ordinal()] = (int) values[22];
            } catch (NoSuchFieldError ignored) {
            }
            try {
                MENU_ACTION[ReplayEditorMenus.Action.INTERP_HOLD.ordinal()] = (int) values[31];
            } catch (NoSuchFieldError ignored) {
            }
            try {
                MENU_ACTION[ReplayEditorMenus.Action.INTERP_LINEAR.ordinal()] = (int) values[7];
            } catch (NoSuchFieldError ignored) {
            }
            try {
                MENU_ACTION[ReplayEditorMenus.Action.INTERP_SMOOTH.ordinal()] = (int) values[21];
            } catch (NoSuchFieldError ignored) {
            }
            try {
                MENU_ACTION[ReplayEditorMenus.Action.EASE_NONE.ordinal()] = (int) values[12];
            } catch (NoSuchFieldError ignored) {
            }
            try {
                MENU_ACTION[ReplayEditorMenus.Action.EASE_IN.ordinal()] = (int) values[27];
            } catch (NoSuchFieldError ignored) {
            }
            try {
                MENU_ACTION[ReplayEditorMenus.Action.EASE_OUT.ordinal()] = (int) values[13];
            } catch (NoSuchFieldError ignored) {
            }
            try {
                MENU_ACTION[ReplayEditorMenus.Action.EASE_IN_OUT.ordinal()] = (int) values[26];
            } catch (NoSuchFieldError ignored) {
            }
            try {
                MENU_ACTION[ReplayEditorMenus.Action.COPY.ordinal()] = (int) values[16];
            } catch (NoSuchFieldError ignored) {
            }
            try {
                MENU_ACTION[ReplayEditorMenus.Action.DELETE_KEYS.ordinal()] = (int) values[32];
            } catch (NoSuchFieldError ignored) {
            }
            try {
                MENU_ACTION[ReplayEditorMenus.Action.RENAME_MARKER.ordinal()] = (int) values[0];
            } catch (NoSuchFieldError ignored) {
            }
            try {
                MENU_ACTION[ReplayEditorMenus.Action.DELETE_MARKER.ordinal()] = (int) values[2];
            } catch (NoSuchFieldError ignored) {
            }
            // Zones follow the same scheme: five literals, then one entry from the decoded array.
            TIMELINE_ZONE = new int[LeafTimeline.Zone.values().length];
            try {
                TIMELINE_ZONE[LeafTimeline.Zone.KEY.ordinal()] = 1;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                TIMELINE_ZONE[LeafTimeline.Zone.SPAN.ordinal()] = 2;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                TIMELINE_ZONE[LeafTimeline.Zone.EMPTY.ordinal()] = 3;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                TIMELINE_ZONE[LeafTimeline.Zone.HEADER.ordinal()] = 4;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                TIMELINE_ZONE[LeafTimeline.Zone.MARK.ordinal()] = 5;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                TIMELINE_ZONE[LeafTimeline.Zone.RULER.ordinal()] = (int) values[6];
            } catch (NoSuchFieldError ignored) {
            }
            // Track kinds get five literals, then two entries from the decoded array.
            TRACK_KIND = new int[TrackKind.values().length];
            try {
                TRACK_KIND[TrackKind.REPLAY.ordinal()] = 1;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                TRACK_KIND[TrackKind.CAMERA.ordinal()] = 2;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                TRACK_KIND[TrackKind.TEXT.ordinal()] = 3;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                TRACK_KIND[TrackKind.IMAGE.ordinal()] = 4;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                TRACK_KIND[TrackKind.AUDIO.ordinal()] = 5;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                TRACK_KIND[TrackKind.WORLD.ordinal()] = (int) values[6];
            } catch (NoSuchFieldError ignored) {
            }
            try {
                TRACK_KIND[TrackKind.ENTITY.ordinal()] = (int) values[19];
            } catch (NoSuchFieldError ignored) {
            }
        } catch (Throwable thrown) {
            // rethrow always throws before it can return; the throw keyword here only tells the
            // compiler this path ends, which keeps the final fields definitely assigned. A checked
            // UnsupportedEncodingException from decodeValues thus leaves the initializer without
            // being wrapped in code.
            throw rethrow(thrown);
        }
    }

    /**
     * Reads the packed strings in blocks of eight bytes, XORs each block with the key
     * and stores the results in order; the second string is read after the first.
     */
    private static long[] decodeValues() throws UnsupportedEncodingException {
        // Every block is XORed with this same 64-bit key, so each stored value is the packed block
        // with the key's set bits flipped.
        long key = 6621583318837306696L;
        // Holds 34 results, matching indices 0 to 33 read by the static initializer; more than 34
        // blocks would overflow this array, while fewer leave the trailing slots at zero.
        long[] values = new long[34];
        int index = 0;
        String data = "";
        int length = "".length();
        int offset = 0;
        // Records whether the loop has moved on to the second string; it decides whether reaching
        // the end returns or switches input.
        boolean secondPart = false;
        while (true) {
            int start = offset;
            offset += 8;
            // Takes the next eight characters, so each string's length must be a multiple of eight
            // or substring throws on the last block; the named charset must also yield at least
            // eight bytes for those characters.
            byte[] bytes = data.substring(start, offset).getBytes("");
            // index is read and then advanced, so blocks land in slots 0, 1, 2 and so on in
            // reading order across both strings.
            int target = index;
            index++;
            // Packs the first eight bytes big-endian: bytes 01 02 03 04 05 06 07 08 give
            // 0x0102030405060708. The & 0xffL mask stops sign extension, so a byte of -1 adds only
            // 0xFF instead of setting all the higher bits.
            long block = (bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                    | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                    | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL;
            values[target] = block ^ key;
            // The end test runs after the block is stored, so the last block of each string is
            // kept before the loop switches or returns.
            if (offset >= length) {
                if (secondPart) {
                    return values;
                }
                // Switches to the second string and restarts offset at zero; index keeps counting,
                // so its blocks follow the first string's blocks in values.
                data = "";
                length = "".length();
                offset = 0;
                secondPart = true;
            }
        }
    }

    /**
     * The cast to T is erased at run time, so the original throwable is thrown as is; at the call
     * site T is inferred as an unchecked type, letting checked exceptions pass without a throws
     * clause. The RuntimeException return type exists only so callers can write throw
     * rethrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
