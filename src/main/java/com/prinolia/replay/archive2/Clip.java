/*
 * Holds one timeline clip: a millisecond span from startMs to endMs, an id and name, string
 * attributes keyed by the ATTR_* names, and a list of keyframe tracks, each addressed by a
 * property string. Callers find or lazily create tracks through getOrCreateChannel, read
 * attributes with a fallback, test whether a time falls inside the span, and move the whole clip
 * with shift, which also moves keyframe times so tracks stay aligned with the clip. Most methods
 * branch on whether CameraLook.hooks() is non-null, and the comments below describe the non-null
 * case.
 */
package com.prinolia.replay.archive2;

import com.prinolia.error.ClientException;
import com.prinolia.PrinoLia;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Clip {
    /**
     * Keys for the attrs map; they have no initializer here and are assigned once in the static
     * block below.
     */
    public static final String ATTR_TEXT;
    public static final String ATTR_PATH;
    public static final String ATTR_ENTITY;
    public static final String ATTR_ENTITY_LABEL;
    public static final String ATTR_NAME;
    public static final String ATTR_SKIN;
    public static final String ATTR_SHOW_HUD;
    public long id;
    public String name;

    // Decodes the attribute names from two packed, length-prefixed tables.
    static {
        // Seven slots, filled in table order by count; the field assignments after the loop pick
        // entries from these slots.
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Length of the first chunk; after each chunk, the character that follows it gives the
        // next chunk's length.
        char chunkLength = '\013';
        int pos = -1;
        int key = 104;
        boolean lastPack = false;
        while (true) {
            // Pre-incrementing pos from -1 starts the first chunk at 0, and later skips the length
            // character that precedes each chunk.
            char[] chars = packed.substring(++pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by the character's index within the chunk
                // and is combined with the current table's key.
                switch (index % 7) {
                    case 0:
                        mask = 97;
                        break;
                    case 1:
                        mask = 69;
                        break;
                    case 2:
                        mask = 69;
                        break;
                    case 3:
                        mask = 72;
                        break;
                    case 4:
                        mask = 7;
                        break;
                    case 5:
                        mask = 121;
                        break;
                    default:
                        mask = 33;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning makes equal decoded names share one String instance.
            decoded[count++] = new String(chars).intern();
            // Moves pos past the chunk; if the table has more, the character at pos is the next
            // length and the loop's ++pos steps over it.
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            // The second table ends the loop; otherwise the loop restarts on that table with its
            // own key and a first chunk length of 4.
            if (lastPack) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\004';
            pos = -1;
            key = 126;
            lastPack = true;
        }
        // Decoded order differs from declaration order, so this mapping fixes which slot each
        // constant takes.
        ATTR_ENTITY = decoded[3];
        ATTR_ENTITY_LABEL = decoded[0];
        ATTR_SKIN = decoded[1];
        ATTR_TEXT = decoded[2];
        ATTR_SHOW_HUD = decoded[4];
        ATTR_PATH = decoded[5];
        ATTR_NAME = decoded[6];
    }

    /**
     * startMs is inclusive and endMs exclusive in covers; shift moves both but leaves
     * sourceStartMs unchanged.
     */
    public int startMs;
    public int endMs;
    public int sourceStartMs;
    /**
     * LinkedHashMap keeps attributes in insertion order, and findChannel returns the first track
     * whose property matches, so a duplicate later in channels is never returned.
     */
    public Map<String, String> attrs;
    public List<KeyframeTrack> channels;

    /**
     * Leaves id at 0, name null and both times at 0, for callers that set the fields afterwards.
     */
    public Clip() {
        this.attrs = new LinkedHashMap<String, String>();
        this.channels = new ArrayList<KeyframeTrack>();
    }

    public Clip(long id, String name, int startMs, int endMs) {
        this.attrs = new LinkedHashMap<String, String>();
        this.channels = new ArrayList<KeyframeTrack>();
        this.id = id;
        this.name = name;
        this.startMs = startMs;
        this.endMs = endMs;
    }

    /**
     * Plain difference, e.g. 1500 to 4000 gives 2500; it is negative when endMs is before startMs.
     */
    public int duration() {
        return (this.endMs - this.startMs);
    }

    /**
     * With hooks present the span is half-open: for a clip 1000 to 2000, p = 1000 and 1999.9 give
     * true and 2000 gives false; NaN fails the first test and gives false.
     */
    public boolean covers(double p) {
        PrinoLia[] hooks = CameraLook.hooks();
        try {
            double ms = this.startMs;
            if (hooks == null) {
                return p != ms;
            }
            if (!(p >= ms)) {
                return false;
            }
            ms = this.endMs;
            return p < ms;
        } catch (ClientException ex) {
            throw unwrap(ex);
        }
    }

    /**
     * Linear scan with equals on each track's property; returns null when no track matches or
     * channels is empty.
     */
    public KeyframeTrack findChannel(String property) {
        PrinoLia[] hooks2 = CameraLook.hooks();
        for (KeyframeTrack t : this.channels) {
            try {
                if (hooks2 != null) {
                    if (t.property.equals(property)) {
                        return t;
                    }
                } else
                    return t;
            } catch (ClientException ex) {
                throw unwrap(ex);
            }
        }
        return null;
    }

    /**
     * With hooks present, an existing track is returned as is; otherwise a new one is appended to
     * channels, so a second call for the same property returns that same instance.
     */
    public KeyframeTrack getOrCreateChannel(String property) {
        PrinoLia[] hooks = CameraLook.hooks();
        KeyframeTrack t = findChannel(property);
        try {
            if ((hooks == null) || (t != null)) {
                return t;
            }
        } catch (ClientException ex) {
            throw unwrap(ex);
        }
        t = new KeyframeTrack(property);
        this.channels.add(t);
        return t;
    }

    /**
     * With hooks present, fallback is used only when the key is absent or mapped to null; an empty
     * string value is returned unchanged.
     */
    public String getAttr(String name, String fallback) {
        PrinoLia[] hooks = CameraLook.hooks();
        String value = this.attrs.get(name);
        try {
            return (hooks != null) ? ((value == null) ? fallback : value) : value;
        } catch (ClientException ex) {
            throw unwrap(ex);
        }
    }

    /**
     * Adds deltaMs to the span and, with hooks present, to every keyframe time, so relative timing
     * is kept; e.g. start 1000, end 3000, key 1500 with delta -500 become 500, 2500, 1000. Sums
     * past the int range wrap.
     */
    public void shift(int deltaMs) {
        PrinoLia[] hooks = CameraLook.hooks();
        this.startMs += deltaMs;
        this.endMs += deltaMs;
        for (KeyframeTrack t : this.channels) {
            boolean shifted = false;
            for (Keyframe k : t.keys) {
                k.timeMs += deltaMs;
                shifted = true;
                if (hooks == null) {
                    break;
                }
            }
            if (hooks == null && !shifted) {
                return;
            }
        }
    }

    /**
     * Returns its argument unchanged so that call sites can write throw unwrap(ex).
     */
    private static ClientException unwrap(ClientException ex) {
        return ex;
    }
}
