package com.prinolia.cosmetics2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.Window;
import com.prinolia.bbmodel.BBModel;
import com.prinolia.bbmodel.BBModelRegistry;
import com.prinolia.bbmodel.CosmeticsCatalog;
import com.prinolia.cosmetics2.sync.CosmeticSync;
import java.nio.file.Path;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.cosmetics.CosmeticsServer;

class CosmeticCatalogTest {
    private static final String CATALOG = "{\"halo\":{\"bbmodel\":{\"url\":\"u0\",\"sha256\":\"s0\"},\"attachment\":\"head\","
            + "\"scale\":1.5,\"offset\":[0,2,0],\"variants\":[{\"id\":\"gold\",\"group\":\"Metal\",\"label\":\"Gold\","
            + "\"url\":\"u1\",\"sha256\":\"s1\"},{\"id\":\"plain\"}]},\"galaxy\":{}}";

    @TempDir
    Path dir;

    @AfterEach
    void leave() {
        CosmeticSession.onDisconnect(null);
        CosmeticsCatalog.clear();
        System.clearProperty(CosmeticSync.SERVER_PROPERTY);
    }

    @Test
    void theCatalogIsFetchedOnJoinAndKeptForTheNextStart() throws Exception {
        Minecraft mc = new Minecraft(new User("Me", UUID.randomUUID(), "token"), new Window(854, 480, 2));
        mc.gameDirectory = dir.toFile();
        try (CosmeticsServer server = new CosmeticsServer()) {
            server.putCatalog(CATALOG);
            System.setProperty(CosmeticSync.SERVER_PROPERTY, server.url());
            CosmeticSession.sync(mc).get();
        }
        CosmeticsCatalog.Entry halo = CosmeticsCatalog.get("halo");
        assertTrue(CosmeticsCatalog.isBBModel("halo"));
        assertFalse(CosmeticsCatalog.isBBModel("galaxy"));
        assertEquals(1.5f, halo.scale);
        assertEquals("halo#gold", halo.resolvedBbmodelKey("gold"));
        assertEquals("u1", halo.resolvedBbmodelUrl("gold"));
        // A variant without its own model, or none, uses the cosmetic's.
        assertEquals("halo", halo.resolvedBbmodelKey("plain"));
        assertEquals("s0", halo.resolvedBbmodelSha256(null));
        assertEquals("Metal", halo.variants.get(0).group);
        assertEquals("plain", halo.variants.get(1).label);

        // Saved when the game stops.
        CosmeticSession.sync();
        assertTrue(java.nio.file.Files.readString(dir.resolve("prinolia").resolve(CosmeticSession.CATALOG_FILE))
                .contains("\"halo\""));
    }

    @Test
    void aBlockbenchFileGivesItsTextureFramesAndAnimations() {
        String png = java.util.Base64.getEncoder().encodeToString(new byte[] {1, 2, 3});
        BBModel model = BBModel.parse("{\"resolution\":{\"width\":32,\"height\":32},"
                + "\"textures\":[{\"source\":\"data:image/png;base64," + png + "\",\"width\":16,\"height\":64,\"frame_time\":2}],"
                + "\"elements\":[{\"uuid\":\"e1\",\"from\":[0,0,0],\"to\":[1,2,3],\"faces\":{\"north\":{\"uv\":[0,0,1,2],\"texture\":0}}}],"
                + "\"outliner\":[{\"name\":\"head\",\"children\":[{\"name\":\"inner\",\"children\":[\"e1\"]}]}],"
                + "\"animations\":[{\"name\":\"idle\",\"length\":2,\"loop\":\"loop\",\"animators\":{\"b\":{\"name\":\"head\","
                + "\"keyframes\":[{\"channel\":\"rotation\",\"time\":0.5,\"data_points\":[{\"x\":\"10\",\"y\":0,\"z\":0}]}]}}}]}");
        BBModel.Texture t = model.textures.get(0);
        assertEquals(3, t.decodedPng.length);
        assertEquals(4, t.frameCount);
        assertEquals(16, t.frameHeight);
        assertEquals(2, t.frameTime);
        assertEquals(32, model.resolution.width);
        assertEquals("e1", model.groups.get(0).elements.get(0).uuid);
        assertEquals(0, model.elements.get(0).faces.get("north").texture);
        assertEquals(10f, model.animations.get(0).animators.get("b").keyframes.get(0).value[0]);
        assertNull(model.animations.get(0).animators.get("x"));
    }

    @Test
    void aModelWithAMalformedUrlIsMarkedFailedNotThrown() {
        assertNull(BBModelRegistry.getOrFetch("broken", "not a url", null));
    }
}
