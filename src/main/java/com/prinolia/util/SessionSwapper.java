package com.prinolia.util;

import com.prinolia.core.account.BoundAccount;
import com.prinolia.session.SessionStore.SessionData;
import com.mojang.authlib.minecraft.UserApiService;

import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.client.User;
import net.minecraft.client.multiplayer.ProfileKeyPairManager;

/**
 * Stores the previous session at swap time and exposes it for revert.
 *
 * <p>Also keeps a monotonic swap intent counter: {@link #nextIntent()} issues a
 * new id and {@link #isLatestIntent(long)} tells whether a given id is still
 * the most recent one.
 */
public final class SessionSwapper {

    /** Revert window length in milliseconds. */
    private static final long REVERT_WINDOW_MS;

    /**
     * Immutable snapshot of the pre-swap session, handed out by
     * {@link #consumeSnapshot()}.
     */
    public record Snapshot(
            User previous,
            String jwt,
            String refreshToken,
            SessionData stored,
            UserApiService api,
            ProfileKeyPairManager keys,
            BoundAccount bound
    ) {
        private static final String TO_STRING_PREFIX;

        static {
            // Decodes the prefix in place with a rotating XOR key.
            char[] chars = "".toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 127;
                        break;
                    case 1:
                        key = 59;
                        break;
                    case 2:
                        key = 51;
                        break;
                    case 3:
                        key = 110;
                        break;
                    case 4:
                        key = 27;
                        break;
                    case 5:
                        key = 110;
                        break;
                    default:
                        key = 11;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (49 ^ key));
                index++;
            } while (index < chars.length);
            TO_STRING_PREFIX = new String(chars).intern();
        }

        @Override
        public String toString() {
            return TO_STRING_PREFIX + (previous == null ? "" : previous.getName()) + "";
        }
    }

    public volatile static User          previousSession = null;
    public volatile static String        previousUsername = "";
    public volatile static String        previousJwt = "";
    public volatile static SessionData   previousStoredSession = null;

    public volatile static String             previousRefreshToken  = "";
    public volatile static UserApiService     previousUserApiService = null;
    public volatile static ProfileKeyPairManager previousKeyPairManager = null;
    public volatile static BoundAccount       previousBound         = null;

    /** Username of the newly active session. */
    public volatile static String        newUsername = "";
    public volatile static long          swappedAt   = 0L;
    /** True when a previous session has been stashed and not yet consumed or cleared. */
    public volatile static boolean       revertAvailable = false;

    /** Monotonic swap intent counter, bumped by {@link #nextIntent()}. */
    private static final AtomicLong STANDALONE_INTENT = new AtomicLong();

    /** Encoded constant table and the cache of its decoded values. */
    private static final long[] KEY_TABLE;
    private static final Long[] KEY_CACHE;

    static {
        long mask = 2291545874511745899L;
        long[] table = new long[3];
        try {
            int index = 0;
            String packed = "";
            int length = ""
                    .length();
            int offset = 0;
            do {
                byte[] bytes = packed.substring(offset, offset + 8).getBytes("");
                offset += 8;
                table[index++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                        | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ mask;
            } while (offset < length);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
        KEY_TABLE = table;
        KEY_CACHE = new Long[3];
        REVERT_WINDOW_MS = decodeLong(22286, 4092950118117707555L);
    }

    private SessionSwapper() {}

    public static long nextIntent() { return STANDALONE_INTENT.incrementAndGet(); }

    /** True when the given intent is the most recently issued one. */
    public static boolean isLatestIntent(long dispatchedIntent) {
        return STANDALONE_INTENT.get() == dispatchedIntent;
    }

    /**
     * Stash a full snapshot at swap time so a later revert can restore
     * the previous account. Revert becomes available only when {@code previous}
     * is non-null.
     */
    public static void stashSession(User previous,
                                    String username,
                                    String newName,
                                    String jwt,
                                    UserApiService userApiService,
                                    ProfileKeyPairManager keyPairManager,
                                    SessionData storedSession,
                                    String refreshToken,
                                    BoundAccount boundAccount) {
        previousSession = previous;
        previousUsername = username == null ? "" : username;
        newUsername = newName == null ? "" : newName;
        previousJwt = jwt == null ? "" : jwt;
        previousStoredSession = storedSession;
        previousRefreshToken = refreshToken;
        previousUserApiService = userApiService;
        previousKeyPairManager = keyPairManager;
        previousBound = boundAccount;
        swappedAt = System.currentTimeMillis();
        revertAvailable = previous != null;
    }

    public static boolean canRevert() {
        return revertAvailable
                && previousSession != null
                && (System.currentTimeMillis() - swappedAt) < decodeLong(14645, 161488427925561625L);
    }

    /** Previous JWT, or "" when revert is unavailable or no refresh token is stored. */
    public static String getPreviousJwt() {
        String refreshToken = previousRefreshToken;
        if (!canRevert()) return "";
        if (refreshToken == null || refreshToken.isEmpty()) return "";
        return previousJwt;
    }

    /** Refresh token paired with the previous session, or "" when none is stored. */
    public static String getPreviousRefreshToken() {
        String refreshToken = previousRefreshToken;
        if (!canRevert()) return "";
        return refreshToken == null ? "" : refreshToken;
    }

    /** Clear previous session state if the revert window has expired. */
    public static void clearIfExpired() {
        if (revertAvailable && !canRevert()) {
            resetPrevious();
        }
    }

    public static long getRevertRemainingMs() {
        if (!canRevert()) return 0L;
        return Math.max(0L, decodeLong(22944, 9121623417301074318L) - (System.currentTimeMillis() - swappedAt));
    }

    /**
     * Consume the current snapshot, returning it if revert is currently
     * eligible, or null otherwise. The stashed state is cleared afterwards.
     */
    public static Snapshot consumeSnapshot() {
        if (!canRevert()) return null;
        var snap = new Snapshot(previousSession, previousJwt, previousRefreshToken,
                previousStoredSession, previousUserApiService, previousKeyPairManager, previousBound);
        resetPrevious();
        return snap;
    }

    private static void resetPrevious() {
        revertAvailable = false;
        previousSession = null;
        previousJwt = "";
        previousStoredSession = null;
        previousRefreshToken = "";
        previousUserApiService = null;
        previousKeyPairManager = null;
        previousBound = null;
    }

    private static long decodeLong(int id, long key) {
        int slot = (id ^ (int) key ^ 0x582c) & 0x7fff;
        if (KEY_CACHE[slot] == null) {
            KEY_CACHE[slot] = KEY_TABLE[slot] ^ key;
        }
        return KEY_CACHE[slot];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
