/*
 * Tracks the held state and the fresh presses of input keys in two concurrent maps, both keyed by
 * InputConstants.Key and stamped with wall-clock milliseconds. Input events feed updateKeyState,
 * which records when a key went down and queues one pending press for each new down edge.
 * isMappingTapped and consumePress take that pending press once and accept it only if it is recent
 * enough. isMappingDown resolves a KeyMapping's bound key and reads live keyboard or mouse state
 * through InputState, falling back to the mapping's own state. clearPresses resets both maps
 * together.
 */
package com.prinolia.util;

import com.prinolia.platform.LeafKeys;
import com.mojang.blaze3d.platform.InputConstants;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.KeyMapping;

public final class KeyStateTracker {

    private static final long PRESS_TTL_MS;

    // key -> wall-clock ms when the key first transitioned to pressed
    private static final Map<InputConstants.Key, Long> DOWN_SINCE = new ConcurrentHashMap<>();

    // key -> wall-clock ms when the key was last freshly pressed
    private static final Map<InputConstants.Key, Long> PENDING_PRESS = new ConcurrentHashMap<>();

    private KeyStateTracker() {
    }

    public static void updateKeyState(InputConstants.Key key, boolean down) {
        // Null and UNKNOWN keys are ignored here, so neither map ever holds them.
        if (Objects.requireNonNullElse(key, InputConstants.UNKNOWN).equals(InputConstants.UNKNOWN)) return;

        // A release clears only the held state, so a short tap between two polls is still reported
        // by consumePress.
        if (!down) {
            DOWN_SINCE.remove(key);
            return;
        }

        long now = System.currentTimeMillis();

        // Only count as a fresh press on the first down edge
        if (DOWN_SINCE.putIfAbsent(key, now) != null) {
            return;
        }

        // Prune stale pending press entries once the map grows large
        if (PENDING_PRESS.size() > decodeInt(23524, 2295685204479260414L)) {
            prunePending(now);
        }

        // A newer press replaces any unconsumed one for the same key.
        PENDING_PRESS.put(key, now);
    }

    /**
     * After this, a key that is still down counts as a fresh press on its next down event, because
     * putIfAbsent finds no entry.
     */
    public static void clearPresses() {
        DOWN_SINCE.clear();
        PENDING_PRESS.clear();
    }

    /**
     * A mapping that is null, that throws while resolving, or that is bound to UNKNOWN gives null,
     * so callers check a single value.
     */
    public static InputConstants.Key getBoundKey(KeyMapping keyMapping) {
        if (keyMapping == null) {
            return null;
        }

        InputConstants.Key key;
        try {
            key = LeafKeys.boundKeyOf(keyMapping);
        } catch (Throwable t) {
            return null;
        }

        return key == null || InputConstants.UNKNOWN.equals(key) ? null : key;
    }

    public static boolean isMappingDown(KeyMapping keyMapping) {
        InputConstants.Key key = getBoundKey(keyMapping);
        if (key == null) {
            return false;
        }

        // Keyboard and mouse keys use live state; any other type, or a throw, falls through to
        // keyMapping.isDown().
        try {
            if (key.getType() == InputConstants.Type.KEYBOARD) {
                return isPhysicallyDown(key);
            }

            if (key.getType() == InputConstants.Type.MOUSE) {
                return isPhysicallyDown(key);
            }
        } catch (Throwable ignored) {
            // fall back to the mapping's own state
        }

        return keyMapping.isDown();
    }

    public static boolean isPhysicallyDown(InputConstants.Key key) {
        if (Objects.requireNonNullElse(key, InputConstants.UNKNOWN).equals(InputConstants.UNKNOWN)) return false;

        // Only the keyboard and mouse types are read; every other type reports false.
        return switch (key.getType()) {
            case KEYBOARD -> InputState.isKeyboardDown(key.getValue());
            case MOUSE -> InputState.isMouseButtonDown(key.getValue());
            default -> false;
        };
    }

    /**
     * This is single use: it is true once after a fresh press and false after that until the next
     * new down edge.
     */
    public static boolean isMappingTapped(KeyMapping mapping) {
        InputConstants.Key boundKey = getBoundKey(mapping);
        return consumePress(boundKey);
    }

    public static boolean consumePress(InputConstants.Key key) {
        if (key == null) {
            return false;
        }

        // The entry is removed even when it is too old, so a stale press is thrown away rather
        // than kept.
        Long ts = PENDING_PRESS.remove(key);
        if (ts == null) {
            return false;
        }

        // The age check is inclusive, so a press exactly at the limit still counts.
        long age = System.currentTimeMillis() - ts;
        return age <= decodeLong(30684, 4396490793620231972L);
    }

    public static boolean isHeld(InputConstants.Key key) {
        // This reflects the events passed to updateKeyState, not the live device state that
        // isPhysicallyDown reads.
        return key != null && DOWN_SINCE.containsKey(key);
    }

    public static long getHeldDuration(InputConstants.Key key) {
        if (key == null) {
            return 0L;
        }

        Long since = DOWN_SINCE.get(key);
        if (since == null) {
            return 0L;
        }

        // A key that went down 1000 ms earlier gives 1000; if the clock stepped backwards, the
        // negative result is clamped to 0.
        long duration = System.currentTimeMillis() - since;
        return duration < 0 ? 0L : duration;
    }

    private static void prunePending(long now) {
        // ConcurrentHashMap iterators allow removal while other threads keep updating, but they
        // may miss entries added during the scan.
        for (Iterator<Map.Entry<InputConstants.Key, Long>> iterator = PENDING_PRESS.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<InputConstants.Key, Long> entry = iterator.next();
            if (now - entry.getValue() > decodeLong(13562, 2038736434434020352L)) {
                iterator.remove();
            }
        }
    }

    private static final Integer[] intCache = new Integer[2];
    private static final Long[] longCache = new Long[3];
    private static final long[] longSeeds;
    private static final long[] wideSeeds;
    private static final int PRUNE_ABOVE;

    // Decodes an encoded int constant, caching it per slot
    private static int decodeInt(int s, long c) {
        int i = s ^ (int) (c & 0x7fff) ^ 0x6d1b;
        if (intCache[i] == null) intCache[i] = (int)(c ^ longSeeds[i]);
        return intCache[i];
    }

    // Decodes an encoded long constant, caching it per slot
    private static long decodeLong(int s, long c) {
        int i = (s ^ (int) c ^ 0x20f8) & 0x7fff;
        if (longCache[i] == null) longCache[i] = c ^ wideSeeds[i];
        return longCache[i];
    }

    static {
        try {
            String r = "";
            long n = 2704359593905257234L;
            long[] __s = new long[2];
            int i = 0, c = 0;
            do {
                byte[] b = r.substring(c, c+8).getBytes("");
                long l = 0;
                for (int j = 0; j < 8; j++) l = (l << 8) | (b[j] & 0xFFL);
                __s[i++] = l ^ n;
                c += 8;
            } while (c < r.length());
            longSeeds = __s;

            // This must run after longSeeds is assigned, because decodeInt reads it.
            PRUNE_ABOVE = decodeInt(5492, 72439267110713455L);

            String R = "";
            long N = 3048362086152796386L;
            long[] __S = new long[3];
            int I = 0, C = 0;
            do {
                byte[] b = R.substring(C, C+8).getBytes("");
                long l = 0;
                for (int j = 0; j < 8; j++) l = (l << 8) | (b[j] & 0xFFL);
                __S[I++] = l ^ N;
                C += 8;
            } while (C < R.length());
            wideSeeds = __S;

            // This runs after wideSeeds is set, because decodeLong reads that array.
            PRESS_TTL_MS = decodeLong(27166, 1368263280490072807L);
        } catch (UnsupportedEncodingException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

}
