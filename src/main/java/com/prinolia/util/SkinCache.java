/*
 * Resolves skin image bytes for a player name, preferring a recent copy on disk and otherwise
 * asking remote services through an injected SkinFetcher. loadCachedSkin checks the disk files,
 * then resolveSkin hands one or two lookup tasks to firstResult, which runs each on its own daemon
 * thread and collects SkinResult values from a shared queue under one deadline. Each lookup parses
 * a JSON profile into a ProfileEntry, passes the texture URL through sanitizeUrl, downloads it and
 * accepts the bytes only if isPngData passes. Text literals and numeric constants come from tables
 * filled by the static block and decoded lazily by decrypt, decryptInt and decryptLong, each with
 * a per-slot cache.
 */
package com.prinolia.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Downloads player skins and caches them on disk. Everything here is plain Java; the HTTP
 * access is passed in as a {@link SkinFetcher}.
 *
 * <p>Each cache key maps to files in the cache directory: the skin bytes and the texture URL
 * they were downloaded from.
 *
 * <p>A skin is looked up by name and, when a second value is given, by a second concurrent
 * lookup sent with it as bearer token. Both run behind one shared wait budget. When neither
 * yields a skin or a definite "no skin", the cached texture URL is downloaded again.
 */
public final class SkinCache {

    /**
     * Assigned once in the static block from the number table, after intKeys and intCache are set.
     */
    public static final int MAX_BYTES;

    /** Delays returned by {@link #retryDelay(int)}, one per attempt. */
    private static final long[] RETRY_DELAYS_MS;

    /**
     * Assigned once in the static block from the number table, after longKeys and longCache are
     * set.
     */
    private static final long ATTEMPT_BUDGET_MS;

    private static final long STORED_SKIN_FRESH_MS;

    /**
     * This and the two string constants below are assigned in the static block once the string
     * table and its cache exist.
     */
    private static final String SESSION_PROFILE;

    private static final String SERVICES_PROFILE;

    private static final String TEXTURE_HOST;

    /** Outcome of a skin lookup. */
    public static final class SkinResult {
        /**
         * Non-null exactly when a skin was found, which is what firstResult and resolveSkin test
         * first; every instance built with bytes gets them from downloadSkin, which never returns
         * null bytes that failed isPngData.
         */
        public final byte[] skin;
        /**
         * True only in the shared NO_SKIN instance; firstResult returns it only when every
         * answering lookup reported no skin.
         */
        public final boolean noSkin;
        /**
         * True for NO_SKIN and for a skin downloaded from a URL a profile lookup just returned;
         * false for FAILED, CANNOT_ANSWER and the download from the cached URL in resolveSkin.
         */
        public final boolean fresh;
        /**
         * Sanitized texture URL the bytes came from; saveSkin stores it so a later resolveSkin can
         * download it again. Null in the three shared constants.
         */
        public final String url;

        /**
         * Set when a lookup could not answer. Such results are neither a skin nor a definite
         * "no skin" and are left out when choosing between {@link #FAILED} and {@link #NO_SKIN}.
         */
        final boolean cannotAnswer;

        SkinResult(byte[] skin, boolean noSkin, boolean fresh, String url, boolean cannotAnswer) {
            this.skin = skin;
            this.noSkin = noSkin;
            this.fresh = fresh;
            this.url = url;
            this.cannotAnswer = cannotAnswer;
        }
    }

    /** HTTP access used by {@link #resolveSkin}. */
    public interface SkinFetcher {
        /**
         * Performs an HTTP GET, sending the bearer token when it is not null.
         *
         * @throws IOException on network errors
         */
        FetchResponse fetch(String url, String bearerToken, long remainingBudgetMs) throws IOException;
    }

    /** Status code plus raw response body of an HTTP request. */
    public static final class FetchResponse {
        /**
         * HTTP status, compared by callers against codes from the number table.
         */
        final int status;
        /**
         * Response bytes; httpGet leaves this null for every status but the success code, so
         * callers check status before touching body.
         */
        final byte[] body;

        public FetchResponse(int status, byte[] body) {
            this.status = status;
            this.body = body;
        }
    }

    /**
     * Not instantiable; every member is static.
     */
    private SkinCache() {
    }

    /** Builds the on-disk cache key from the name alone, or from the name and the uuid. */
    public static String buildCacheKey(boolean useUuid, String nickname, String uuid) {
        // A null name or uuid becomes an empty string before normalizing, so neither argument can
        // throw here.
        String normalizedName = normalizeKey(nickname == null ? "" : nickname.replace("", ""));
        String normalizedUuid = normalizeKey(uuid == null ? "" : uuid);
        // With useUuid set the uuid plays no part in the key, and an empty normalized name yields
        // the empty key.
        if (useUuid) {
            if (normalizedName.isEmpty()) return "";
            return decrypt(-15878, -12468) + normalizedName;
        }
        // Without the flag the key is empty only when both parts normalize to empty; an empty name
        // with a uuid gives the prefix followed by the uuid alone.
        if (normalizedName.isEmpty() && normalizedUuid.isEmpty()) return "";
        return decrypt(-15915, -14170) + normalizedName + "" + normalizedUuid;
    }

    /**
     * Trims, lowercases with Locale.ROOT so the key does not depend on the default locale, strips
     * every match of a pattern from the string table, then cuts to a length limit from the number
     * table: a cleaned string longer than the limit keeps only its first limit characters.
     */
    private static String normalizeKey(String v) {
        String cleaned = v.trim().toLowerCase(Locale.ROOT).replaceAll(decrypt(-15935, -9403), "");
        return cleaned.length() > decryptInt(27825, 7212419691330480422L)
                ? cleaned.substring(0, decryptInt(27825, 7212419691330480422L)) : cleaned;
    }

    /**
     * Delay before the given 0-based retry attempt; the last value repeats. Pure.
     */
    public static long retryDelay(int attempt) {
        // Clamps the attempt into the table range: with five delays, attempt -3 reads entry 0 and
        // attempt 9 reads entry 4, so negative and large attempts never index out of bounds.
        int capped = Math.max(0, Math.min(attempt, RETRY_DELAYS_MS.length - 1));
        return RETRY_DELAYS_MS[capped];
    }

    /** Doubling wait before retrying, capped at attempt 2. Pure. */
    public static long backoffDelay(int attempt) {
        // Shifts a base delay left by the attempt clamped to 0..2, giving base, 2×base and 4×base;
        // attempt 7 still gives 4×base and a negative attempt gives base.
        return decryptLong(1066, 5208540116079037485L) << Math.max(0, Math.min(attempt, 2));
    }

    /**
     * Whether the bytes look like a skin image: size within bounds, the expected leading
     * signature bytes, and header dimensions describing a square or a 2:1 image. Pure.
     */
    public static boolean isPngData(byte[] data) {
        // Null and input below the minimum length fail first, before any byte is indexed.
        if (data == null || data.length < decryptInt(16618, 1303307396850582910L)) return false;
        if ((data.length > decryptInt(22420, 1594959149726732806L))) return false;
        // The first byte is masked before comparison; the next three must match table values
        // exactly.
        if ((data[0] & decryptInt(29594, 986714809064666644L)) != decryptInt(14034, 5836458205993005909L)) return false;
        if (data[1] != decryptInt(1593, 308837458287739824L)
                || data[2] != decryptInt(28580, 1483658106694543916L)
                || data[3] != decryptInt(7328, 2581235240783796531L)) return false;
        int width = readIntBigEndian(data, decryptInt(803, 2938930266354402984L));
        int height = readIntBigEndian(data, decryptInt(24750, 467609807044617519L));
        // A width below a table minimum fails; otherwise the height must equal the width or be
        // half of it, so 64 wide by 64 high and 64 wide by 32 high pass while 32 wide by 64 high
        // fails.
        if (width < decryptInt(7182, 2893101777703786888L)) return false;
        return height == width || height * 2 == width;
    }

    /**
     * ORs four consecutive bytes from offset, first byte highest, each masked and shifted by
     * amounts from the number table; the caller must make sure offset+3 lies inside the array.
     */
    private static int readIntBigEndian(byte[] data, int offset) {
        return ((data[offset] & decryptInt(4246, 6381510801256928540L)) << decryptInt(27424, 4049963393579527840L))
                | ((data[offset + 1] & decryptInt(4246, 6381510801256928540L)) << decryptInt(11113, 731576447926267647L))
                | ((data[offset + 2] & decryptInt(4246, 6381510801256928540L)) << decryptInt(8584, 7710854577946125322L))
                | (data[offset + 3] & decryptInt(4246, 6381510801256928540L));
    }

    // ---- pure disk part -----------------------------------------------------

    /** The directory used for disk caching. */
    public static File skinDirectory(File gameDirectory) {
        // Subdirectory of the game directory named by a string table entry; it is not created
        // here, saveSkin creates it on first write.
        return new File(gameDirectory, decrypt(-15895, 11793));
    }

    /**
     * Returns the cached skin bytes, or null when the file is missing, too large or not a
     * valid skin image.
     */
    public static byte[] readCachedSkin(File dir, String cacheKey) {
        // Each cache file is named by the key plus a suffix from the string table; the key is used
        // as the file name unchanged, so callers pass keys from buildCacheKey.
        File pngFile = new File(dir, cacheKey + decrypt(-15901, 15558));
        try {
            // A missing file, a directory or a file over the size limit returns null without
            // reading, and the bytes must also pass isPngData, so a corrupt file is treated like a
            // miss.
            if (!pngFile.isFile() || pngFile.length() > decryptLong(7254, 8718460882289087582L)) return null;
            byte[] bytes = Files.readAllBytes(pngFile.toPath());
            return isPngData(bytes) ? bytes : null;
        } catch (IOException e) {
            // A read failure logs only the exception class and yields null, so the caller falls
            // through to a network lookup.
            System.out.println(decrypt(-15880, -19757) + e.getClass().getSimpleName());
            return null;
        }
    }

    /** Returns the cached texture URL or null. */
    public static String readCachedUrl(File dir, String cacheKey) {
        File urlFile = new File(dir, cacheKey + decrypt(-15896, -21939));
        try {
            // Same pattern as readCachedSkin with its own size limit; surrounding whitespace is
            // trimmed, and the URL is not checked here, resolveSkin runs it through sanitizeUrl.
            if (!urlFile.isFile() || urlFile.length() > decryptLong(12264, 97945774282106862L)) return null;
            return new String(Files.readAllBytes(urlFile.toPath()), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            System.out.println(decrypt(-15911, -1691) + e.getClass().getSimpleName());
            return null;
        }
    }

    /**
     * Stores the skin bytes and the URL, each atomically and each only when not null.
     * Best-effort: disk errors are logged and do not interrupt play.
     */
    public static void saveSkin(File dir, String cacheKey, byte[] png, String url) {
        try {
            // Creates the directory tree first so the temp files in writeAtomically have a parent
            // to go in.
            Files.createDirectories(dir.toPath());
            // The skin is written before the URL; if the skin write throws, the URL write is
            // skipped and the catch logs the exception class.
            if (png != null) writeAtomically(new File(dir, cacheKey + decrypt(-15901, 15558)), png);
            if (url != null) writeAtomically(new File(dir, cacheKey + decrypt(-15909, -22014)),
                    url.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            System.out.println(decrypt(-15933, -21348) + e.getClass().getSimpleName());
        }
    }

    /**
     * The data goes into a temp file in the target's own directory, which is then moved over the
     * target with REPLACE_EXISTING, so the target itself is never opened for writing.
     */
    private static void writeAtomically(File target, byte[] data) throws IOException {
        File tmp = File.createTempFile(target.getName(), decrypt(-15920, 7345), target.getParentFile());
        try {
            Files.write(tmp.toPath(), data);
            Files.move(tmp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            // Removes the temp file if the write or the move threw; after a successful move the
            // temp path no longer exists and this does nothing.
            Files.deleteIfExists(tmp.toPath());
        }
    }

    /** Removes the cache files of the key. */
    public static void deleteCached(File dir, String cacheKey) {
        // Each delete ignores a missing file; if the first delete throws, the second one is not
        // attempted.
        try {
            Files.deleteIfExists(new File(dir, cacheKey + decrypt(-15875, 11910)).toPath());
            Files.deleteIfExists(new File(dir, cacheKey + decrypt(-15909, -22014)).toPath());
        } catch (IOException e) {
            System.out.println(decrypt(-15936, 22743) + e.getClass().getSimpleName());
        }
    }

    // ---- HTTP / parsing -----------------------------------------------------

    /**
     * Returns a recent cached skin, or downloads and caches one. Falls back to the older cached
     * skin when the download fails; returns null when the account has no skin.
     */
    public static byte[] loadCachedSkin(File directory, String nickname) {
        // The true flag keys by name only, so this cache is shared by every uuid of the same name.
        String key = buildCacheKey(true, nickname, "");
        byte[] cached = readCachedSkin(directory, key);
        // A cached skin is returned without any network call only while its file's modification
        // time is younger than an age limit from the number table; saveSkin rewrites the file and
        // so restarts that age.
        if (cached != null && System.currentTimeMillis() - new File(directory, key + decrypt(-15901, 15558)).lastModified()
                < decryptLong(18235, 5066270061945294646L)) {
            return cached;
        }

        // The stale copy's stored URL is passed as the fallback; no uuid is given, so only the
        // name lookup runs.
        SkinResult result = resolveSkin(HTTP, nickname, null, readCachedUrl(directory, key),
                decryptLong(26274, 3710040027976412841L));
        // A definite no-skin answer returns null even when an older copy is on disk; the disk
        // files are left in place.
        if (result.noSkin) return null;
        // On failure the stale cached bytes, possibly null, are returned instead.
        if (result.skin == null) return cached;
        // Only newly downloaded bytes reach the disk, together with the sanitized URL they came
        // from.
        saveSkin(directory, key, result.skin, result.url);
        return result.skin;
    }

    /**
     * Runs the name lookup and, when {@code uuid} is given, the second lookup concurrently.
     * Without a skin or a definite "no skin" the cached texture URL is downloaded again.
     */
    public static SkinResult resolveSkin(SkinFetcher http, String nickname, String uuid,
                                         String cachedTextureUrl, long budgetMillis) {
        // The name lookup always runs; the second task is added only for a non-empty uuid, so
        // firstResult waits for one or two results.
        List<Callable<SkinResult>> tasks = new ArrayList<Callable<SkinResult>>();
        tasks.add(() -> fetchProfileSkin(http, nickname, budgetMillis));
        if (uuid != null && !uuid.isEmpty()) {
            tasks.add(() -> fetchSkinByUuid(http, nickname, uuid, budgetMillis));
        }
        // Each fetch gets budgetMillis, while the shared wait is budgetMillis times a factor from
        // the number table.
        SkinResult result = firstResult(tasks, budgetMillis * decryptLong(16570, 6932056782611417278L));
        // A found skin or NO_SKIN ends here; firstResult returns FAILED both on failure and when
        // only CANNOT_ANSWER came back, and both cases go on to the cached URL.
        if (result.skin != null || result.noSkin) return result;

        // The caller-supplied cached URL is sanitized again before use; null or rejected gives
        // FAILED.
        String safeCachedUrl = sanitizeUrl(cachedTextureUrl);
        if (safeCachedUrl == null) return FAILED;
        byte[] fallbackSkin = downloadSkin(http, safeCachedUrl, budgetMillis);
        if (fallbackSkin == null) return FAILED;
        // The fallback is marked not fresh, and since it runs outside firstResult it is bounded
        // only by the fetch's own budget.
        return new SkinResult(fallbackSkin, false, false, safeCachedUrl, false);
    }

    /**
     * Runs several lookups concurrently and returns the first one that yields a skin. Returns
     * {@link #NO_SKIN} only when every lookup that answered reported no skin, and
     * {@link #FAILED} otherwise or when the time budget runs out. Late results are ignored.
     */
    static SkinResult firstResult(List<Callable<SkinResult>> tasks, long remainingBudgetMillis) {
        // Unbounded queue: a worker finishing after this method returned still adds without
        // blocking, and its result is never read.
        BlockingQueue<SkinResult> results = new LinkedBlockingQueue<SkinResult>();
        for (Callable<SkinResult> task : tasks) {
            // Daemon threads, so a lookup still waiting on the network does not keep the JVM
            // alive; runSafely turns any Exception into FAILED, so each worker normally adds
            // exactly one result.
            Thread worker = new Thread(() -> results.add(runSafely(task)), decrypt(-15877, -21074));
            worker.setDaemon(true);
            worker.start();
        }

        List<SkinResult> fallbacks = new ArrayList<SkinResult>();
        // One deadline for all polls: each poll waits only for the time left, and once it has
        // passed poll returns at once, with null if nothing is queued.
        long deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(remainingBudgetMillis);
        try {
            // At most tasks.size() results are awaited; the first one carrying a skin wins
            // immediately, even while other tasks still run.
            for (int remaining = tasks.size(); remaining > 0; remaining--) {
                SkinResult result = results.poll(deadline - System.nanoTime(), TimeUnit.NANOSECONDS);
                if (result == null) return FAILED;
                if (result.skin != null) return result;
                // CANNOT_ANSWER results are dropped here; FAILED and NO_SKIN are kept to decide
                // the outcome.
                if (!result.cannotAnswer) fallbacks.add(result);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can see it, then gives up with FAILED.
            Thread.currentThread().interrupt();
            return FAILED;
        }

        // NO_SKIN plus CANNOT_ANSWER gives NO_SKIN; NO_SKIN plus FAILED gives FAILED; two
        // CANNOT_ANSWER leave the list empty and give FAILED.
        if (fallbacks.isEmpty()) return FAILED;
        for (SkinResult result : fallbacks) if (!result.noSkin) return FAILED;
        return NO_SKIN;
    }

    /**
     * Turns every Exception, including an IOException thrown by the fetch methods, into FAILED and
     * logs only its class name. An Error is not caught; that worker then adds nothing and
     * firstResult waits out the deadline for its slot.
     */
    private static SkinResult runSafely(Callable<SkinResult> task) {
        try {
            return task.call();
        } catch (Exception e) {
            System.out.println(decrypt(-15892, -24291) + e.getClass().getSimpleName());
            return FAILED;
        }
    }

    /** No usable answer: a lookup or download failed. */
    public static final SkinResult FAILED = new SkinResult(null, false, false, null, false);

    /** The account has no skin. */
    public static final SkinResult NO_SKIN = new SkinResult(null, true, true, null, false);

    /** A lookup that could not answer; neither a found skin nor a definite "no skin". */
    private static final SkinResult CANNOT_ANSWER = new SkinResult(null, false, false, null, true);

    /** The real HTTP implementation. */
    public static final SkinFetcher HTTP = SkinCache::httpGet;

    /**
     * No bearer token is sent for texture downloads. Bytes are returned only for the success
     * status and a body passing isPngData; any other response, and an IOException, give null.
     */
    private static byte[] downloadSkin(SkinFetcher http, String textureUrl, long budgetMillis) {
        try {
            FetchResponse response = http.fetch(textureUrl, null, budgetMillis);
            return response.status == decryptInt(2664, 8243739013592993789L) && isPngData(response.body)
                    ? response.body : null;
        } catch (IOException e) {
            System.out.println(decrypt(-15905, -24132) + e.getClass().getSimpleName());
            return null;
        }
    }

    /**
     * Fetches a profile with {@code uuid} sent as bearer token. Two status codes mean the lookup
     * cannot answer ({@code CANNOT_ANSWER}); any other failure is {@code FAILED}. A returned
     * profile is only accepted for the given name.
     */
    private static SkinResult fetchSkinByUuid(SkinFetcher http, String nickname, String uuid, long fetchBudgetMs) throws IOException {
        // Sends the uuid as bearer token to a fixed URL from the string table, unlike the name
        // lookup, which puts the name into the URL.
        FetchResponse response = http.fetch(decrypt(-15902, -6406), uuid, fetchBudgetMs);
        // These two statuses produce CANNOT_ANSWER, which firstResult ignores, so they cannot turn
        // a NO_SKIN from the name lookup into FAILED.
        if (response.status == decryptInt(13615, 104047425961291946L)
                || response.status == decryptInt(17291, 5023158919996966408L)) {
            return CANNOT_ANSWER;
        }
        // Any other non-success status or a missing body is FAILED; an IOException from fetch
        // propagates to runSafely, which also gives FAILED.
        if (response.status != decryptInt(2664, 8243739013592993789L) || response.body == null) return FAILED;
        // parseProfileJson returns UNREADABLE when the profile names someone else, and
        // parseProfileAndFetch turns that into FAILED.
        return parseProfileAndFetch(http, parseProfileJson(bodyText(response), nickname), fetchBudgetMs);
    }

    /**
     * Decodes the whole body as UTF-8; callers check body for null first.
     */
    private static String bodyText(FetchResponse response) {
        return new String(response.body, StandardCharsets.UTF_8);
    }

    private static SkinResult fetchProfileSkin(SkinFetcher http, String nickname, long fetchBudgetMs) throws IOException {
        // The name is appended to the URL prefix exactly as given, without encoding.
        FetchResponse response = http.fetch(decrypt(-15900, 20715) + nickname, null, fetchBudgetMs);
        // One status from the table is a definite no-skin answer; any status other than the
        // expected success code is logged with its number and gives FAILED.
        if (response.status == decryptInt(11789, 7436283718801877897L)) return NO_SKIN;
        if (response.status != decryptInt(16638, 4944790537374500211L) || response.body == null) {
            System.out.println(decrypt(-15908, 9207) + response.status);
            return FAILED;
        }
        return parseProfileAndFetch(http, parseProfile(bodyText(response)), fetchBudgetMs);
    }

    /** Resolves a looked-up entry: failure, no skin, or an immediate download. */
    private static SkinResult parseProfileAndFetch(SkinFetcher http, ProfileEntry entry, long fetchBudgetMs) {
        // An unparsed entry gives FAILED, a parsed entry with null URL gives NO_SKIN, a URL that
        // sanitizeUrl rejects or a failed download gives FAILED; otherwise the fresh result
        // carries the sanitized URL, which is what saveSkin later stores.
        if (!entry.parsed) return FAILED;
        if (entry.url == null) return NO_SKIN;
        String safeUrl = sanitizeUrl(entry.url);
        if (safeUrl == null) return FAILED;
        byte[] png = downloadSkin(http, safeUrl, fetchBudgetMs);
        if (png == null) return FAILED;
        return new SkinResult(png, false, true, safeUrl, false);
    }

    /**
     * Parses a profile response whose matching property holds Base64-encoded JSON with the
     * texture URL. A profile without such a property has no skin.
     */
    static ProfileEntry parseProfile(String json) {
        try {
            // Malformed JSON, a member of the wrong type or bad Base64 throws a RuntimeException,
            // which the catch turns into UNREADABLE.
            JsonObject root = new JsonParser().parse(json).getAsJsonObject();
            // A missing property list means the response is unreadable, not that there is no skin.
            if (!root.has(decrypt(-15883, 10051))) return UNREADABLE;
            for (JsonElement element : root.getAsJsonArray(decrypt(-15903, -31121))) {
                JsonObject property = element.getAsJsonObject();
                if (!property.has(decrypt(-15879, -15751))) continue;
                // The first property whose name matches decides the result; later properties are
                // never looked at.
                if (!decrypt(-15898, -23553).equals(property.get(decrypt(-15912, -433)).getAsString())) continue;
                // The value is Base64 text that decodes to a second JSON document, parsed here for
                // its texture object.
                String valueJson = new String(Base64.getDecoder().decode(
                        property.get(decrypt(-15916, -6094)).getAsString()), StandardCharsets.UTF_8);
                JsonObject textures = new JsonParser().parse(valueJson).getAsJsonObject()
                        .getAsJsonObject(decrypt(-15886, -31285));
                if (textures == null) return UNREADABLE;
                JsonObject skin = textures.getAsJsonObject(decrypt(-15882, -9725));
                // A textures object without a skin entry is a definite no-skin, while a skin entry
                // lacking the URL member is unreadable.
                if (skin == null) return new ProfileEntry(true, null);
                if (skin.has(decrypt(-15913, -24336))) {
                    return new ProfileEntry(true, skin.get(decrypt(-15893, 16418)).getAsString());
                }
                return UNREADABLE;
            }
            // No matching property: the account has no skin, a definite answer.
            return new ProfileEntry(true, null);
        } catch (RuntimeException e) {
            System.out.println(decrypt(-15889, 21979) + e.getClass().getSimpleName());
            return UNREADABLE;
        }
    }

    /** Outcome of a profile lookup. */
    static final class ProfileEntry {
        /**
         * False when the response could not be read; parseProfileAndFetch maps this to FAILED.
         */
        final boolean parsed;
        /**
         * Texture URL as found, before sanitizing; null together with parsed set means the account
         * has no skin.
         */
        final String url;

        ProfileEntry(boolean parsed, String url) {
            this.parsed = parsed;
            this.url = url;
        }
    }

    /**
     * Shared unparsed entry returned for every unreadable response.
     */
    private static final ProfileEntry UNREADABLE = new ProfileEntry(false, null);

    /** Parses a profile response that lists its skins directly, accepted only for the given name. */
    static ProfileEntry parseProfileJson(String json, String nickname) {
        try {
            JsonObject root = new JsonParser().parse(json).getAsJsonObject();
            // The profile must carry its name member; without it the entry is unreadable.
            if (!root.has(decrypt(-15890, -7562))) return UNREADABLE;
            // The profile must belong to the name that was asked for.
            if (!root.get(decrypt(-15910, 1641)).getAsString().replace("", "")
                    .equalsIgnoreCase(nickname)) {
                return UNREADABLE;
            }
            if (!root.has(decrypt(-15873, 22243))) return UNREADABLE;
            // The first entry whose type member matches, ignoring case, decides; a matching entry
            // without the URL member is unreadable rather than skipped.
            for (JsonElement element : root.getAsJsonArray(decrypt(-15891, 29792))) {
                JsonObject property = element.getAsJsonObject();
                if (!property.has(decrypt(-15897, -21942))) continue;
                if (!decrypt(-15904, -15725).equalsIgnoreCase(property.get(decrypt(-15888, 26206)).getAsString())) continue;
                if (!property.has(decrypt(-15893, 16418))) return UNREADABLE;
                return new ProfileEntry(true, property.get(decrypt(-15893, 16418)).getAsString());
            }
            // No matching entry: the account holds no skin, a definite answer.
            return new ProfileEntry(true, null);
        } catch (RuntimeException e) {
            System.out.println(decrypt(-15881, 24775) + e.getClass().getSimpleName());
            return UNREADABLE;
        }
    }

    /**
     * Accepts only a URL with one of the allowed schemes and the allowed host, rebuilt from its
     * raw path; returns null otherwise.
     */
    static String sanitizeUrl(String url) {
        try {
            if (url == null || url.isEmpty()) return null;
            // URI.create throws IllegalArgumentException on bad syntax, which the catch turns into
            // a rejection.
            URI uri = URI.create(url.trim());
            // getScheme is null for a relative reference, and equalsIgnoreCase(null) is false, so
            // such input is rejected.
            boolean schemeAllowed = decrypt(-15917, -23029).equalsIgnoreCase(uri.getScheme())
                    || decrypt(-15914, 19973).equalsIgnoreCase(uri.getScheme());
            if (!schemeAllowed) return null;
            // The host must equal one table value, ignoring case; a null host fails the same way.
            if (!decrypt(-15899, 28201).equalsIgnoreCase(uri.getHost())) return null;
            String path = uri.getRawPath();
            // Opaque URIs have no raw path and are rejected.
            if (path == null) return null;
            // The result is a fixed prefix plus the raw path only, so any query, fragment, port or
            // user info of the input is dropped; a matching URL ending in ?x=1 comes back without
            // ?x=1.
            return decrypt(-15876, 32109) + uri.getRawPath();
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // ---- real HTTP ----------------------------------------------------------

    private static FetchResponse httpGet(String url, String bearerToken, long fetchBudgetMs) throws IOException {
        // The deadline is taken before connecting, so time spent connecting counts against the
        // body read in readLimited.
        long deadline = System.currentTimeMillis() + fetchBudgetMs;
        // The bearer token is sent only when one is given; texture downloads pass none.
        HttpURLConnection connection =
                (HttpURLConnection) new URL(url).openConnection();
        try {
            // Each timeout gets the whole budget on its own; a single blocking read is limited by
            // the read timeout, not by the deadline.
            connection.setConnectTimeout((int) fetchBudgetMs);
            connection.setReadTimeout((int) fetchBudgetMs);
            // Redirects are not followed, so a redirect comes back as a non-success status with a
            // null body.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty(decrypt(-15907, -21254), decrypt(-15885, -11753));
            if (bearerToken != null) {
                connection.setRequestProperty(decrypt(-15918, 209), decrypt(-15874, -30493) + bearerToken);
            }
            int status = connection.getResponseCode();
            // Non-success responses skip reading the body entirely.
            if (status != decryptInt(2664, 8243739013592993789L)) return new FetchResponse(status, null);
            try (InputStream in = connection.getInputStream()) {
                return new FetchResponse(status, readLimited(in, deadline));
            }
        } finally {
            // Runs after an exception as well as after a normal return.
            connection.disconnect();
        }
    }

    /** Reads the whole stream, failing when it grows past the size cap or the deadline passes. */
    private static byte[] readLimited(InputStream in, long deadline) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[decryptInt(5449, 7666795952311750854L)];
        int read;
        // Both checks run after each chunk is appended, so the output may pass the cap by up to
        // one buffer before the IOException, and a deadline passing during a read is noticed only
        // once that read returns.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            if (out.size() > decryptInt(18902, 3837840285625945178L)) throw new IOException(decrypt(-15894, -27605));
            if (System.currentTimeMillis() > deadline) throw new IOException(decrypt(-15884, 23649));
        }
        return out.toByteArray();
    }

    // ---- string and number tables -------------------------------------------

    private static final String[] encryptedStrings;
    private static final String[] stringCache;
    private static final long[] intKeys;
    private static final Integer[] intCache;
    private static final long[] longKeys;
    private static final Long[] longCache;

    static {
        // Field initializers above this block, such as FAILED and UNREADABLE, run first in textual
        // order and need no tables.
        try {
            // Strings are unpacked from two packed sources into one 51-slot array; the second call
            // continues at the count returned by the first.
            String[] strings = new String[51];
            int count = unpackStrings("", 8, strings, 0);
            unpackStrings("", 4, strings, count);
            // The table and its cache must be assigned before the decrypt calls below, which read
            // both.
            encryptedStrings = strings;
            stringCache = new String[51];
            SESSION_PROFILE = decrypt(-15887, 32142);
            TEXTURE_HOST = decrypt(-15919, 9233);
            SERVICES_PROFILE = decrypt(-15906, 1182);

            // Same pattern for 23 int slots and then 13 long slots; each constant is read only
            // after its table and cache are set.
            long[] ints = new long[23];
            count = unpackLongs("", 6990124263046592908L, ints, 0);
            unpackLongs("", 6990124263046592908L, ints, count);
            intKeys = ints;
            intCache = new Integer[23];
            MAX_BYTES = decryptInt(18094, 1530835429052121919L);

            long[] longs = new long[13];
            count = unpackLongs("", 55395735168683724L, longs, 0);
            unpackLongs("", 55395735168683724L, longs, count);
            longKeys = longs;
            longCache = new Long[13];
            STORED_SKIN_FRESH_MS = decryptLong(17375, 5380320724948683731L);
            ATTEMPT_BUDGET_MS = decryptLong(29982, 8551603657652911380L);
            // Five retry delays; retryDelay clamps its index to these entries.
            RETRY_DELAYS_MS = new long[]{
                    decryptLong(1948, 7403079655082512274L),
                    decryptLong(23755, 910705419695264964L),
                    decryptLong(31057, 8545164906725781840L),
                    decryptLong(318, 880217523269978423L),
                    decryptLong(23184, 865232658206823061L)
            };
        } catch (UnsupportedEncodingException e) {
            // unpackLongs declares UnsupportedEncodingException for its charset lookup; rethrowing
            // here makes class loading fail rather than leave final fields unset.
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Splits a packed string into chunks, each preceded by its length (the first one is
     * implicit), XORs every chunk with the key and stores the results from {@code count} on.
     */
    private static int unpackStrings(String packed, int key, String[] into, int count) {
        // Position starts at -1 so the increment at the top of the loop lands on 0 for the first
        // chunk, whose length is the char ';' (59); each later chunk begins one past its length
        // char. So the first chunk is chars 0 to 58, char 59 holds the next length, and that chunk
        // starts at 60.
        int length = packed.length();
        char chunkLength = ';';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int i = 0;
            do {
                // Each char is XORed with the fixed key combined with a per-position value that
                // repeats every seven chars.
                chars[i] = (char) (chars[i] ^ (key ^ charKey(i)));
                i++;
            } while (i < chars.length);
            // Interned, so equal table strings share one instance.
            into[count++] = new String(chars).intern();
            position += chunkLength;
            // Stops once the position reaches the end; the returned count is where the next call
            // continues.
            if (position >= length) return count;
            chunkLength = packed.charAt(position);
        }
    }

    /**
     * Seven per-position values used in turn, so position 7 reuses the value of position 0.
     */
    private static int charKey(int position) {
        switch (position % 7) {
            case 0: return 14;
            case 1: return 3;
            case 2: return 93;
            case 3: return 125;
            case 4: return 65;
            case 5: return 91;
            default: return 96;
        }
    }

    /** Reads big-endian 8-byte groups of a packed string, XORed with the mask. */
    private static int unpackLongs(String packed, long mask, long[] into, int count) throws UnsupportedEncodingException {
        // Each 8-char group is turned into bytes with the named charset, combined high byte first
        // and XORed with the mask; bytes 0 0 0 0 0 0 1 0 give 256 before the mask.
        int length = packed.length();
        int position = 0;
        // A do-while, so at least one group is read; the input length must be a multiple of eight
        // for each substring to fit.
        do {
            byte[] bytes = packed.substring(position, position + 8).getBytes("");
            position += 8;
            long value = (bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
                    | (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
                    | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                    | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL;
            into[count++] = value ^ mask;
        } while (position < length);
        return count;
    }

    /**
     * An id maps to a slot by XOR with a constant, keeping the low 16 bits; an id whose low 16
     * bits are 0xC1F3 reads slot 2. Only the first call per slot decodes, using the seed for its
     * starting keys; later calls return the cached string whatever seed they pass.
     */
    private static String decrypt(int id, int seed) {
        int index = (id ^ 0xffffc1f1) & 0xffff;
        if (stringCache[index] == null) {
            char[] chars = encryptedStrings[index].toCharArray();
            // The low byte of the first char picks a table value, which is subtracted from each
            // seed byte modulo 256; a seed low byte of 10 and a table value of 30 give evenKey
            // 236.
            int key = stringKey(chars[0] & 0xff);
            int evenKey = (seed & 0xff) - key;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((seed & 0xffff) >>> 8) - key;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions use separate running keys; after each char the key is rotated
            // right by three within eight bits and XORed with the decoded char, so each output
            // depends on every earlier char of the same parity. A key of 1 rotates to 32.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            // Filled without locking; two threads may decode the same slot, and both produce equal
            // interned strings.
            stringCache[index] = new String(chars).intern();
        }
        return stringCache[index];
    }

    /**
     * Gives a byte value for each selector 0 to 254; selector 255, the only other value the masked
     * caller can pass, falls to the default.
     */
    private static int stringKey(int selector) {
        switch (selector) {
            case 0: return 50;
            case 1: return 174;
            case 2: return 30;
            case 3: return 13;
            case 4: return 198;
            case 5: return 191;
            case 6: return 91;
            case 7: return 197;
            case 8: return 168;
            case 9: return 12;
            case 10: return 110;
            case 11: return 137;
            case 12: return 153;
            case 13: return 145;
            case 14: return 22;
            case 15: return 148;
            case 16: return 44;
            case 17: return 59;
            case 18: return 147;
            case 19: return 190;
            case 20: return 132;
            case 21: return 79;
            case 22: return 60;
            case 23: return 47;
            case 24: return 89;
            case 25: return 214;
            case 26: return 84;
            case 27: return 237;
            case 28: return 140;
            case 29: return 16;
            case 30: return 58;
            case 31: return 218;
            case 32: return 208;
            case 33: return 123;
            case 34: return 87;
            case 35: return 40;
            case 36: return 116;
            case 37: return 99;
            case 38: return 63;
            case 39: return 26;
            case 40: return 182;
            case 41: return 196;
            case 42: return 46;
            case 43: return 146;
            case 44: return 100;
            case 45: return 222;
            case 46: return 155;
            case 47: return 246;
            case 48: return 77;
            case 49: return 144;
            case 50: return 29;
            case 51: return 163;
            case 52: return 112;
            case 53: return 83;
            case 54: return 14;
            case 55: return 220;
            case 56: return 215;
            case 57: return 250;
            case 58: return 102;
            case 59: return 128;
            case 60: return 120;
            case 61: return 192;
            case 62: return 107;
            case 63: return 88;
            case 64: return 24;
            case 65: return 1;
            case 66: return 96;
            case 67: return 171;
            case 68: return 41;
            case 69: return 125;
            case 70: return 225;
            case 71: return 20;
            case 72: return 32;
            case 73: return 202;
            case 74: return 17;
            case 75: return 39;
            case 76: return 248;
            case 77: return 121;
            case 78: return 194;
            case 79: return 227;
            case 80: return 209;
            case 81: return 158;
            case 82: return 180;
            case 83: return 42;
            case 84: return 122;
            case 85: return 54;
            case 86: return 75;
            case 87: return 43;
            case 88: return 138;
            case 89: return 164;
            case 90: return 186;
            case 91: return 56;
            case 92: return 74;
            case 93: return 113;
            case 94: return 67;
            case 95: return 94;
            case 96: return 210;
            case 97: return 216;
            case 98: return 181;
            case 99: return 92;
            case 100: return 199;
            case 101: return 103;
            case 102: return 217;
            case 103: return 73;
            case 104: return 231;
            case 105: return 53;
            case 106: return 49;
            case 107: return 69;
            case 108: return 62;
            case 109: return 232;
            case 110: return 152;
            case 111: return 48;
            case 112: return 235;
            case 113: return 149;
            case 114: return 157;
            case 115: return 204;
            case 116: return 15;
            case 117: return 23;
            case 118: return 0;
            case 119: return 244;
            case 120: return 211;
            case 121: return 70;
            case 122: return 9;
            case 123: return 111;
            case 124: return 251;
            case 125: return 98;
            case 126: return 136;
            case 127: return 76;
            case 128: return 52;
            case 129: return 255;
            case 130: return 27;
            case 131: return 151;
            case 132: return 233;
            case 133: return 219;
            case 134: return 185;
            case 135: return 224;
            case 136: return 177;
            case 137: return 206;
            case 138: return 193;
            case 139: return 28;
            case 140: return 236;
            case 141: return 172;
            case 142: return 118;
            case 143: return 234;
            case 144: return 150;
            case 145: return 166;
            case 146: return 5;
            case 147: return 124;
            case 148: return 239;
            case 149: return 80;
            case 150: return 160;
            case 151: return 241;
            case 152: return 126;
            case 153: return 33;
            case 154: return 78;
            case 155: return 82;
            case 156: return 165;
            case 157: return 249;
            case 158: return 253;
            case 159: return 21;
            case 160: return 129;
            case 161: return 34;
            case 162: return 159;
            case 163: return 4;
            case 164: return 101;
            case 165: return 252;
            case 166: return 226;
            case 167: return 8;
            case 168: return 238;
            case 169: return 223;
            case 170: return 176;
            case 171: return 162;
            case 172: return 131;
            case 173: return 229;
            case 174: return 154;
            case 175: return 242;
            case 176: return 18;
            case 177: return 10;
            case 178: return 61;
            case 179: return 175;
            case 180: return 167;
            case 181: return 19;
            case 182: return 134;
            case 183: return 3;
            case 184: return 173;
            case 185: return 106;
            case 186: return 71;
            case 187: return 57;
            case 188: return 38;
            case 189: return 114;
            case 190: return 25;
            case 191: return 85;
            case 192: return 161;
            case 193: return 66;
            case 194: return 221;
            case 195: return 205;
            case 196: return 35;
            case 197: return 45;
            case 198: return 247;
            case 199: return 184;
            case 200: return 109;
            case 201: return 31;
            case 202: return 207;
            case 203: return 178;
            case 204: return 127;
            case 205: return 245;
            case 206: return 133;
            case 207: return 86;
            case 208: return 189;
            case 209: return 117;
            case 210: return 183;
            case 211: return 188;
            case 212: return 240;
            case 213: return 187;
            case 214: return 97;
            case 215: return 230;
            case 216: return 169;
            case 217: return 7;
            case 218: return 36;
            case 219: return 130;
            case 220: return 11;
            case 221: return 37;
            case 222: return 228;
            case 223: return 179;
            case 224: return 93;
            case 225: return 2;
            case 226: return 105;
            case 227: return 254;
            case 228: return 142;
            case 229: return 135;
            case 230: return 119;
            case 231: return 170;
            case 232: return 139;
            case 233: return 68;
            case 234: return 195;
            case 235: return 95;
            case 236: return 200;
            case 237: return 212;
            case 238: return 156;
            case 239: return 72;
            case 240: return 201;
            case 241: return 203;
            case 242: return 243;
            case 243: return 51;
            case 244: return 81;
            case 245: return 115;
            case 246: return 90;
            case 247: return 108;
            case 248: return 213;
            case 249: return 64;
            case 250: return 65;
            case 251: return 143;
            case 252: return 141;
            case 253: return 55;
            case 254: return 6;
            default: return 104;
        }
    }

    /**
     * The slot comes from the id, the low 15 bits of the seed and a constant; the value is the
     * stored key XORed with the seed and truncated to int, cached per slot so later calls skip the
     * XOR.
     */
    private static int decryptInt(int id, long seed) {
        int index = id ^ (int) (seed & 0x7fffL) ^ 0x4587;
        if (intCache[index] == null) {
            intCache[index] = (int) (intKeys[index] ^ seed);
        }
        return intCache[index];
    }

    /**
     * Same scheme for longs: the slot comes from the id, the seed's low 32 bits and a constant,
     * masked to 15 bits, and the full 64-bit seed is XORed into the value.
     */
    private static long decryptLong(int id, long seed) {
        int index = (id ^ (int) seed ^ 0x480d) & 0x7fff;
        if (longCache[index] == null) {
            longCache[index] = longKeys[index] ^ seed;
        }
        return longCache[index];
    }
}
