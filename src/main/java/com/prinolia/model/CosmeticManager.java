/*
 * Keeps one player's worn cosmetics in memory and hands them to renderers as RenderSettings lists,
 * reading them from per-session JSON cache files in the app data directory. Loading updates the
 * session state first, then the owned ids, then the equipped file. Equipped ids survive only when
 * ownedIds (or, for capes, an extra rule) allows them, and the file must pass a signature check
 * when it carries a signature. The id getters go through isEnabled, which compares a stored
 * session generation with AccountManager's and reloads on the client thread when they differ. A
 * preview flag can override the equipped ids without changing them. A missing, mismatched or
 * rejected cache clears the state and calls resyncIfDue, which calls into JwtUtil under a shared
 * cooldown.
 */
package com.prinolia.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prinolia.cosmetics2.RenderSettings;
import com.prinolia.error.Messages;
import com.prinolia.error.TokenVerifier;
import com.prinolia.session.AccountManager;
import com.prinolia.util.AppDirs;
import com.prinolia.util.HmacUtil;

import java.io.File;
import java.io.FileReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;

/**
 * Instances keep mutable per-slot state with no locking; only the preview fields, extraWorn and
 * sessionGeneration are volatile, so the remaining fields are meant to be read and written from
 * the thread that runs reload.
 */
public class CosmeticManager {
    private static final Gson GSON = new Gson();

    private String equippedCapeId;
    private String equippedHatId;
    private String equippedWingsId;
    private String equippedAuraId;
    private String equippedFaceId;
    private String equippedPetId;
    private String hatVariant;
    private String wingsVariant;
    private String capeVariant;
    private String auraVariant;
    private String faceVariant;
    private String petVariant;
    private float hatScale = 1.0f;
    private float wingsScale = 1.0f;
    private float capeScale = 1.0f;
    private float auraScale = 1.0f;
    private float faceScale = 1.0f;
    private float petScale = 1.0f;
    private float hatOffsetX, hatOffsetY, hatOffsetZ;
    private float wingsOffsetX, wingsOffsetY, wingsOffsetZ;
    private float capeOffsetX, capeOffsetY, capeOffsetZ;
    private float auraOffsetX, auraOffsetY, auraOffsetZ;
    private float faceOffsetX, faceOffsetY, faceOffsetZ;
    private float petOffsetX, petOffsetY, petOffsetZ;
    /**
     * Replaced as a whole by loadEquipped and clearEquipped and never changed in place, so
     * getWornCosmetics can copy it from any thread without seeing a half-built list.
     */
    private volatile java.util.List<RenderSettings> extraWorn = java.util.Collections.emptyList();

    /**
     * While true, the id getters return the preview ids in place of the equipped ones, but
     * variants, scales and offsets still come from the equipped fields.
     */
    private volatile boolean previewActive = false;
    private volatile String previewCape;
    private volatile String previewHat;
    private volatile String previewWings;
    private volatile String previewAura;
    private volatile String previewFace;
    private volatile String previewPet;

    /**
     * Modification time of the equipped file at its last read; loadEquipped skips re-reading while
     * the file's time still equals this value, so setting it to 0 forces the next read.
     */
    private long lastModifiedEquipped = 0;
    private long lastModifiedOwned = 0;

    private String sessionSub;
    private String sessionJwt;
    /**
     * Starts from a value in the int table; isEnabled compares it with
     * AccountManager.sessionGeneration and updateSessionState copies the live value in.
     */
    private volatile int sessionGeneration = decryptInt(22391, 5153272150381045521L);

    /**
     * Filled only by loadOwnedIds and consulted when equipped ids and extra worn entries are
     * accepted, so it must be loaded before loadEquipped runs.
     */
    private final Set<String> ownedIds = new HashSet<>();

    /**
     * Static, so the resync cooldown is shared by every instance in the process.
     */
    private static volatile long lastResyncAtMs = 0L;
    private static final long RESYNC_COOLDOWN_MS;

    /**
     * Categories that parseExtraWorn skips, so only categories outside this list end up in
     * extraWorn.
     */
    static final java.util.List<String> NAMED_CATEGORIES;

    // Per-string key byte chosen by the first character of an encoded string.
    private static final int[] STRING_KEY_BYTES = {
            216, 113, 245, 232, 82, 57, 139, 141, 204, 14,
            248, 132, 242, 219, 117, 118, 19, 109, 124, 128,
            3, 101, 165, 103, 181, 134, 155, 238, 191, 192,
            45, 5, 79, 249, 70, 81, 147, 87, 196, 146,
            105, 251, 127, 36, 54, 173, 64, 137, 9, 150,
            208, 179, 48, 230, 59, 178, 227, 116, 189, 169,
            68, 32, 7, 214, 6, 80, 162, 213, 27, 37,
            226, 233, 195, 220, 65, 198, 229, 49, 149, 138,
            136, 177, 122, 186, 41, 39, 254, 247, 23, 135,
            200, 85, 28, 129, 112, 62, 160, 206, 93, 47,
            69, 156, 253, 0, 25, 235, 60, 131, 50, 74,
            223, 176, 250, 163, 255, 90, 201, 91, 170, 215,
            252, 86, 184, 99, 153, 161, 56, 12, 172, 22,
            182, 110, 98, 51, 8, 78, 20, 142, 21, 202,
            241, 188, 52, 71, 38, 114, 154, 84, 190, 243,
            159, 152, 30, 1, 143, 108, 40, 221, 88, 53,
            207, 164, 187, 237, 73, 31, 92, 111, 130, 197,
            222, 166, 10, 236, 123, 185, 77, 18, 175, 239,
            96, 225, 106, 76, 33, 240, 212, 17, 133, 231,
            29, 193, 46, 4, 126, 2, 145, 205, 217, 148,
            224, 89, 83, 234, 75, 67, 194, 100, 35, 144,
            102, 167, 13, 246, 180, 104, 55, 66, 174, 94,
            61, 210, 211, 209, 43, 97, 168, 228, 121, 171,
            11, 63, 42, 218, 125, 24, 72, 58, 244, 34,
            140, 115, 151, 107, 15, 199, 183, 203, 119, 158,
            95, 16, 44, 120, 26, 157
    };
    /**
     * Each encoded table has a cache array of the same length; decryptString, decryptInt and
     * decryptLong fill the cache slot at the same index on first use.
     */
    private static final String[] ENCRYPTED_STRINGS;
    private static final String[] DECRYPTED_STRINGS;
    private static final long[] INT_TABLE;
    private static final Integer[] INT_CACHE;
    private static final long[] LONG_TABLE;
    private static final Long[] LONG_CACHE;

    // Decodes the string table and the int/long constant tables before the constants that use them.
    static {
        // Must complete before RESYNC_COOLDOWN_MS and NAMED_CATEGORIES are assigned at the end of
        // this block, because decryptLong and decryptString index into the tables built here.
        try {
            int[] partKeys = {103, 100, 94, 99, 105, 59, 77};
            String[] strings = new String[78];
            int count = 0;
            String blob = "";
            int blobLength = blob.length();
            int partLength = 4;
            int pos = -1;
            int blobKey = 70;
            // Each pass cuts one part of partLength chars and XORs every char with the blob key
            // combined with a key cycling through partKeys by position. The char right after a
            // part gives the next part's length. When the first blob (key 70) is used up, the loop
            // switches to a second blob with key 81 and first part length 5. After that blob it
            // stops.
            while (true) {
                pos++;
                // pos is incremented before the cut, which steps over the length char that ended
                // the previous part (or from -1 to 0 at a blob's start).
                char[] chars = blob.substring(pos, pos + partLength).toCharArray();
                int index = 0;
                do {
                    chars[index] ^= blobKey ^ partKeys[index % 7];
                } while (++index < chars.length);
                strings[count++] = new String(chars).intern();
                pos += partLength;
                if (pos < blobLength) {
                    partLength = blob.charAt(pos);
                } else if (blobKey == 70) {
                    blob = "";
                    blobLength = blob.length();
                    partLength = 5;
                    pos = -1;
                    blobKey = 81;
                } else {
                    break;
                }
            }
            ENCRYPTED_STRINGS = strings;
            DECRYPTED_STRINGS = new String[78];

            long intKey = 8280684250686082115L;
            long[] ints = new long[5];
            int intCount = 0;
            String intBlob = "";
            int intBlobLength = intBlob.length();
            int intOffset = 0;
            boolean secondIntBlob = false;
            // Reads 8-char chunks as big-endian longs XORed with intKey, moving to a second blob
            // once the first is used up and stopping after the second; decryptInt later XORs each
            // entry with its call key.
            while (true) {
                byte[] bytes = intBlob.substring(intOffset, intOffset + 8).getBytes("");
                intOffset += 8;
                ints[intCount++] = readLong(bytes) ^ intKey;
                if (intOffset >= intBlobLength) {
                    if (secondIntBlob) {
                        break;
                    }
                    intBlob = "";
                    intBlobLength = intBlob.length();
                    intOffset = 0;
                    secondIntBlob = true;
                }
            }
            INT_TABLE = ints;
            INT_CACHE = new Integer[5];

            long longKey = 7354933794585056050L;
            long[] longs = new long[2];
            int longCount = 0;
            String longBlob = "";
            int longBlobLength = longBlob.length();
            int longOffset = 0;
            // Same chunk decoding as the int tables, but over a single blob; decryptLong applies a
            // second XOR with each call's key.
            do {
                byte[] bytes = longBlob.substring(longOffset, longOffset + 8).getBytes("");
                longOffset += 8;
                longs[longCount++] = readLong(bytes) ^ longKey;
            } while (longOffset < longBlobLength);
            LONG_TABLE = longs;
            LONG_CACHE = new Long[2];

            RESYNC_COOLDOWN_MS = decryptLong(32112, 3423818659151392140L);
            NAMED_CATEGORIES = java.util.List.of(decryptString(-9816, 26358), decryptString(-9842, 32321),
                    decryptString(-9799, 6177), decryptString(-9845, 17945), decryptString(-9833, -3142),
                    decryptString(-9815, -3514));
        } catch (UnsupportedEncodingException e) {
            // String.getBytes with a charset name declares UnsupportedEncodingException; it is
            // rethrown as an initializer error, so the class fails to load instead of running with
            // partly filled tables.
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Three account types are recognised and any other value, like null, does nothing. The first
     * refreshes the session state and forces a re-read of the equipped file. The second reloads
     * owned ids and forces that re-read. The third just calls loadEquipped, which re-reads only if
     * the file's modification time changed.
     */
    public void applySession(String accountType) {
        if (accountType == null) return;
        if (accountType.equals(decryptString(-9771, -11107))) {
            this.updateSessionState();
            this.lastModifiedEquipped = 0L;
            this.loadEquipped();
        } else if (accountType.equals(decryptString(-9827, -32469))) {
            this.loadOwnedIds();
            this.lastModifiedEquipped = 0L;
            this.loadEquipped();
        } else if (accountType.equals(decryptString(-9812, 13894))) {
            this.loadEquipped();
        }
    }

    /**
     * Both timestamps are reset so the files are re-read even if unchanged, and owned ids load
     * before equipped ones because loadEquipped filters ids against ownedIds.
     */
    public void reload() {
        this.lastModifiedEquipped = 0L;
        this.lastModifiedOwned = 0L;
        this.updateSessionState();
        this.loadOwnedIds();
        this.loadEquipped();
    }

    public void uploadCosmetics(String session, Map<String, Messages.CosmeticItem> items, List<String> equipped) {
        // Returns without action unless TokenVerifier accepts the given session against the
        // current session token.
        if (!TokenVerifier.matchesSession(session, AccountManager.currentSession().jwt())) return;
        JwtUtil jwtUtil = new JwtUtil();
        // Receives both cache files, the session, the items and the equipped list, plus a callback
        // that queues reload on the client thread through Minecraft.execute rather than running it
        // on the calling thread.
        jwtUtil.a(getEquippedCacheFile(), getOwnedCacheFile(), session, items, equipped,
                () -> Minecraft.getInstance().execute(this::reload));
    }

    public void setPreview(String capeId, String hatId, String wingsId, String auraId) {
        // Leaves previewFace null, so the face slot shows nothing while this preview is active.
        setPreviewAll(capeId, hatId, wingsId, auraId, null);
    }

    public void setPreviewAll(String capeId, String hatId, String wingsId, String auraId, String faceId) {
        this.previewCape  = capeId;
        this.previewHat   = hatId;
        this.previewWings = wingsId;
        this.previewAura  = auraId;
        this.previewFace  = faceId;
        this.previewActive = true;
    }

    public void clearPreview() {
        // Only drops the flag; the preview ids stay stored until the next setPreviewAll overwrites
        // them.
        this.previewActive = false;
    }

    public static File getEquippedCacheFile() {
        return cacheFileForSession(decryptString(-9831, 9733));
    }

    public static File getOwnedCacheFile() {
        return cacheFileForSession(decryptString(-9837, 31740));
    }

    /**
     * Any Throwable from the session lookup is swallowed and the token stays null, so cacheFileFor
     * falls back to the name without a subject.
     */
    private static File cacheFileForSession(String base) {
        String currentServer = null;
        try {
            currentServer = AccountManager.currentSession().jwt();
        } catch (Throwable throwable) {
        }
        return cacheFileFor(base, currentServer);
    }

    // The file name carries the session subject when the token has one.
    static File cacheFileFor(String base, String jwt) {
        String filename;
        String sub = extractSubject(jwt);
        if (sub != null && !sub.isEmpty()) {
            // Chars matched by a pattern are removed from the subject before it goes between the
            // base name and a suffix, so the subject decides which file each account uses; a null
            // or empty subject takes the shared suffix in the else branch.
            filename = base + "" + sub.replaceAll(decryptString(-9801, -4992), "") + decryptString(-9772, -20621);
        } else {
            filename = base + decryptString(-9823, -31280);
        }
        return new File(AppDirs.getDataDir(), filename);
    }

    // A changed session generation triggers a reload, but only on the client thread.
    private boolean isEnabled() {
        // Example: with 3 stored and 4 live on the client thread, reload runs, updateSessionState
        // stores 4, and true is returned with fresh data. On another thread false is returned, so
        // every id getter yields null until the client thread catches up.
        int liveGen = AccountManager.sessionGeneration();
        if (liveGen != sessionGeneration) {
            Minecraft mc = Minecraft.getInstance();
            if (mc != null && mc.isSameThread()) {
                reload();
                return true;
            }
            return false;
        }
        return true;
    }

    private void updateSessionState() {
        // The generation is stored before the token is read, so a failing lookup still marks this
        // generation as handled and isEnabled won't retry it.
        sessionGeneration = AccountManager.sessionGeneration();
        try {
            String jwt = AccountManager.currentSession().jwt();
            // An empty token counts as no session; when currentSession() or jwt() throws, both
            // session fields become null, and loadOwnedIds and loadEquipped then reject every
            // file.
            sessionJwt = jwt.isEmpty() ? null : jwt;
            sessionSub = extractSubject(sessionJwt);
        } catch (Exception e) {
            sessionJwt = null;
            sessionSub = null;
        }
        CosmeticCache.clear();
    }

    private void loadOwnedIds() {
        try {
            File ownedFile = getOwnedCacheFile();
            // When no per-session file exists, a fixed file name in the data directory is tried.
            if (!ownedFile.exists()) {
                ownedFile = new File(AppDirs.getDataDir(), decryptString(-9856, 31658));
            }
            // Cleared before the existence check, so a missing file leaves no owned ids; an
            // exception during the array loop leaves only the ids added before it.
            ownedIds.clear();
            if (!ownedFile.exists()) return;
            lastModifiedOwned = ownedFile.lastModified();

            JsonElement rootEl = JsonParser.parseString(Files.readString(ownedFile.toPath(), StandardCharsets.UTF_8));
            if (!rootEl.isJsonObject()) return;

            JsonObject root = rootEl.getAsJsonObject();
            String fileSub = root.has(decryptString(-9808, 25648)) && !root.get(decryptString(-9808, 25648)).isJsonNull()
                    ? root.get(decryptString(-9808, 25648)).getAsString() : null;
            // The file's subject value must equal sessionSub exactly; a null session subject
            // rejects every file, leaving ownedIds empty.
            if (sessionSub == null || !sessionSub.equals(fileSub)) return;

            if (!root.has(decryptString(-9834, -31059)) || !root.get(decryptString(-9797, -13859)).isJsonArray()) return;

            for (JsonElement e : root.get(decryptString(-9797, -13859)).getAsJsonArray()) {
                // Only primitive entries are taken; nested arrays or objects in the list are
                // skipped.
                if (e.isJsonPrimitive()) ownedIds.add(e.getAsString());
            }
        } catch (Exception e) {
            // Errors are only logged, so a broken file leaves ownedIds partly or fully empty
            // instead of failing the caller.
            System.err.println(decryptString(-9826, 11095) + e.getMessage());
        }
    }

    private void loadEquipped() {
        try {
            File equippedFile = getEquippedCacheFile();
            if (!equippedFile.exists()) {
                equippedFile = new File(AppDirs.getDataDir(), decryptString(-9802, -2513));
            }
            // With no file at all, the state is cleared and a resync that honours the cooldown is
            // requested.
            if (!equippedFile.exists()) {
                lastModifiedEquipped = 0L;
                clearEquipped();
                resync();
                return;
            }

            long newModified = equippedFile.lastModified();
            if (newModified == lastModifiedEquipped) return;
            // Updated before parsing, so a file that throws while being parsed is not read again
            // until its modification time changes.
            lastModifiedEquipped = newModified;

            try (FileReader reader = new FileReader(equippedFile)) {
                // Gson returns null for an empty file; getStringValue then returns null and the
                // subject check below rejects it.
                JsonObject root = GSON.fromJson(reader, JsonObject.class);

                String fileSub = getStringValue(root, decryptString(-9844, -2009));
                // A subject mismatch clears state, resets the timestamp so the next call re-reads
                // the file, and forces a resync past the cooldown.
                if (sessionSub == null || !sessionSub.equals(fileSub)) {
                    lastModifiedEquipped = 0L;
                    clearEquipped();
                    resyncIfDue(true);
                    return;
                }

                // A stored signature must match the content, either directly or as derived from the session token.
                String signature = getStringValue(root, decryptString(-9840, 28814));
                // The check runs only when that value is present and non-empty, since
                // getStringValue maps empty strings to null.
                if (signature != null) {
                    // The signed text is the serialized deep copy with one member removed, so the
                    // root object used below is left untouched.
                    JsonObject completeRoot = root.deepCopy();
                    completeRoot.remove(decryptString(-9852, 19257));
                    String rootJsonString = completeRoot.toString();
                    boolean hmacMatches = HmacUtil.a(rootJsonString.getBytes(StandardCharsets.UTF_8), signature);

                    // The second comparison runs only when the first fails and a session token
                    // exists; a null result from JwtUtil.a counts as a mismatch.
                    if (!hmacMatches && sessionJwt != null) {
                        String expected = JwtUtil.a(rootJsonString, sessionJwt);
                        hmacMatches = expected != null && signature.equals(expected);
                    }

                    // A rejected signature clears state and requests a cooldown-limited resync.
                    if (!hmacMatches) {
                        lastModifiedEquipped = 0L;
                        clearEquipped();
                        resync();
                        return;
                    }
                }

                String capeId  = getStringValue(root, decryptString(-9832, -24030));
                String hatId  = getStringValue(root, decryptString(-9768, 15065));
                String wingsId = getStringValue(root, decryptString(-9849, -18106));
                String auraId = getStringValue(root, decryptString(-9819, -31382));
                String faceId = getStringValue(root, decryptString(-9835, 29921));
                String petId  = getStringValue(root, decryptString(-9851, -15407));

                // Capes get two extra ways in besides ownership: an id with a given prefix, or one
                // fixed id; other slots need ownership only.
                equippedCapeId = (capeId != null && (capeId.startsWith(decryptString(-9762, 988))
                        || decryptString(-9838, -6433).equals(capeId) || ownedIds.contains(capeId))) ? capeId : null;
                // HashSet.contains(null) is false, so a missing or empty id leaves the slot empty.
                equippedHatId = ownedIds.contains(hatId) ? hatId : null;
                equippedWingsId = ownedIds.contains(wingsId) ? wingsId : null;
                equippedAuraId = ownedIds.contains(auraId) ? auraId : null;
                equippedFaceId = ownedIds.contains(faceId) ? faceId : null;
                equippedPetId = ownedIds.contains(petId) ? petId : null;
                // Variants, scales and offsets are taken from the file without any ownership
                // check, even when the slot's id was dropped.
                hatVariant = getStringValue(root, decryptString(-9804, -8850));
                wingsVariant = getStringValue(root, decryptString(-9847, 3076));
                capeVariant = getStringValue(root, decryptString(-9828, -6319));
                auraVariant = getStringValue(root, decryptString(-9843, -24044));
                faceVariant = getStringValue(root, decryptString(-9821, -14657));
                petVariant  = getStringValue(root, decryptString(-9761, 3575));

                hatScale = getScaleValue(root, decryptString(-9807, -26239));
                wingsScale = getScaleValue(root, decryptString(-9830, 9705));
                capeScale = getScaleValue(root, decryptString(-9814, -31932));
                auraScale = getScaleValue(root, decryptString(-9848, 26218));
                faceScale = getScaleValue(root, decryptString(-9763, -7465));
                petScale  = getScaleValue(root, decryptString(-9795, 1361));

                hatOffsetX = getFloatValue(root, decryptString(-9775, -12288), 0.0f);
                hatOffsetY = getFloatValue(root, decryptString(-9806, -19577), 0.0f);
                hatOffsetZ = getFloatValue(root, decryptString(-9817, 19144), 0.0f);
                wingsOffsetX = getFloatValue(root, decryptString(-9796, 13628), 0.0f);
                wingsOffsetY = getFloatValue(root, decryptString(-9855, 31597), 0.0f);
                wingsOffsetZ = getFloatValue(root, decryptString(-9764, 399), 0.0f);
                capeOffsetX = getFloatValue(root, decryptString(-9841, 13209), 0.0f);
                capeOffsetY = getFloatValue(root, decryptString(-9803, 54), 0.0f);
                capeOffsetZ = getFloatValue(root, decryptString(-9805, 10149), 0.0f);
                auraOffsetX = getFloatValue(root, decryptString(-9811, 28778), 0.0f);
                auraOffsetY = getFloatValue(root, decryptString(-9839, -23089), 0.0f);
                auraOffsetZ = getFloatValue(root, decryptString(-9853, -14673), 0.0f);
                faceOffsetX = getFloatValue(root, decryptString(-9854, -8250), 0.0f);
                faceOffsetY = getFloatValue(root, decryptString(-9846, -15765), 0.0f);
                faceOffsetZ = getFloatValue(root, decryptString(-9810, -7349), 0.0f);
                petOffsetX = getFloatValue(root, decryptString(-9824, 22862), 0.0f);
                petOffsetY = getFloatValue(root, decryptString(-9829, -846), 0.0f);
                petOffsetZ = getFloatValue(root, decryptString(-9794, 6639), 0.0f);

                // Further worn cosmetics stored under prefixed keys of the equipped cache.
                extraWorn = parseExtraWorn(root, ownedIds);
            }
        } catch (Exception e) {
            System.err.println(decryptString(-9793, 5751) + e.getMessage());
        }
    }

    private void resync() {
        resyncIfDue(false);
    }

    private void resyncIfDue(boolean force) {
        if (sessionJwt == null || sessionJwt.isBlank()) return;
        long now = System.currentTimeMillis();
        if (!force && now - lastResyncAtMs < decryptLong(12511, 9005048549329068066L)) return;
        lastResyncAtMs = now;
        try {
            JwtUtil jwtUtil = new JwtUtil();
            jwtUtil.c(getOwnedCacheFile());
            jwtUtil.a(getEquippedCacheFile(), null);
        } catch (Throwable t) {
            System.err.println(decryptString(-9822, -30037) + t);
        }
    }

    private void clearEquipped() {
        equippedCapeId = null;
        equippedHatId = null;
        equippedWingsId = null;
        equippedAuraId = null;
        equippedFaceId = null;
        equippedPetId = null;
        petVariant = null;
        faceVariant = null;
        auraVariant = null;
        capeVariant = null;
        wingsVariant = null;
        hatVariant = null;
        petScale = 1.0f;
        faceScale = 1.0f;
        auraScale = 1.0f;
        capeScale = 1.0f;
        wingsScale = 1.0f;
        hatScale = 1.0f;
        hatOffsetX = hatOffsetY = hatOffsetZ = 0.0f;
        wingsOffsetX = wingsOffsetY = wingsOffsetZ = 0.0f;
        capeOffsetX = capeOffsetY = capeOffsetZ = 0.0f;
        auraOffsetX = auraOffsetY = auraOffsetZ = 0.0f;
        faceOffsetX = faceOffsetY = faceOffsetZ = 0.0f;
        petOffsetX = petOffsetY = petOffsetZ = 0.0f;
        extraWorn = java.util.Collections.emptyList();
    }

    /**
     * Builds the extra worn cosmetics from the equipped cache as {@link RenderSettings}.
     * A key counts when {@link JwtUtil#c(String)} maps it to a category outside
     * {@link #NAMED_CATEGORIES} and its value is an owned id; variant, scale and offsets
     * are read from keys starting with that key minus its last two characters.
     */
    static java.util.List<RenderSettings> parseExtraWorn(JsonObject root, Set<String> ownedIds) {
        java.util.List<RenderSettings> out = new java.util.ArrayList<>();
        if (root == null) return out;
        // Entries follow the key order of the JsonObject, and a key whose value throws in
        // getStringValue aborts the whole parse inside loadEquipped's catch.
        for (String key : root.keySet()) {
            String category = JwtUtil.c(key);
            if (category == null) continue;
            if (NAMED_CATEGORIES.contains(category)) continue;
            // Dropping the last two chars of the id key gives the prefix used to build the
            // variant, scale and offset key names for the same entry.
            String prefix = key.substring(0, key.length() - 2);
            String ownershipId = getStringValue(root, key);
            if (ownershipId == null || !ownedIds.contains(ownershipId)) continue;

            String variant = getStringValue(root, prefix + decryptString(-9800, 26480));
            float scale = getScaleValue(root, prefix + decryptString(-9798, 23272));
            float offX = getFloatValue(root, prefix + decryptString(-9809, 16797), 0.0f);
            float offY = getFloatValue(root, prefix + decryptString(-9773, 14416), 0.0f);
            float offZ = getFloatValue(root, prefix + decryptString(-9818, -18610), 0.0f);

            out.add(new RenderSettings(category, ownershipId, variant, scale, offX, offY, offZ));
        }
        return out;
    }

    public java.util.List<RenderSettings> getWornCosmetics() {
        // A new list is built on every call, so callers may keep or modify it.
        java.util.List<RenderSettings> out = new java.util.ArrayList<>();
        // Each getter call goes through isEnabled, so the first one may trigger a reload and the
        // later slots then see the fresh data.
        addIfPresent(out, decryptString(-9774, -22335), getHatId(), hatVariant, hatScale, hatOffsetX, hatOffsetY, hatOffsetZ);
        addIfPresent(out, decryptString(-9769, -27828), getWingsId(), wingsVariant, wingsScale, wingsOffsetX, wingsOffsetY, wingsOffsetZ);
        addIfPresent(out, decryptString(-9850, -2390), getCapeId(), capeVariant, capeScale, capeOffsetX, capeOffsetY, capeOffsetZ);
        addIfPresent(out, decryptString(-9836, 4700), getFaceId(), faceVariant, faceScale, faceOffsetX, faceOffsetY, faceOffsetZ);
        addIfPresent(out, decryptString(-9813, -12065), getPetId(), petVariant, petScale, petOffsetX, petOffsetY, petOffsetZ);
        addIfPresent(out, decryptString(-9767, 6609), getAuraId(), auraVariant, auraScale, auraOffsetX, auraOffsetY, auraOffsetZ);

        // When isEnabled is false, every getter above has already returned null, so the result is
        // empty.
        if (isEnabled()) {
            out.addAll(extraWorn);
        }
        return out;
    }

    private static void addIfPresent(java.util.List<RenderSettings> out, String category, String id, String variant,
                                     float scale, float offX, float offY, float offZ) {
        // Null and empty ids are skipped, so a preview with a null id hides that slot.
        if (id == null || id.isEmpty()) return;
        out.add(new RenderSettings(category, id, variant, scale, offX, offY, offZ));
    }

    private static float getScaleValue(JsonObject document, String fieldName) {
        float scale = getFloatValue(document, fieldName, 1.0f);
        // Non-positive values fall back to 1.0: a stored -2 or 0 gives 1.0, while 0.5 stays 0.5.
        return scale > 0.0f ? scale : 1.0f;
    }

    private static float getFloatValue(JsonObject document, String fieldName, float defaultValue) {
        // A missing or JSON-null field returns the default without parsing.
        if (document == null || !document.has(fieldName) || document.get(fieldName).isJsonNull()) return defaultValue;
        try {
            // getAsDouble throws for non-numeric strings, arrays and objects, which the catch
            // turns into the default; the cast to float narrows the value.
            return (float) document.get(fieldName).getAsDouble();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public String getHatVariant() {
        return hatVariant;
    }

    public String getWingsVariant() {
        return wingsVariant;
    }

    public String getCapeVariant() {
        return capeVariant;
    }

    public String getAuraVariant() {
        return auraVariant;
    }

    public String getFaceVariant() {
        return faceVariant;
    }

    public float getHatScale() {
        return hatScale;
    }

    public float getWingsScale() {
        return wingsScale;
    }

    public float getCapeScale() {
        return capeScale;
    }

    public float getAuraScale() {
        return auraScale;
    }

    public float getFaceScale() {
        return faceScale;
    }

    public float getHatOffsetX() {
        return hatOffsetX;
    }

    public float getHatOffsetY() {
        return hatOffsetY;
    }

    public float getHatOffsetZ() {
        return hatOffsetZ;
    }

    public float getWingsOffsetX() {
        return wingsOffsetX;
    }

    public float getWingsOffsetY() {
        return wingsOffsetY;
    }

    public float getWingsOffsetZ() {
        return wingsOffsetZ;
    }

    public float getCapeOffsetX() {
        return capeOffsetX;
    }

    public float getCapeOffsetY() {
        return capeOffsetY;
    }

    public float getCapeOffsetZ() {
        return capeOffsetZ;
    }

    public float getAuraOffsetX() {
        return auraOffsetX;
    }

    public float getAuraOffsetY() {
        return auraOffsetY;
    }

    public float getAuraOffsetZ() {
        return auraOffsetZ;
    }

    public float getFaceOffsetX() {
        return faceOffsetX;
    }

    public float getFaceOffsetY() {
        return faceOffsetY;
    }

    public float getFaceOffsetZ() {
        return faceOffsetZ;
    }

    // Reads a claim from the token's payload part (base64url, padded before decoding).
    private static String extractSubject(String jwt) {
        // Any failure (missing parts, bad base64, non-object JSON, absent claim) returns null,
        // which the callers treat as no subject.
        try {
            if (jwt == null || jwt.isBlank()) return null;
            String[] parts = jwt.split(decryptString(-9776, 21530));
            if (parts.length < 2) return null;

            String middle = parts[1]
                    .replace((char) decryptInt(14279, 1970903091861997475L), (char) decryptInt(27774, 5435691182937676827L))
                    .replace((char) decryptInt(20898, 668483086327554499L), (char) decryptInt(12904, 7287451956971586063L));

            // Pads to a multiple of four: a 10-char part gets (4 - 2) % 4 = 2 pad chars, while a
            // 12-char part gets 0.
            int padding = (4 - (middle.length() % 4)) % 4;
            if (padding > 0) {
                middle = middle + decryptString(-9820, 25153).substring(0, padding);
            }

            byte[] decoded = Base64.getDecoder().decode(middle);
            JsonObject claims = JsonParser.parseString(new String(decoded, StandardCharsets.UTF_8)).getAsJsonObject();
            if (!claims.has(decryptString(-9770, -32337))) return null;
            return claims.get(decryptString(-9825, -25775)).getAsString();
        } catch (Exception e) {
            return null;
        }
    }

    private static String getStringValue(JsonObject document, String fieldName) {
        if (document == null) return null;
        if (!document.has(fieldName)) return null;
        if (document.get(fieldName).isJsonNull()) return null;
        // getAsString throws for arrays and objects; the callers leave that to their own catch
        // blocks.
        String value = document.get(fieldName).getAsString();
        // Empty strings map to null, so an empty value behaves like a missing one everywhere this
        // is used.
        return value.isEmpty() ? null : value;
    }

    public String getCapeId() {
        if (!isEnabled()) return null;
        // While a preview is active, its id is returned even if null, which hides the equipped
        // cape.
        return previewActive ? previewCape : equippedCapeId;
    }

    public String getHatId() {
        if (!isEnabled()) return null;
        return previewActive ? previewHat : equippedHatId;
    }

    public String getWingsId() {
        if (!isEnabled()) return null;
        return previewActive ? previewWings : equippedWingsId;
    }

    public String getAuraId() {
        if (!isEnabled()) return null;
        return previewActive ? previewAura : equippedAuraId;
    }

    public String getFaceId() {
        if (!isEnabled()) return null;
        return previewActive ? previewFace : equippedFaceId;
    }

    public String getPetId() {
        if (!isEnabled()) return null;
        return previewActive ? previewPet : equippedPetId;
    }

    public String getPetVariant() {
        return petVariant;
    }

    public float getPetScale() {
        return petScale;
    }

    public float getPetOffsetX() {
        return petOffsetX;
    }

    public float getPetOffsetY() {
        return petOffsetY;
    }

    public float getPetOffsetZ() {
        return petOffsetZ;
    }

    public boolean hasPet() {
        // Goes through getPetId, so like the other has-methods it can trigger a reload and returns
        // false off the client thread after a session change.
        return getPetId() != null;
    }

    public boolean hasCape() {
        return getCapeId() != null;
    }

    public boolean hasHat() {
        return getHatId() != null;
    }

    public boolean hasWings() {
        return getWingsId() != null;
    }

    public boolean hasFace() {
        return getFaceId() != null;
    }

    public boolean isLoggedIn() {
        // Requires both a current generation and a subject taken from a session token.
        return isEnabled() && sessionSub != null;
    }

    private static long readLong(byte[] bytes) {
        // Joins the first eight bytes in big-endian order; a shorter array throws
        // ArrayIndexOutOfBoundsException.
        return (bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL;
    }

    // Decodes an entry of the string table once and caches it.
    private static String decryptString(int id, int key) {
        // The index is the id XORed with a fixed mask, in 16 bits: an id of -9836 gives 0, and
        // -9816 gives 60.
        int index = (id ^ 0xffffd994) & 0xffff;
        if (DECRYPTED_STRINGS[index] == null) {
            char[] chars = ENCRYPTED_STRINGS[index].toCharArray();
            // The first encoded char picks a byte from STRING_KEY_BYTES, which is subtracted
            // modulo 256 from the low and second-lowest bytes of the key to start the even and odd
            // position keys.
            int tableKey = STRING_KEY_BYTES[chars[0] & 0xff];
            int evenKey = (key & 0xff) - tableKey;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((key & 0xffff) >>> 8) - tableKey;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // After each char is decoded, its position's key is rotated right by 3 within eight
            // bits and XORed with the decoded char, so every char depends on the ones before it at
            // the same parity.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] ^= evenKey;
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] ^= oddKey;
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            DECRYPTED_STRINGS[index] = new String(chars).intern();
        }
        return DECRYPTED_STRINGS[index];
    }

    // Decodes an entry of the int constant table once and caches it.
    private static int decryptInt(int id, long key) {
        // The index mixes the id with the key's low 15 bits and a fixed mask, and the stored value
        // is XORed with the whole key and truncated to int.
        int index = id ^ (int) (key & 0x7fffL) ^ 0x7065;
        if (INT_CACHE[index] == null) {
            INT_CACHE[index] = (int) (INT_TABLE[index] ^ key);
        }
        return INT_CACHE[index];
    }

    // Decodes an entry of the long constant table once and caches it.
    private static long decryptLong(int id, long key) {
        // The index is the id XORed with the key's low 32 bits and a fixed mask, cut to 15 bits;
        // the table entry XORed with the full key gives the value.
        int index = (id ^ (int) key ^ 0x50fc) & 0x7fff;
        if (LONG_CACHE[index] == null) {
            LONG_CACHE[index] = LONG_TABLE[index] ^ key;
        }
        return LONG_CACHE[index];
    }
}
