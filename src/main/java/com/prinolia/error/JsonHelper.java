/*
 * Validates and extracts string, list and object fields from Gson JsonObjects, throwing
 * ClientException when a field has the wrong JSON shape or fails a character check, and converts
 * between bytes and fixed-length hex strings. The require methods build on optString and the
 * character screen in isHexString, while the fixed-length hex checks all go through isHexOfLength.
 * Every numeric limit comes from constant(), which reads a table filled by the static initializer,
 * so TABLE and CACHE must be set before any constant is read.
 */
package com.prinolia.error;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;

public final class JsonHelper {
    /**
     * These three public limits are assigned at the end of the static initializer, after the table
     * they are read from exists.
     */
    public static final int MAX_TEXT_LENGTH;
    public static final int REQUEST_ID_HEX_LENGTH;
    public static final int INSTANCE_HEX_LENGTH;
    private JsonHelper() {
    }
    /**
     * Null, a string over the length limit, or any character below a lower bound or equal to one
     * excluded character all give false; an empty string passes.
     */
    public static boolean isHexString(final String value) {
    if (value == null) {
    return false;
    }
    if (value.length() > constant(25732, 8742998426898059351L)) {
    return false;
    }
    for (int i = 0; i < value.length(); i++) {
    final char c = value.charAt(i);
    if ((c < constant(15880, 6068624067550874329L)) || (c == constant(24472, 7521130399251163970L))) {
    return false;
    }    }
    return true;
    }
    public static boolean isHexOfLength(final String value, final int length) {
    if (value == null || value.length() != length) {
    return false;
    }
    for (int i = 0; i < value.length(); i++) {
    final char c = value.charAt(i);
    // A character passes if it lies in either of two inclusive ranges; the nested tests reject it
    // only when both miss.
    if (!((c >= constant(8969, 6346156023056340953L)) && (c <= constant(22250, 8557655439367070263L)))) {
    if (!((c >= constant(21146, 4966786549768840776L)) && (c <= constant(13614, 2650141558923887099L)))) {
    return false;
    }
    }    }
    return true;
    }
    public static boolean isRequestIdHex(final String value) {
    return (isHexOfLength(value, constant(1157, 5872577478444822622L)));
    }
    public static boolean isInstanceIdHex(final String value) {
    return (isHexOfLength(value, constant(24299, 56675796699834930L)));
    }
    public static String toHex(final byte[] bytes) {
    return (HexFormat.of().formatHex(bytes));
    }
    public static String normalizeHex(final String value) {
    // Null becomes the empty string rather than null; lower-casing with Locale.ROOT keeps the
    // result independent of the default locale.
    return (value == null ? "" : value.replace("", "").trim()).toLowerCase(Locale.ROOT);
    }
    public static byte[] decodeHex(final String hex) {
    // Input of any other length or with a bad character yields null instead of an exception, so
    // callers must check for null.
    return (isHexOfLength(hex, constant(7278, 2822632460967061686L)) ? HexFormat.of().parseHex(hex) : null);
    }
    /**
     * Numbers, booleans, objects, arrays and JSON null all yield null, the same as a missing key.
     */
    public static String optString(final JsonObject object, final String key) {
    final JsonElement element = object.get(key);
    if ((element == null) || !(element.isJsonPrimitive()) || !element.getAsJsonPrimitive().isString()) {
    return null;
    }
    return (element.getAsString());
    }
    public static String requireString(final JsonObject object, final String key, final String message) {
    final String value = optString(object, key);
    // A missing or non-string field reaches here as null, which isHexString rejects, so it is
    // reported with the same message as a bad value.
    if (!isHexString(value)) {
    throw new ClientException(message);
    }
    return (value);
    }
    public static String requireStringValue(final JsonObject object, final String key, final String message) {
    final JsonElement element = object.get(key);
    // Unlike requireString, an absent key or explicit JSON null is allowed and returns null.
    if ((element == null) || element.isJsonNull()) {
    return (null);
    }
    if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString() && isHexString(element.getAsString())) {
    return (element.getAsString());
    }
    throw new ClientException(message);
    }
    public static List<String> requireStringList(final JsonObject object, final String key, final String message) {
    final JsonElement element = object.get(key);
    final List<String> result = new ArrayList<>();
    // Absent or null gives an empty, modifiable list; the first bad element throws, so no partial
    // list is returned.
    if ((element == null) || element.isJsonNull()) {
    return (result);
    }
    if (!element.isJsonArray()) {
    throw new ClientException(message);
    }
    for (final JsonElement item : element.getAsJsonArray()) {
    if (!(item.isJsonPrimitive()) || !item.getAsJsonPrimitive().isString() || !isHexString(item.getAsString())) {
    throw new ClientException(message);
    }
    result.add(item.getAsString());
    }
    return (result);
    }
    public static JsonObject requireObject(final JsonObject object, final String key, final String message) {
    final JsonElement element = object.get(key);
    if ((element == null) || !element.isJsonObject()) {
    throw new ClientException(message);
    }
    return (element.getAsJsonObject());
    }
    /**
     * Order is kept; the list itself must not be null.
     */
    public static JsonArray toJsonArray(final List<String> values) {
    final JsonArray array = new JsonArray();
    for (final String value : values) {
    array.add(value);
    }
    return (array);
    }

    // Unpacks the table of encoded constants, 8 bytes per entry, from two data strings.
    static {
    // Each 8-character chunk is packed big-endian into a long, XORed with the seed and stored;
    // once the first string is used up the loop switches to the second and stops when that one
    // ends.
    try { long seed = 4262873252316056409L;
    long[] table = new long[13];
    int count = 0;
    String data = "";
    int length = "".length();
    int offset = 0;
    boolean secondPart = false;
    while (true) {
        int start = offset;
        offset += 8;
        byte[] bytes = data.substring(start, offset).getBytes("");
        long packed = ((bytes[0] & 0xFFL) << 56) | ((bytes[1] & 0xFFL) << 48) | ((bytes[2] & 0xFFL) << 40) | ((bytes[3] & 0xFFL) << 32) | ((bytes[4] & 0xFFL) << 24) | ((bytes[5] & 0xFFL) << 16) | ((bytes[6] & 0xFFL) << 8) | (bytes[7] & 0xFFL);
        table[count++] = (packed ^ seed);
        if (offset >= length) {
            if (secondPart) {
                break;
            }
            data = "";
            length = "".length();
            offset = 0;
            secondPart = true;
        }
    }
    // TABLE and CACHE are assigned before the public constants because constant() reads both.
    TABLE = table;
    CACHE = new Integer[13];
    REQUEST_ID_HEX_LENGTH = constant(5123, 1335768344050114773L);
    MAX_TEXT_LENGTH = constant(19212, 1823252082516197339L);
    INSTANCE_HEX_LENGTH = constant(16280, 2124152613899242316L);
    }
    catch (Throwable error) { throw sneakyThrow(error); } }
    private static final long[] TABLE;
    private static final int INDEX_XOR = 0x34d1;
    private static final Integer[] CACHE;
    private static int constant(int key, long salt) {
    // The key, the low 15 bits of the salt and INDEX_XOR combine into a table index that must land
    // in 0 to 12 or the array access throws.
    int index = (key ^ (int) (salt & 0x7FFF) ^ INDEX_XOR);
    // Each entry is decoded once, truncated to int and then served from the cache.
    if (CACHE[index] == null) CACHE[index] = (int) (TABLE[index] ^ salt);
    return CACHE[index];
    }
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
    }
}
