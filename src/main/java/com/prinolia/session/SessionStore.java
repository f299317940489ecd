/*
 * Persists one login session as a JSON object in a file under the app data directory, keeps the
 * last read or written copy in a volatile cache, and reads JWT payload claims for expiry checks
 * and display text. Writes go through a temp file in the same directory and a move onto the
 * target, under the class lock, and update the cache only after the move succeeds; delete
 * truncates and then removes the file and caches null. getSession reads disk only until the cache
 * is marked read, while load, replaceSession and the has* checks always reread the file. All JSON
 * keys, file names, separators and numeric constants come from two pools built in the static
 * initializer and decoded lazily by decryptString and decryptLong.
 */
package com.prinolia.session;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prinolia.util.AppDirs;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Base64;

/**
 * Manages the persisted PrinoLia session file.
 *
 * <p>Caches the last loaded session in memory. Writes go through a temp file and an
 * atomic move; delete clears the cache after the file-side work completes.
 */
public final class SessionStore {

    /** Seed table used when decoding the string pool. */
    private static final int[] STRING_KEY_TABLE = {
            225, 255, 243, 5, 117, 194, 46, 192, 242, 214, 2, 62, 85, 248, 188, 12,
            49, 65, 132, 50, 228, 222, 169, 84, 38, 206, 210, 0, 75, 191, 92, 6,
            51, 246, 36, 219, 47, 4, 171, 215, 64, 172, 199, 143, 251, 123, 226, 247,
            220, 105, 106, 240, 13, 23, 21, 76, 250, 77, 107, 180, 113, 63, 186, 19,
            130, 118, 127, 167, 96, 87, 208, 168, 160, 102, 213, 146, 204, 144, 8, 231,
            236, 22, 86, 233, 108, 114, 129, 176, 78, 30, 245, 82, 173, 27, 187, 112,
            181, 170, 61, 9, 174, 100, 252, 60, 202, 93, 203, 156, 109, 56, 88, 103,
            162, 197, 41, 163, 155, 15, 1, 201, 227, 54, 148, 211, 59, 119, 17, 207,
            184, 196, 95, 11, 101, 110, 16, 249, 10, 224, 34, 193, 142, 97, 116, 223,
            159, 128, 68, 28, 190, 98, 3, 43, 67, 44, 137, 89, 145, 149, 164, 158,
            150, 55, 232, 33, 182, 205, 80, 69, 24, 234, 31, 40, 125, 254, 195, 161,
            183, 244, 198, 53, 140, 175, 230, 14, 48, 218, 58, 18, 66, 124, 99, 217,
            135, 139, 7, 138, 165, 147, 151, 115, 134, 79, 237, 216, 20, 121, 152, 166,
            153, 120, 126, 122, 209, 45, 25, 52, 131, 90, 212, 71, 241, 57, 185, 73,
            81, 39, 83, 200, 74, 32, 37, 178, 91, 35, 72, 235, 157, 141, 104, 70,
            239, 253, 94, 111, 238, 136, 221, 42, 229, 179, 177, 26, 29, 154, 189, 133
    };

    /**
     * Set once in the static initializer from the string pool; used as the file name outside leaf
     * mode.
     */
    private static final String STANDALONE_SESSION_FILE;
    private static final long EXP_CLAIM_GRACE_MS;

    /** Cached session; null after delete(), hydrated by save() or load(). */
    private static volatile SessionData known;
    /**
     * Written after known, so a reader that sees true through the volatile write order also sees
     * the matching known value; it stays true after delete, so getSession then returns null
     * without reading disk.
     */
    private static volatile boolean knownRead;

    /**
     * Pool entries that decryptString indexes by slot, so every slot it derives must be below 29.
     */
    private static final String[] encryptedStrings;
    /**
     * Filled on first use per slot, without a lock.
     */
    private static final String[] stringCache;
    /**
     * Pool values that decryptLong indexes by slot, so every slot it derives must be below 7.
     */
    private static final long[] encryptedLongs;
    private static final Long[] longCache;

    static {
        try {
            // Builds the 29-entry string pool in two passes over packed data: the first segment
            // has a fixed length, and each later segment's length is the char just before it; the
            // second pass restarts with a new XOR key and a first segment length of 20.
            String[] strings = new String[29];
            int stringCount = 0;
            String data = "";
            int dataLength = data.length();
            int segmentLength = 2;
            int position = -1;
            int xorKey = 55;
            boolean lastChunk = false;
            while (true) {
                position++;
                char[] chars = data.substring(position, position + segmentLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    // The mask cycles with period 7 over the char index and is combined with the
                    // pass's xorKey before the XOR, so index 7 uses the same mask as index 0.
                    switch (index % 7) {
                        case 0:
                            mask = 65;
                            break;
                        case 1:
                            mask = 34;
                            break;
                        case 2:
                            mask = 119;
                            break;
                        case 3:
                            mask = 54;
                            break;
                        case 4:
                            mask = 63;
                            break;
                        case 5:
                            mask = 46;
                            break;
                        default:
                            mask = 98;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
                    index++;
                } while (index < chars.length);
                // Interned so equal strings share one instance.
                strings[stringCount++] = new String(chars).intern();
                // If data remains, the next segment length is read from the char at the new
                // position, and the increment at the loop top then steps past that char.
                if ((position += segmentLength) < dataLength) {
                    segmentLength = data.charAt(position);
                    continue;
                }
                // The end of the second block stops the loop; the end of the first switches to the
                // second block with its own key.
                if (lastChunk) {
                    break;
                }
                data = "";
                dataLength = data.length();
                segmentLength = 20;
                position = -1;
                xorKey = 41;
                lastChunk = true;
            }
            encryptedStrings = strings;
            stringCache = new String[29];
            // Must come after both pool arrays are assigned, because decryptString reads them.
            STANDALONE_SESSION_FILE = decryptString(6218, 5936);

            // Builds the 7-entry long pool: every 8 chars become 8 bytes read big-endian into one
            // long, XORed with longKey; decryptLong later XORs again with a per-call key.
            long longKey = 2432712956005117432L;
            long[] longs = new long[7];
            int longCount = 0;
            String longData = "";
            int longDataLength = longData.length();
            int offset = 0;
            boolean lastLongChunk = false;
            while (true) {
                int start = offset;
                offset += 8;
                byte[] bytes = longData.substring(start, offset).getBytes("");
                long value = (bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
                        | (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
                        | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL;
                longs[longCount++] = value ^ longKey;
                if (offset < longDataLength) {
                    continue;
                }
                if (lastLongChunk) {
                    break;
                }
                longData = "";
                longDataLength = longData.length();
                offset = 0;
                lastLongChunk = true;
            }
            encryptedLongs = longs;
            longCache = new Long[7];
            // Needs encryptedLongs and longCache assigned above.
            EXP_CLAIM_GRACE_MS = decryptLong(27238, 6107114945889077704L);
        } catch (UnsupportedEncodingException e) {
            // Only the charset exception is caught here; it surfaces as a class-initialization
            // failure.
            throw new ExceptionInInitializerError(e);
        }
    }

    private SessionStore() {}

    /** Returns the session file path for the current ecosystem mode. */
    public static File getSessionFile() {
        // Both modes resolve under the same data directory; only the pool file name differs.
        if (!LeafSession.isLeafMode()) return new File(AppDirs.getDataDir(), STANDALONE_SESSION_FILE);
        return new File(AppDirs.getDataDir(), decryptString(6239, 27210));
    }

    /**
     * Immutable value whose constructors replace null with an empty string, so every field is
     * non-null and equals calls on them never meet null.
     */
    public static final class SessionData {
        public final String jwt;
        public final String refreshToken;
        public final String username;
        public final String minecraftUsername;
        public final String minecraftUuid;
        public final String minecraftAccessToken;

        /** Convenience ctor for sessions without a Minecraft UUID and access token. */
        public SessionData(String jwt, String refreshToken, String username, String minecraftUsername) {
            // Missing UUID and access token become empty strings, the same value the full
            // constructor uses for null.
            this(jwt, refreshToken, username, minecraftUsername, "", "");
        }

        public SessionData(String jwt, String refreshToken, String username, String minecraftUsername,
                           String minecraftUuid, String minecraftAccessToken) {
            this.jwt = jwt == null ? "" : jwt;
            this.refreshToken = refreshToken == null ? "" : refreshToken;
            this.username = username == null ? "" : username;
            this.minecraftUsername = minecraftUsername == null ? "" : minecraftUsername;
            this.minecraftUuid = minecraftUuid == null ? "" : minecraftUuid;
            this.minecraftAccessToken = minecraftAccessToken == null ? "" : minecraftAccessToken;
        }
    }

    /** Reads the session from disk and stores it in the cache. */
    public static synchronized SessionData load() {
        // Always rereads disk even when the cache is filled; a missing or unreadable file caches
        // null, which getSession then returns.
        SessionData session = readSessionFile();
        known = session;
        knownRead = true;
        return session;
    }

    /**
     * Returns the cached session, hydrating on first read. Does NOT touch the
     * disk after the first call — save() and delete() keep the cache in sync.
     */
    public static SessionData getSession() {
        // Unsynchronized fast path; only calls that find knownRead false take the class lock
        // through load.
        if (knownRead) return known;
        return load();
    }

    /** Reads the session file from disk. */
    private static SessionData readSessionFile() {
        try {
            File file = getSessionFile();
            // An absent file, a directory in its place, or blank content all yield null, as do
            // errors caught below.
            if (file == null || !file.exists() || !file.isFile()) return null;
            String raw = Files.readString(file.toPath());
            if (raw == null) return null;
            raw = raw.trim();
            if (raw.isEmpty()) return null;

            // Anything but a JSON object yields null; each field goes through getString, so a
            // missing or non-primitive field becomes an empty string instead of failing the whole
            // read.
            JsonElement parsed = JsonParser.parseString(raw);
            if (parsed == null || !parsed.isJsonObject()) return null;
            JsonObject json = parsed.getAsJsonObject();
            String jwt = getString(json, decryptString(6220, 20578));
            String refreshToken = getString(json, decryptString(6213, -29260));
            String username = getString(json, decryptString(6212, 27094));
            String minecraftUsername = getString(json, decryptString(6227, -1437));
            String minecraftUuid = getString(json, decryptString(6231, 30572));
            String minecraftAccessToken = getString(json, decryptString(6209, -1527));
            return new SessionData(jwt, refreshToken, username, minecraftUsername,
                    minecraftUuid, minecraftAccessToken);
        } catch (Throwable ignored) {
        }
        // Any exception, including I/O errors or malformed JSON, ends here as null.
        return null;
    }

    /** Writes a new active session to disk and updates the in-memory cache. */
    public static boolean save(SessionData session) {
        // Null is rejected before taking the lock.
        if (session == null) return false;
        boolean written;
        // Only the write holds the class lock; the AccountManager notification runs after it is
        // released, and only when the write succeeded.
        synchronized (SessionStore.class) {
            written = writeSession(session);
        }
        if (written) {
            AccountManager.onSessionChanged();
        }
        return written;
    }

    /**
     * Atomically replaces the active session only if its current credentials still
     * match {@code previous}. Returns false when the stored session no longer matches
     * or is missing.
     */
    public static synchronized boolean replaceSession(SessionData previous, SessionData replacement) {
        // Rereads disk instead of trusting the cache, so the comparison also sees changes made to
        // the file outside this cache.
        SessionData current = load();
        if (current == null || previous == null || replacement == null) return false;
        // Only jwt and refreshToken are compared; differing usernames or Minecraft fields do not
        // block the replacement.
        if (!current.jwt.equals(previous.jwt)
                || !current.refreshToken.equals(previous.refreshToken)) {
            return false;
        }
        // Unlike save, a successful replacement here does not call
        // AccountManager.onSessionChanged.
        return writeSession(replacement);
    }

    /** Atomically writes and caches a session payload. */
    private static boolean writeSession(SessionData session) {
        // Callers must hold the class lock: save wraps this call in a synchronized block and
        // replaceSession is a synchronized method.
        File file = getSessionFile();
        if (file == null) return false;
        File temp = null;
        try {
            File dir = AppDirs.getDataDir();
            // The mkdirs result is not checked; if the directory is still missing, createTempFile
            // below throws and the method returns false.
            if (!dir.exists()) dir.mkdirs();

            JsonObject json = new JsonObject();
            json.addProperty(decryptString(6225, -12958), session.jwt);
            json.addProperty(decryptString(6214, 15843), session.refreshToken);
            json.addProperty(decryptString(6212, 27094), session.username);
            json.addProperty(decryptString(6219, -31533), session.minecraftUsername);
            json.addProperty(decryptString(6208, 11742), session.minecraftUuid);
            json.addProperty(decryptString(6236, -25936), session.minecraftAccessToken);

            // The temp file is created in the target directory, keeping the move within one file
            // system.
            temp = File.createTempFile(decryptString(6210, 21818), decryptString(6238, -3160), dir);
            try (FileWriter writer = new FileWriter(temp, StandardCharsets.UTF_8, false)) {
                writer.write(json.toString());
            }
            try {
                // ATOMIC_MOVE means readers see either the old file or the whole new one; where it
                // is unsupported, the plain replace in the fallback gives up that guarantee.
                Files.move(temp.toPath(), file.toPath(),
                        StandardCopyOption.ATOMIC_MOVE,
                        StandardCopyOption.REPLACE_EXISTING);
            } catch (AtomicMoveNotSupportedException ignored) {
                Files.move(temp.toPath(), file.toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
            }
            // Keep the cache in lock-step with disk.
            known = session;
            knownRead = true;
            return true;
        } catch (Throwable problem) {
            // Storage problems are reported and turned into a false result.
            System.err.println(decryptString(6230, -16693) + problem);
            return false;
        } finally {
            // After a successful move the temp path no longer exists and this does nothing; after
            // a failure it removes the partial file.
            if (temp != null) {
                try {
                    Files.deleteIfExists(temp.toPath());
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Clears the session and wipes the local file. */
    public static synchronized boolean delete() {
        try {
            File file = getSessionFile();
            // Returns true without touching the cache or notifying AccountManager.
            if (file == null) {
                return true;
            }

            // A file that is already absent counts as cleared.
            boolean cleared = !file.exists();
            try {
                if (file.exists()) {
                    // Truncating first empties the content even if the delete below fails, and
                    // that alone makes cleared true.
                    Files.write(file.toPath(), new byte[0]);
                    cleared = true;
                }
            } catch (Throwable ignored) {
            }
            try {
                // The OR keeps an earlier success: cleared is true if the file was absent,
                // truncated or deleted.
                cleared |= file.delete();
            } catch (Throwable ignored) {
            }

            // Only on success is the cache set to null with knownRead true, so getSession reports
            // no session without rereading disk; on failure the cache keeps its old value.
            if (cleared) {
                known = null;
                knownRead = true;
                AccountManager.onSessionChanged();
            }
            return cleared;
        } catch (Throwable problem) {
            System.err.println(decryptString(6229, 14027) + problem);
            return false;
        }
    }

    public static boolean hasValidJwt() {
        // Goes through load, so each check rereads the file and refreshes the cache.
        SessionData session = load();
        return session != null && isTokenValid(session.jwt);
    }

    public static boolean isTokenValid(String token) {
        if (token == null || token.isEmpty()) return false;
        Long expiresAtMs = readExpiry(token);
        if (expiresAtMs == null) return false;
        // A token without the claim reads as 0 in readExpiry and counts as valid with no expiry;
        // only an undecodable token is invalid here.
        if (expiresAtMs <= 0L) return true;
        // The pool offset moves the deadline earlier: with a hypothetical expiry of 1,000,000 and
        // offset 60,000, the token is valid only while the clock reads below 940,000.
        long effectiveExpiryMs = expiresAtMs - decryptLong(13966, 1849073418780235043L);
        return effectiveExpiryMs > System.currentTimeMillis();
    }

    /**
     * Reads the expiry claim from the JWT payload. Returns null when the token cannot
     * be decoded and 0 when the claim is missing.
     */
    private static Long readExpiry(String token) {
        try {
            // The separator comes from the pool; fewer than three parts rejects the token with
            // null.
            String[] parts = token.split(decryptString(6215, -5305));
            if (parts.length < 3) return null;
            // The middle part is padded to a multiple of 4 and decoded with the URL-safe alphabet.
            String payloadBase64 = padBase64(parts[1]);
            byte[] payloadBytes = Base64.getUrlDecoder().decode(payloadBase64);
            JsonElement parsed = JsonParser.parseString(new String(payloadBytes, StandardCharsets.UTF_8));
            if (parsed == null || !parsed.isJsonObject()) return null;
            JsonObject claims = parsed.getAsJsonObject();
            // A primitive claim is multiplied by a pool value; a missing or non-primitive claim
            // gives 0, which isTokenValid treats as no expiry.
            long exp = claims.has(decryptString(6237, 17968)) && claims.get(decryptString(6237, 17968)).isJsonPrimitive()
                    ? claims.get(decryptString(6237, 17968)).getAsLong() * decryptLong(27225, 163338497688111605L) : 0L;
            return exp;
        } catch (Throwable ignored) {
            return null;
        }
    }

    public static boolean hasJwt() {
        // Like hasValidJwt, rereads the file through load.
        SessionData session = load();
        return session != null && !session.jwt.isEmpty();
    }

    public static boolean hasRefreshToken() {
        // Also rereads the file through load, refreshing the cache.
        SessionData session = load();
        return session != null && !session.refreshToken.isEmpty();
    }

    /** Returns the scaled expiry claim of the JWT payload, or 0 when missing or unreadable. */
    public static long jwtExpiryMs(String token) {
        if (token == null || token.isEmpty()) return 0L;
        try {
            String[] parts = token.split(decryptString(6215, -5305));
            // Unlike readExpiry, two parts are enough here, and every failure returns 0 instead of
            // null.
            if (parts.length < 2) return 0L;
            String payload = padBase64(parts[1]);
            byte[] decoded = Base64.getUrlDecoder().decode(payload);
            JsonElement parsed = JsonParser.parseString(new String(decoded, StandardCharsets.UTF_8));
            if (parsed == null || !parsed.isJsonObject()) return 0L;
            JsonObject json = parsed.getAsJsonObject();
            if (!json.has(decryptString(6224, -14575)) || !json.get(decryptString(6237, 17968)).isJsonPrimitive()) return 0L;
            return json.get(decryptString(6237, 17968)).getAsLong() * decryptLong(23814, 7403695791723560617L);
        } catch (Throwable ignored) {
            return 0L;
        }
    }

    /** Human-readable distance between the provided instant and the token's expiry. */
    public static String formatDuration(String token, long nowEpochMs) {
        long expiryEpochMs = jwtExpiryMs(token);
        // A missing or unreadable expiry returns a fixed pool string instead of a duration.
        if (expiryEpochMs <= 0L) return decryptString(6211, 32346);
        boolean inFuture = expiryEpochMs > nowEpochMs;
        long deltaMs = Math.abs(expiryEpochMs - nowEpochMs);
        // The delta is divided by a step value, then split into a whole count and a remainder by
        // two pool divisors; with a step of 10 and both divisors 7, a delta of 250 gives 25 steps,
        // 3 whole and 4 remainder.
        long totalSteps = deltaMs / decryptLong(11456, 4913910500548071273L);
        long wholeUnits = totalSteps / decryptLong(6451, 8766279712318519963L);
        long remainderUnits = totalSteps % decryptLong(28626, 6760719104000724088L);
        String unit = wholeUnits + decryptString(6226, -18695) + remainderUnits + "";
        // Future and past expiries use different leading pool strings, and the past form also
        // appends a suffix.
        if (inFuture) return decryptString(6222, -11786) + unit;
        return decryptString(6228, -20111) + unit + decryptString(6216, 2618);
    }

    public static String describeExpiry(String token) {
        return getJwtClaimString(token, decryptString(6217, -15028));
    }

    public static String describeIssued(String token) {
        return getJwtClaimString(token, decryptString(6221, 10129));
    }

    /**
     * Shared by describeExpiry and describeIssued; returns the trimmed claim text, or an empty
     * string when the token, payload or claim is missing, not a primitive, or fails to decode.
     */
    private static String getJwtClaimString(String token, String claim) {
        if (token == null || token.isEmpty()) return "";
        try {
            String[] parts = token.split(decryptString(6223, -19174));
            if (parts.length < 2) return "";
            byte[] payload = Base64.getUrlDecoder().decode(padBase64(parts[1]));
            JsonElement parsed = JsonParser.parseString(new String(payload, StandardCharsets.UTF_8));
            if (parsed == null || !parsed.isJsonObject()) return "";
            JsonObject json = parsed.getAsJsonObject();
            if (!json.has(claim) || !json.get(claim).isJsonPrimitive()) return "";
            return json.get(claim).getAsString().trim();
        } catch (Throwable ignored) {
            return "";
        }
    }

    /**
     * Non-primitive values such as nested objects, arrays or JSON null return an empty string, as
     * does any conversion error.
     */
    private static String getString(JsonObject json, String key) {
        try {
            if (!json.has(key) || !json.get(key).isJsonPrimitive()) return "";
            return json.get(key).getAsString();
        } catch (Throwable ignored) {
        }
        return "";
    }

    private static String padBase64(String s) {
        // Appends the tail of a pool string from index remainder on; remainder 2, for example,
        // appends everything from its third char.
        int remainder = s.length() % 4;
        if (remainder == 0) return s;
        return s + decryptString(6235, 775).substring(remainder);
    }

    /** Decodes and caches an entry of the string pool. */
    private static String decryptString(int id, int key) {
        // XOR with 0x1847 maps an id to a slot; id 0x1848 gives slot 15, and the result must fall
        // inside the 29-entry pool.
        int slot = (id ^ 0x1847) & 0xffff;
        if (stringCache[slot] == null) {
            char[] chars = encryptedStrings[slot].toCharArray();
            // The seed indexes the 256-entry table by the first char's low byte, so any char gives
            // an index in range.
            int seed = STRING_KEY_TABLE[chars[0] & 0xff];
            // Each running key is one byte of the call key minus the seed, wrapped into 0 to 255:
            // a low byte of 10 with seed 30 gives -20, then 236.
            int evenKey = (key & 0xff) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((key & 0xffff) >>> 8) - seed;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions use separate running keys; after each XOR the key is rotated
            // right by 3 within 8 bits and mixed with the char just produced, so each char depends
            // on the earlier ones in its lane.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            // Cached per slot, so later calls that map to the same slot return the first result
            // whatever key they pass.
            stringCache[slot] = new String(chars).intern();
        }
        return stringCache[slot];
    }

    /** Decodes and caches an entry of the long pool. */
    private static long decryptLong(int id, long key) {
        // The slot mixes the id with the low 32 bits of the key and must fall inside the 7-entry
        // pool; once filled, a slot's value is reused by later calls regardless of their key.
        int slot = (id ^ (int) key ^ 0x63ac) & 0x7fff;
        if (longCache[slot] == null) {
            longCache[slot] = encryptedLongs[slot] ^ key;
        }
        return longCache[slot];
    }

}
