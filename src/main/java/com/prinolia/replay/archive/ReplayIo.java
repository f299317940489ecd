package com.prinolia.replay.archive;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.prinolia.replay.archive.marker.ReplayMarker;
import com.prinolia.util.AppDirs;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * File helpers of the replay library, and the reader of a listed replay's thumbnail.
 */
public final class ReplayIo {

    public static final Gson GSON = new Gson();

    private static volatile String tag;

    private final ThumbnailStore thumbnails;

    public ReplayIo(ThumbnailStore thumbnails) {
        this.thumbnails = thumbnails;
    }

    /** Where saved replays are kept. */
    public static Path replayDir() {
        return AppDirs.getDataDir().toPath().resolve("replays");
    }

    /** The entry read as {@code type}, or null when the zip has no such entry. */
    public static <T> T readJson(ZipFile zip, String name, Class<T> type) throws IOException {
        ZipEntry entry = zip.getEntry(name);
        if (entry == null) return null;
        try (InputStream in = zip.getInputStream(entry);
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, type);
        } catch (JsonParseException e) {
            throw new IOException("bad " + name + " in " + zip.getName(), e);
        }
    }

    /** The entry parsed as JSON, or null when the zip has no such entry. */
    public static JsonElement readJsonTree(ZipFile zip, String name) throws IOException {
        ZipEntry entry = zip.getEntry(name);
        if (entry == null) return null;
        try (InputStream in = zip.getInputStream(entry);
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        } catch (JsonParseException e) {
            throw new IOException("bad " + name + " in " + zip.getName(), e);
        }
    }

    public static byte[] readBytes(ZipFile zip, ZipEntry entry) throws IOException {
        try (InputStream in = zip.getInputStream(entry)) {
            return in.readAllBytes();
        }
    }

    /** The string under {@code key}, or null when it is missing or not a string. */
    public static String getString(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()
                ? value.getAsString() : null;
    }

    /** Moves markers before the start to the start and puts them in time order. */
    public static void normalizeMarkers(List<ReplayMarker> markers) {
        markers.removeIf(marker -> marker == null);
        for (ReplayMarker marker : markers) marker.t = Math.max(0, marker.t);
        markers.sort(Comparator.comparingInt(marker -> marker.t));
    }

    /** Moves a finished temporary file over its destination. */
    public static void replaceFile(Path tmp, Path dst) throws IOException {
        try {
            Files.move(tmp, dst, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException e) {
            Files.move(tmp, dst, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    public static void setTag(String value) {
        tag = value;
    }

    /** The listed replay's thumbnail, or null when it has none or it can't be read. */
    public byte[] readThumbnail(ReplayEntry entry) {
        try {
            return thumbnails.get(entry.file.getFileName().toString());
        } catch (IOException e) {
            return null;
        }
    }
}
