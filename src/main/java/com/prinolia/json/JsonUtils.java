package com.prinolia.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Small Gson helpers for reading profile archives: typed reads that give {@code null} on the wrong type. */
public final class JsonUtils {
    private JsonUtils() {}

    /** {@code {k0, v0, k1, v1, ...}} as a map, in order. */
    public static Map<String, String> toMap(String[] pairs) {
        if (pairs.length % 2 != 0)
            throw new IllegalArgumentException("odd number of entries: " + pairs.length);
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (int i = 0; i < pairs.length; i += 2)
            map.put(pairs[i], pairs[i + 1]);
        return map;
    }

    /** The named entry of the archive as a JSON object; {@code null} when absent, malformed or not an object. */
    public static JsonObject readZipJsonObject(ZipFile zip, String entryName) throws IOException {
        ZipEntry entry = zip.getEntry(entryName);
        if (entry == null || entry.isDirectory())
            return null;
        try (InputStream in = zip.getInputStream(entry);
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonElement root = JsonParser.parseReader(reader);
            return root.isJsonObject() ? root.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String asString(JsonElement element) {
        JsonPrimitive p = primitive(element);
        return p != null && p.isString() ? p.getAsString() : null;
    }

    public static Boolean asBoolean(JsonElement element) {
        JsonPrimitive p = primitive(element);
        return p != null && p.isBoolean() ? Boolean.valueOf(p.getAsBoolean()) : null;
    }

    public static Float asFloat(JsonElement element) {
        JsonPrimitive p = primitive(element);
        return p != null && p.isNumber() ? Float.valueOf(p.getAsFloat()) : null;
    }

    private static JsonPrimitive primitive(JsonElement element) {
        return element != null && element.isJsonPrimitive() ? element.getAsJsonPrimitive() : null;
    }
}
