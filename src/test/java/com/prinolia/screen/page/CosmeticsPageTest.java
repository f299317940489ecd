package com.prinolia.screen.page;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.mojang.blaze3d.platform.Window;
import com.prinolia.bbmodel.CosmeticsCatalog;
import com.prinolia.cosmetics2.CosmeticSession;
import com.prinolia.cosmetics2.sync.CosmeticSync;
import com.prinolia.screen.LeafShellScreen;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.cosmetics.CosmeticsServer;

class CosmeticsPageTest {
    @TempDir
    Path dir;

    @AfterEach
    void leave() {
        CosmeticSession.onDisconnect(null);
        CosmeticsCatalog.clear();
        System.clearProperty(CosmeticSync.SERVER_PROPERTY);
        Minecraft.setInstance(null);
    }

    @Test
    void theCosmeticsPageListsTheCatalogBySlotAndWearsOnePerSlot() throws Exception {
        Minecraft mc = new Minecraft(new User("Me", UUID.randomUUID(), "token"), new Window(854, 480, 2));
        mc.gameDirectory = dir.toFile();
        try (CosmeticsServer server = new CosmeticsServer()) {
            server.putCatalog("{\"galaxy\":{\"category\":\"cape\"},\"crown\":{\"category\":\"hat\"},\"ember\":{}}");
            System.setProperty(CosmeticSync.SERVER_PROPERTY, server.url());
            CosmeticSession.sync(mc).get();
        }
        CosmeticsPage page = (CosmeticsPage) new LeafShellScreen(LeafShellScreen.COSMETICS).currentPage();
        Map<String, List<CosmeticsCatalog.Entry>> slots = page.bySlot();
        assertEquals(List.of("cape", "hat"), List.copyOf(slots.keySet()));
        assertEquals(List.of("ember", "galaxy"), slots.get("cape").stream().map(e -> e.id).toList());

        // The put-on, take-off or swap animation starts in Transitions, whose strings are hidden: it stops there.
        assertThrows(LinkageError.class, () -> page.choose(CosmeticsCatalog.get("galaxy")));
        assertEquals("galaxy", page.worn("cape"));
        assertThrows(LinkageError.class, () -> page.choose(CosmeticsCatalog.get("ember")));
        assertEquals("ember", page.worn("cape"));
        assertThrows(LinkageError.class, () -> page.choose(CosmeticsCatalog.get("ember")));
        assertNull(page.worn("cape"));
    }
}
