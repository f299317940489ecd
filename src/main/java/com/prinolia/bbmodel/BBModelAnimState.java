/*
 * Keeps, per entity UUID, a delayed movement state and maps it to a model's animation and playback
 * time. capture reads an entity's flags, of folds them into one state number, and update stores it
 * in the shared WEARERS map. Each Wearer there adopts a new state only after it has been requested
 * steadily for PENDING_TIMEOUT_MS. At render time pick builds an animation index per state,
 * Wearer.animation selects the entry for the current state and restarts a per-instance clock on
 * change, and elapsedMs plus seconds turn that clock into a wrapped or clamped time. Constants and
 * animation names are rebuilt from packed tables in the static initializers before any lookup can
 * use them.
 */
package com.prinolia.bbmodel;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Combined movement state (idle, walk, swim, fly) of Blockbench model wearers,
 * and the animation each of their model instances plays in it.
 */
public final class BBModelAnimState {

    /**
     * IDLE and WALK are compile-time constants, while SWIM and FLY are blank finals assigned from
     * the int table in the static block, so they are read at run time after class initialization.
     */
    public static final int IDLE = 0, WALK = 1, SWIM, FLY;
    /** Animation names that {@link #pick} looks up, one per state. */
    static final String[] NAMES;

    /** The combined state for the given movement facts; flying outranks swimming. */
    public static int of(boolean flying, boolean swimming, float walkSpeed) {
        // The checks run in priority order: flying yields 3, swimming 2, and only then does walk
        // speed decide. The test is strict, so a speed of exactly 0.1 stays IDLE while 0.15 gives
        // WALK.
        return flying ? 3 : swimming ? 2 : walkSpeed > WALK_SPEED ? WALK : IDLE;
    }

    /** Walk speed past which an entity counts as walking. */
    static final float WALK_SPEED = .1f;
    /**
     * Assigned from the long table in the static block below, like STALE_MS.
     */
    static final long SETTLE_MS;

    /**
     * Keyed by entity UUID. The map's iterator allows removal, which dropStale relies on, and it
     * does not throw ConcurrentModificationException when other threads change the map.
     */
    private static final Map<UUID, Wearer> WEARERS = new ConcurrentHashMap<>();

    /**
     * One wearer's combined state, with the animation track of each of its
     * model instances.
     */
    public static final class Wearer {
        /** How long a new state must stay pending before it is shown. */
        private static final long PENDING_TIMEOUT_MS = 100L;
        /**
         * Packed values for decodeWearerInt, and its cache of boxed Integers, where null marks a
         * slot not yet computed.
         */
        private static final long[] wearerInts;
        private static final Integer[] wearerIntCache;

        static {
            // Splits a packed string into eight-character chunks, turns each chunk's bytes into a
            // big-endian long through packedLong, and XORs it with a fixed key.
            try {
                long[] ints = new long[2];
                int count = 0;
                String packed = "";
                int packedLength = "".length();
                int offset = 0;
                do {
                    ints[count++] = packedLong(packed.substring(offset, offset + 8).getBytes("")) ^ 8749710055726305575L;
                    offset += 8;
                } while (offset < packedLength);
                wearerInts = ints;
                wearerIntCache = new Integer[2];
            } catch (Throwable t) {
                throw rethrow(t);
            }
        }

        /**
         * The state shown to callers; animation() indexes each instance's per-state table with it.
         */
        int state;
        /**
         * The requested candidate state and the time it was first requested. Together they let
         * update delay a change until the request has held steady.
         */
        private int pending;
        private long pendingSinceMs;
        /** Time of the last update. */
        long seenMs;

        // Per-instance tracks, reused round-robin once all are taken.
        private final BBModelInstance[] instances = new BBModelInstance[decodeWearerInt(6157, 5526909134467565442L)];
        /**
         * Parallel to instances: for each track, the animation index it last played and the time
         * it started, so a change of animation can restart its clock.
         */
        private final int[] animations = new int[decodeWearerInt(6157, 5526909134467565442L)];
        private final long[] startMs = new long[decodeWearerInt(6157, 5526909134467565442L)];
        /**
         * Slot chosen by the most recent animation() call. elapsedMs reads it, so it reports on
         * whichever instance was looked up last.
         */
        private int track;
        /**
         * Next slot to hand out. It wraps with the modulo, so once every slot is taken the
         * oldest-assigned instance is evicted.
         */
        private int nextTrack;

        /**
         * A new wearer shows its first state at once, with nothing pending.
         */
        Wearer(int state, long nowMs) {
            this.state = state;
            this.pending = state;
            this.pendingSinceMs = nowMs;
            this.seenMs = nowMs;
        }

        void update(int desired, long nowMs) {
            seenMs = nowMs;
            // Asking for the current state cancels any pending change. pendingSinceMs is left as
            // it was, but it is reset as soon as a different state is requested.
            if (desired == state)
                pending = state;
            else {
                // Only a change of requested state restarts the wait, so repeated identical
                // requests keep counting from the first one.
                if (desired != pending) {
                    pending = desired;
                    pendingSinceMs = nowMs;
                }
                // Example: state is IDLE and WALK is first requested at 1000 ms. At 1050 ms only
                // 50 ms have passed, so IDLE stays; at 1100 ms 100 ms have passed and WALK is
                // shown. A switch never happens on the call that first requests it, because the
                // elapsed time is then 0.
                if (nowMs - pendingSinceMs >= PENDING_TIMEOUT_MS)
                    state = desired;
            }
        }

        /**
         * The animation {@code inst} plays in the current state, creating its track
         * on first sight and restarting the track's clock when the animation changes.
         */
        public int animation(BBModelInstance inst, long nowMs) {
            // Reads the instance's animation index for the current state, so state must be a valid
            // index into that array.
            var wanted = inst.stateAnimations[state];
            var slot = slot(inst);
            // An unseen instance takes the round-robin slot, overwrites whatever instance held it,
            // and starts its clock now.
            if (slot < 0) {
                slot = nextTrack;
                nextTrack = (nextTrack + 1) % decodeWearerInt(6157, 5526909134467565442L);
                instances[slot] = inst;
                animations[slot] = wanted;
                startMs[slot] = nowMs;
            } else if (animations[slot] != wanted) {
                animations[slot] = wanted;
                startMs[slot] = nowMs;
            }
            track = slot;
            return wanted;
        }

        /**
         * Call animation() for the same instance first. If animation() was never called, track is
         * 0 and startMs[0] is 0, so this returns nowMs itself.
         */
        public long elapsedMs(long nowMs) {
            return nowMs - startMs[track];
        }

        /** The instance's track, or -1 if it has none. */
        private int slot(BBModelInstance inst) {
            // Compares by reference, so two distinct instances get separate tracks.
            for (var i = 0; i < decodeWearerInt(9124, 715101432716704810L); i++)
                if (instances[i] == inst)
                    return i;
            return -1;
        }

        /** Decodes and caches an obfuscated int constant. */
        private static int decodeWearerInt(int i, long i0) {
            // The cache slot comes from i XOR the low 15 bits of i0 XOR a fixed value. The result
            // is the packed long in that slot XOR i0, truncated to int.
            int i1 = i ^ (int) (i0 & 0x7fffL) ^ 0x1f8e;
            if (wearerIntCache[i1] != null)
                return wearerIntCache[i1];
            return wearerIntCache[i1] = (int) (wearerInts[i1] ^ i0);
        }
    }

    private BBModelAnimState() {
    }

    /** Captures {@code source}'s current movement state, creating its wearer if new. */
    public static void capture(LivingEntity source) {
        // A null entity is ignored rather than recorded.
        if (source == null)
            return;
        // Elytra gliding, or a player's ability flight, counts as flying; any other entity can fly
        // only by fall flying.
        var flying = source.isFallFlying()
                || source instanceof Player player && player.getAbilities().flying;
        // Being in water while off the ground counts as swimming even without the swim pose. An
        // entity standing on the bottom in water does not count unless isSwimming is true.
        var swimming = source.isSwimming() || source.isInWater() && !source.onGround();
        // walkAnimation.speed() is the limb-swing speed that of compares with WALK_SPEED, and
        // wall-clock milliseconds drive the pending timeout.
        update(source.getUUID(), of(flying, swimming, source.walkAnimation.speed()), System.currentTimeMillis());
    }

    /**
     * Folds a combined state into the wearer's tracker, creating it with that
     * state if new and clearing long-absent wearers when there are too many.
     */
    public static Wearer update(UUID uuid, int state, long nowMs) {
        // A null UUID records nothing and returns null.
        if (uuid == null)
            return null;
        var wearer = WEARERS.get(uuid);
        if (wearer == null) {
            // The cap is checked only when a wearer is added. Cleanup runs before the insert, so
            // it cannot drop the new wearer.
            if (WEARERS.size() >= decodeInt(18038, 7856479009898130459L)) dropStale(nowMs);
            // A newly seen wearer adopts the given state immediately, with no pending delay.
            wearer = new Wearer(state, nowMs);
            WEARERS.put(uuid, wearer);
        } else
            wearer.update(state, nowMs);
        return wearer;
    }

    /** Drops wearers unheard from for a while, and everyone if it is still too many. */
    private static void dropStale(long nowMs) {
        for (var iterator = WEARERS.values().iterator(); iterator.hasNext(); ) {
            // A wearer whose last update is older than the decoded threshold is removed. seenMs is
            // set by the constructor and refreshed by every Wearer.update call.
            if (nowMs - iterator.next().seenMs > decodeLong(14446, 3171844332021724269L)) iterator.remove();
        }
        // If pruning by age freed too little, the whole map is emptied. A cleared wearer is
        // recreated with fresh tracks on its next update.
        if (WEARERS.size() >= decodeInt(16186, 2685551512737617232L)) {
            WEARERS.clear();
        }
    }

    /** The tracking state for {@code uuid}, or {@code null} if never seen. */
    public static Wearer wearer(UUID uuid) {
        return uuid == null ? null : WEARERS.get(uuid);
    }

    /**
     * The index of the first animation with content whose lower-cased name is
     * {@code key} or ends in the suffix built from it, or -1.
     */
    static int find(List<BBModel.Animation> animations, String key) {
        var suffix = "" + key;
        for (var i = 0; i < animations.size(); i++) {
            var animation = animations.get(i);
            // Entries with no name, or with neither a length nor keyframes, are skipped, so an
            // empty placeholder is never chosen.
            if (animation.name == null || !counts(animation)) continue;
            // Locale.ROOT keeps case folding independent of the default locale. Only the name is
            // lower-cased, so a key containing capitals never matches by equality.
            var name = animation.name.toLowerCase(Locale.ROOT);
            // The first qualifying entry in list order wins, even when a later entry matches
            // exactly.
            if (name.equals(key) || name.endsWith(suffix)) return i;
        }
        return -1;
    }

    /**
     * The animation index for each name in {@link #NAMES}, falling back to the
     * first state's pick where a name has no match.
     */
    public static int[] pick(List<BBModel.Animation> animations) {
        int[] picks = new int[NAMES.length];
        // Without a match for the first name, the first animation stands in, if any.
        var single = find(animations, NAMES[0]);
        if (single < 0) single = animations.isEmpty() ? -1 : 0;
        for (var i = 0; i < NAMES.length; i++) {
            // Index 0 skips a second lookup and always takes single. Example: with three
            // animations and no match for NAMES[0], single is 0, so every later name without its
            // own match also maps to 0. With an empty list, every entry is -1.
            var found = i == 0 ? -1 : find(animations, NAMES[i]);
            picks[i] = found >= 0 ? found : single;
        }
        return picks;
    }

    /** Whether {@code animation} has a length or at least one keyframe. */
    static boolean counts(BBModel.Animation animation) {
        // A positive length is enough on its own. Otherwise any animator with a keyframe
        // qualifies, and an animation with zero length and no animators does not.
        if (animation.length > 0) return true;
        for (var animator : animation.animators.values())
            if (!animator.keyframes.isEmpty()) return true;
        return false;
    }

    /**
     * Playback time in seconds after {@code elapsedMs}, wrapped or clamped to the
     * animation's length depending on its loop mode.
     */
    public static float seconds(BBModel.Animation animation, long elapsedMs) {
        // Float division keeps millisecond precision; for example, 4500 ms becomes 4.5 s.
        float time = elapsedMs / 1000f;
        // Only a positive length bounds the time. If loop matches the decoded mode name, ignoring
        // case, 4.5 s in a 2 s animation wraps to 0.5 s; otherwise it clamps to 2 s. A null
        // animation or a non-positive length returns the raw time.
        return animation != null && animation.length > 0
                ? decodeString(-22313, 14205).equalsIgnoreCase(animation.loop)
                ? time % animation.length
                : Math.min(time, animation.length)
                : time;
    }

    private static final int MAX_WEARERS, TRACKS;

    /**
     * encodedNames holds chunks with the salt mask removed that still need decodeString, and
     * decodedNames caches its results by slot.
     */
    private static final String[] encodedNames, decodedNames;
    private static final long STALE_MS;
    private static final long[] encodedInts, encodedLongs;
    /**
     * Boxed caches, where null marks a slot that has not been decoded yet.
     */
    private static final Integer[] intCache;
    private static final Long[] longCache;

    static {
        // Order in this block matters: each table and its cache must be assigned before the first
        // decode call that reads them, or that call would find a null array.
        try {
            // Two blobs of length-prefixed chunks; each chunk is XOR-masked with its
            // blob's key and a seven-value cycle. The first chunk's length is fixed.
            String[] names = new String[5];
            int count = 0;
            String[] blobs = {"", ""};
            int[] firstLengths = {4, 3};
            int[] masks = {5, 120};
            for (int blob = 0; blob < blobs.length; blob++) {
                String data = blobs[blob];
                int dataLength = data.length();
                int chunkLength = firstLengths[blob];
                // pos starts at -1 and is incremented before each read, so the length character in
                // front of each later chunk is skipped. The first chunk's length comes from
                // firstLengths instead.
                int pos = -1;
                while (true) {
                    pos++;
                    char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
                    for (int j = 0; j < chars.length; j++) {
                        int salt = switch (j % 7) {
                            case 0 -> 107;
                            case 1 -> 47;
                            case 2 -> 6;
                            case 3 -> 90;
                            case 4 -> 7;
                            case 5 -> 57;
                            default -> 5;
                        };
                        // Each char is XORed with the blob's mask combined with a salt that
                        // repeats every seven positions, and interning makes equal results share
                        // one String.
                        chars[j] = (char) (chars[j] ^ (masks[blob] ^ salt));
                    }
                    names[count++] = new String(chars).intern();
                    pos += chunkLength;
                    if (pos >= dataLength)
                        break;
                    // The char right after a chunk gives the next chunk's length.
                    chunkLength = data.charAt(pos);
                }
            }
            encodedNames = names;
            decodedNames = new String[5];

            long[] ints = new long[6];
            int intCount = 0;
            // Two packed strings fill one table; each eight-character chunk becomes a big-endian
            // long XORed with a fixed key.
            for (String packed : new String[]{"", ""}) {
                int offset = 0;
                do {
                    ints[intCount++] = packedLong(packed.substring(offset, offset + 8).getBytes("")) ^ 4545358474763801828L;
                    offset += 8;
                } while (offset < packed.length());
            }
            encodedInts = ints;
            intCache = new Integer[6];
            // These calls come only after encodedInts and intCache have been assigned.
            MAX_WEARERS = decodeInt(25489, 2474047023539309048L);
            FLY = decodeInt(77, 3169099765738187302L);
            SWIM = decodeInt(10653, 8585539121927422965L);
            TRACKS = decodeInt(9876, 8770138860338318584L);

            long[] longs = new long[3];
            int longCount = 0;
            String packed = "";
            int packedLength = "".length();
            int offset = 0;
            do {
                longs[longCount++] = packedLong(packed.substring(offset, offset + 8).getBytes("")) ^ 4052238829899677915L;
                offset += 8;
            } while (offset < packedLength);
            encodedLongs = longs;
            longCache = new Long[3];
            // Read only after encodedLongs and longCache exist.
            SETTLE_MS = decodeLong(29828, 4372607860987689093L);
            STALE_MS = decodeLong(31977, 7316889589832904939L);
            // Built last, because decodeString needs both name arrays.
            NAMES = new String[]{
                    decodeString(-22317, -30896), decodeString(-22314, -29096), decodeString(-22315, 2504), decodeString(-22316, 14050)};
        } catch (Throwable t) {
            // Any failure escapes through rethrow, so class initialization fails instead of
            // leaving constants unset.
            throw rethrow(t);
        }
    }

    /** Reads eight bytes as a big-endian long. */
    private static long packedLong(byte[] bytes) {
        long value = 0;
        for (int k = 0; k < 8; k++)
            value = value << 8 | bytes[k] & 0xffL;
        return value;
    }

    /** Decodes and caches an obfuscated int constant. */
    private static int decodeInt(int i, long i0) {
        // The slot is i XOR the low 15 bits of i0 XOR a fixed value. The value is the table entry
        // XOR i0, cast to int and cached, so each slot is decoded once.
        int i1 = i ^ (int) (i0 & 0x7fffL) ^ 0x2a69;
        if (intCache[i1] != null)
            return intCache[i1];
        return intCache[i1] = (int) (encodedInts[i1] ^ i0);
    }

    /** Decodes and caches an obfuscated long constant. */
    private static long decodeLong(int i, long l0) {
        // The cast here keeps the low 32 bits of l0 before the XOR, and the final mask limits the
        // slot to 15 bits.
        int i1 = (i ^ (int) l0 ^ 0xc03) & 0x7fff;
        if (longCache[i1] != null)
            return longCache[i1];
        return longCache[i1] = encodedLongs[i1] ^ l0;
    }

    /** Decodes and caches an obfuscated string constant. */
    private static String decodeString(int i, int i0) {
        // The slot is i XOR a fixed value, kept to its low 16 bits.
        i ^= 0xffffa8d7;
        i &= 65535;
        if (decodedNames[i] != null)
            return decodedNames[i];
        char[] c = encodedNames[i].toCharArray();
        // The low byte of the first encoded char selects a value from the fixed table below, and
        // that value offsets both running keys.
        int i3 = switch (c[0] & 255) {
            case 0 -> 108;
            case 1 -> 106;
            case 2 -> 87;
            case 3 -> 37;
            case 4 -> 227;
            case 5 -> 212;
            case 6 -> 255;
            case 7 -> 187;
            case 8 -> 94;
            case 9 -> 251;
            case 10 -> 59;
            case 11 -> 73;
            case 12 -> 205;
            case 13 -> 156;
            case 14 -> 239;
            case 15 -> 146;
            case 16 -> 217;
            case 17 -> 177;
            case 18 -> 97;
            case 19 -> 60;
            case 20 -> 171;
            case 21 -> 163;
            case 22 -> 203;
            case 23 -> 35;
            case 24 -> 253;
            case 25 -> 27;
            case 26 -> 134;
            case 27 -> 236;
            case 28 -> 172;
            case 29 -> 65;
            case 30 -> 240;
            case 31 -> 194;
            case 32 -> 130;
            case 33 -> 181;
            case 34 -> 63;
            case 35 -> 174;
            case 36 -> 219;
            case 37 -> 7;
            case 38 -> 210;
            case 39 -> 91;
            case 40 -> 151;
            case 41 -> 68;
            case 42 -> 30;
            case 43 -> 238;
            case 44 -> 126;
            case 45 -> 116;
            case 46 -> 12;
            case 47 -> 223;
            case 48 -> 6;
            case 49 -> 48;
            case 50 -> 196;
            case 51 -> 47;
            case 52 -> 184;
            case 53 -> 179;
            case 54 -> 46;
            case 55 -> 204;
            case 56 -> 79;
            case 57 -> 96;
            case 58 -> 99;
            case 59 -> 155;
            case 60 -> 164;
            case 61 -> 242;
            case 62 -> 224;
            case 63 -> 226;
            case 64 -> 211;
            case 65 -> 80;
            case 66 -> 207;
            case 67 -> 100;
            case 68 -> 140;
            case 69 -> 162;
            case 70 -> 4;
            case 71 -> 216;
            case 72 -> 180;
            case 73 -> 175;
            case 74 -> 115;
            case 75 -> 138;
            case 76 -> 93;
            case 77 -> 16;
            case 78 -> 119;
            case 79 -> 197;
            case 80 -> 167;
            case 81 -> 132;
            case 82 -> 26;
            case 83 -> 33;
            case 84 -> 131;
            case 85 -> 9;
            case 86 -> 213;
            case 87 -> 51;
            case 88 -> 17;
            case 89 -> 158;
            case 90 -> 136;
            case 91 -> 117;
            case 92 -> 159;
            case 93 -> 2;
            case 94 -> 36;
            case 95 -> 40;
            case 96 -> 149;
            case 97 -> 31;
            case 98 -> 13;
            case 99 -> 95;
            case 100 -> 144;
            case 101 -> 5;
            case 102 -> 39;
            case 103 -> 105;
            case 104 -> 153;
            case 105 -> 49;
            case 106 -> 229;
            case 107 -> 11;
            case 108 -> 70;
            case 109 -> 199;
            case 110 -> 241;
            case 111 -> 112;
            case 112 -> 193;
            case 113 -> 129;
            case 114 -> 19;
            case 115 -> 173;
            case 116 -> 53;
            case 117 -> 133;
            case 118 -> 201;
            case 119 -> 75;
            case 120 -> 34;
            case 121 -> 22;
            case 122 -> 114;
            case 123 -> 198;
            case 124 -> 81;
            case 125 -> 58;
            case 126 -> 56;
            case 127 -> 231;
            case 128 -> 0;
            case 129 -> 214;
            case 130 -> 41;
            case 131 -> 230;
            case 132 -> 218;
            case 133 -> 247;
            case 134 -> 192;
            case 135 -> 165;
            case 136 -> 103;
            case 137 -> 52;
            case 138 -> 222;
            case 139 -> 102;
            case 140 -> 161;
            case 141 -> 152;
            case 142 -> 98;
            case 143 -> 43;
            case 144 -> 20;
            case 145 -> 186;
            case 146 -> 166;
            case 147 -> 121;
            case 148 -> 169;
            case 149 -> 252;
            case 150 -> 127;
            case 151 -> 21;
            case 152 -> 245;
            case 153 -> 228;
            case 154 -> 244;
            case 155 -> 206;
            case 156 -> 160;
            case 157 -> 113;
            case 158 -> 185;
            case 159 -> 109;
            case 160 -> 88;
            case 161 -> 86;
            case 162 -> 170;
            case 163 -> 38;
            case 164 -> 208;
            case 165 -> 32;
            case 166 -> 148;
            case 167 -> 89;
            case 168 -> 189;
            case 169 -> 107;
            case 170 -> 120;
            case 171 -> 67;
            case 172 -> 248;
            case 173 -> 74;
            case 174 -> 176;
            case 175 -> 8;
            case 176 -> 157;
            case 177 -> 23;
            case 178 -> 61;
            case 179 -> 25;
            case 180 -> 202;
            case 181 -> 45;
            case 182 -> 92;
            case 183 -> 55;
            case 184 -> 145;
            case 185 -> 191;
            case 186 -> 1;
            case 187 -> 183;
            case 188 -> 118;
            case 189 -> 154;
            case 190 -> 24;
            case 191 -> 57;
            case 192 -> 104;
            case 193 -> 250;
            case 194 -> 111;
            case 195 -> 44;
            case 196 -> 243;
            case 197 -> 220;
            case 198 -> 225;
            case 199 -> 139;
            case 200 -> 72;
            case 201 -> 178;
            case 202 -> 168;
            case 203 -> 233;
            case 204 -> 77;
            case 205 -> 54;
            case 206 -> 82;
            case 207 -> 78;
            case 208 -> 124;
            case 209 -> 50;
            case 210 -> 141;
            case 211 -> 3;
            case 212 -> 18;
            case 213 -> 83;
            case 214 -> 249;
            case 215 -> 110;
            case 216 -> 232;
            case 217 -> 235;
            case 218 -> 90;
            case 219 -> 122;
            case 220 -> 71;
            case 221 -> 137;
            case 222 -> 135;
            case 223 -> 85;
            case 224 -> 76;
            case 225 -> 125;
            case 226 -> 195;
            case 227 -> 14;
            case 228 -> 150;
            case 229 -> 143;
            case 230 -> 101;
            case 231 -> 147;
            case 232 -> 84;
            case 233 -> 190;
            case 234 -> 188;
            case 235 -> 42;
            case 236 -> 66;
            case 237 -> 28;
            case 238 -> 29;
            case 239 -> 246;
            case 240 -> 221;
            case 241 -> 15;
            case 242 -> 128;
            case 243 -> 142;
            case 244 -> 69;
            case 245 -> 62;
            case 246 -> 254;
            case 247 -> 215;
            case 248 -> 200;
            case 249 -> 234;
            case 250 -> 123;
            case 251 -> 64;
            case 252 -> 237;
            case 253 -> 209;
            case 254 -> 182;
            default -> 10;
        };
        // Each key is one byte of i0 minus that value, wrapped into 0..255; for example, 10 - 37 =
        // -27 becomes 229.
        int i2 = (i0 & 255) - i3;
        if (i2 < 0)
            i2 += 256;
        int i6 = ((i0 & 65535) >>> 8) - i3;
        if (i6 < 0)
            i6 += 256;
        // Even positions use the first key and odd positions the second. After each char, its key
        // is rotated right by three bits within a byte and XORed with the decoded char, so each
        // output depends on the earlier chars of the same parity.
        for (int i8 = 0; i8 < c.length; ++i8) {
            if (i8 % 2 == 0) {
                c[i8] ^= i2;
                i2 = ((i2 >>> 3) | (i2 << 5)) ^ c[i8];
                i2 &= 255;
            } else {
                c[i8] ^= i6;
                i6 = ((i6 >>> 3) | (i6 << 5)) ^ c[i8];
                i6 &= 255;
            }
        }
        // Interned and cached, so later calls for the same slot return the same String.
        return decodedNames[i] = new String(c).intern();
    }

    /** Throws {@code thrown} unchecked. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased, so the cast is unchecked and the original throwable, even a checked one,
        // propagates unchanged. The RuntimeException return type lets callers write throw
        // rethrow(t), so the compiler sees that path end.
        throw (T) thrown;
    }

}
