package com.prinolia;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;

class ConfigStoreTest {
    @TempDir Path gameDir;

    @BeforeEach
    void freshGame() throws Exception {
        new Minecraft(new User("Player", UUID.randomUUID(), "token"), new Window(854, 480, 2)).gameDirectory = gameDir.toFile();
        forgetLoadedMap();
    }

    /** What a restart does: the next read comes from the file. */
    private static void forgetLoadedMap() throws Exception {
        Field f = ConfigStore.class.getDeclaredField("config");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    void theMapSurvivesSaveAndARestart() throws Exception {
        Map<String, Object> all = ConfigStore.getAll();
        Map<String, Object> zoom = new LinkedHashMap<>();
        zoom.put("zoomLevel", 4.0);
        all.put("ZOOM", zoom);
        all.put("friendToasts", false);
        ConfigStore.saveAll(all);
        forgetLoadedMap();

        assertTrue(new File(gameDir.toFile(), "config/prinolia/prinolia.json").isFile());
        assertEquals(Map.of("zoomLevel", 4.0), ConfigStore.getConfig().get("ZOOM"));
        assertFalse(ConfigStore.friendToastsEnabled());
        assertTrue(ConfigStore.messageToastsEnabled());
    }

    @Test
    void aCallerChangesOnlyItsCopyUntilItSaves() {
        ConfigStore.getAll().put("menuSize", 50);
        assertEquals(100, ConfigStore.getMenuSize());
        Map<String, Object> before = ConfigStore.snapshot();
        ConfigStore.saveLayout("logo", 10, 20, 1.5f);
        assertArrayEquals(new float[] {10, 20, 1.5f}, ConfigStore.getLayout("logo"));
        ConfigStore.restore(before);
        assertNull(ConfigStore.getLayout("logo"));
    }

    @Test
    void anUnreadableFileGivesDefaults() throws Exception {
        Files.createDirectories(gameDir.resolve("config/prinolia"));
        Files.writeString(gameDir.resolve("config/prinolia/prinolia.json"), "{not json");
        assertTrue(ConfigStore.isAutoUpdateCheckEnabled());
    }

    @Test
    void clampKeepsABoxOnTheScreen() {
        assertArrayEquals(new int[] {300, 0}, ConfigStore.clampPosition("hud", 350, -5, 20, 10, 320, 240));
    }
}
