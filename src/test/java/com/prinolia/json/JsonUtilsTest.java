package com.prinolia.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.gson.JsonObject;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JsonUtilsTest {

    @Test
    void profileArchiveEntriesAreReadAsObjectsWithTypedValues(@TempDir Path dir) throws Exception {
        File file = dir.resolve("profile.zip").toFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String[] e : List.of(new String[] {"manifest.json", "{\"hud\":{\"on\":true,\"x\":0.25,\"name\":\"Keys\"}}"},
                    new String[] {"list.json", "[1,2]"}, new String[] {"broken.json", "{\"a\":"})) {
                out.putNextEntry(new ZipEntry(e[0]));
                out.write(e[1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        try (ZipFile zip = new ZipFile(file)) {
            JsonObject hud = JsonUtils.readZipJsonObject(zip, "manifest.json").getAsJsonObject("hud");
            assertEquals(Boolean.TRUE, JsonUtils.asBoolean(hud.get("on")));
            assertEquals(0.25f, JsonUtils.asFloat(hud.get("x")));
            assertEquals("Keys", JsonUtils.asString(hud.get("name")));
            // The wrong type or an absent key reads as nothing.
            assertNull(JsonUtils.asFloat(hud.get("name")));
            assertNull(JsonUtils.asBoolean(hud.get("x")));
            assertNull(JsonUtils.asString(hud.get("missing")));
            // An absent entry, one that is not an object, and malformed JSON give no manifest.
            assertNull(JsonUtils.readZipJsonObject(zip, "info.json"));
            assertNull(JsonUtils.readZipJsonObject(zip, "list.json"));
            assertNull(JsonUtils.readZipJsonObject(zip, "broken.json"));
        }
    }

    @Test
    void pairsBecomeAMapAndAnOddListIsRefused() {
        assertEquals(Map.of("a", "1", "b", "2"), JsonUtils.toMap(new String[] {"a", "1", "b", "2"}));
        assertThrows(IllegalArgumentException.class, () -> JsonUtils.toMap(new String[] {"a"}));
    }
}
