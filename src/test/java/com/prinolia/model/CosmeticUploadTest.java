package com.prinolia.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.NativeImage;
import com.prinolia.cosmetics2.RenderSettings;
import com.prinolia.cosmetics2.WornCosmetics;
import com.prinolia.cosmetics2.sync.CosmeticSync;
import com.prinolia.error.Messages;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.cosmetics.CosmeticsServer;

class CosmeticUploadTest {
    @TempDir
    Path dir;

    @AfterEach
    void noServer() {
        System.clearProperty(CosmeticSync.SERVER_PROPERTY);
    }

    @Test
    void aChosenCapeIsWornSavedAndSynced() throws Exception {
        try (CosmeticsServer server = new CosmeticsServer()) {
            server.putCatalog("{\"galaxy\":{\"category\":\"cape\"},\"crown\":{\"category\":\"hat\"}}");
            server.putOwned("jwt-1", List.of("galaxy", "crown"));
            System.setProperty(CosmeticSync.SERVER_PROPERTY, server.url());
            File equipped = dir.resolve("equipped.json").toFile();
            File owned = dir.resolve("owned.json").toFile();
            AtomicBoolean done = new AtomicBoolean();

            new JwtUtil().a(equipped, owned, "jwt-1", Map.of("galaxy", new Messages.CosmeticItem()),
                    List.of("galaxy", "stolen"), () -> done.set(true)).get();

            assertTrue(done.get());
            var doc = JsonParser.parseString(Files.readString(equipped.toPath())).getAsJsonObject();
            assertEquals("galaxy", doc.get("capeId").getAsString());
            assertEquals(1, doc.size());
            assertEquals("cape", JwtUtil.c("capeId"));
            assertTrue(Files.readString(owned.toPath()).contains("crown"));
            // Another account gets nothing written.
            File other = dir.resolve("other.json").toFile();
            assertThrowsLater(new JwtUtil().a(other, other, "jwt-2", Map.of(), List.of("galaxy"), null));
            assertFalse(other.exists());
        }
    }

    private static void assertThrowsLater(java.util.concurrent.CompletableFuture<Void> f) {
        assertTrue(f.handle((v, t) -> t != null).join());
    }

    @Test
    void signaturesAndKeyCategories() {
        String sig = JwtUtil.a("{\"capeId\":\"galaxy\"}", "jwt-1");
        assertEquals(sig, JwtUtil.a("{\"capeId\":\"galaxy\"}", "jwt-1"));
        assertNotEquals(sig, JwtUtil.a("{\"capeId\":\"galaxy\"}", "jwt-2"));
        assertNull(JwtUtil.a("{}", ""));
        assertNull(JwtUtil.c("capeVariant"));
        assertNull(JwtUtil.c("Id"));
    }

    @Test
    void anotherPlayersWornCapeBecomesACapeLayer() {
        List<RenderSettings> layers = CosmeticRenderer.layersFor(false, new WornCosmetics("galaxy"));
        assertEquals("cape", layers.get(0).category);
        assertEquals("galaxy", layers.get(0).slug);
        assertTrue(CosmeticRenderer.layersFor(false, new WornCosmetics(null)).isEmpty());
    }

    @Test
    void onlySolidBlackOuterRegionsAreCleared() {
        NativeImage skin = new NativeImage(64, 64, true);
        for (int y = 0; y < 16; y++) for (int x = 32; x < 64; x++) skin.setPixel(x, y, 0xFF000000);
        skin.setPixel(20, 40, 0xFF000000);
        skin.setPixel(21, 40, 0xFF123456);
        BlackBarConceal.conceal(skin);
        assertEquals(0, skin.getPixel(40, 8));
        assertEquals(0xFF000000, skin.getPixel(20, 40));
        BlackBarConceal.conceal(null);
    }
}
