package com.prinolia.atlas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.Window;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerList;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FeaturedServersTest {

    @AfterEach
    void noClient() {
        AtlasStore.replace(List.of());
        Minecraft.setInstance(null);
    }

    @Test
    void savedFeaturedServersAreInjectedOnceAndAnsweredFor(@TempDir Path dir) {
        new Minecraft(new User("Player", UUID.randomUUID(), "token"), new Window(854, 480, 2)).gameDirectory = dir.toFile();
        AtlasStore.replace(List.of(new AtlasStore.Featured("Hub", "hub.example", true, "NEW"),
                new AtlasStore.Featured("Arena", "arena.example", false, null)));
        AtlasStore.init();
        ServerList list = new ServerList();
        list.add(new ServerData("Mine", "HUB.example", ServerData.Type.OTHER), false);
        FeaturedServerInjector.inject(list);
        FeaturedServerInjector.inject(list);

        assertEquals(2, list.size());
        assertEquals("arena.example", list.get(1).ip);
        assertFalse(FeaturedServerInjector.isFeatured(list.get(0)), "a partner row is styled as a partner, not featured");
        assertTrue(FeaturedServerInjector.isPartner(list.get(0)));
        assertTrue(FeaturedServerInjector.isFeatured(list.get(1)));
        assertEquals("NEW", FeaturedServerInjector.badgeFor(list.get(0)));
        assertFalse(FeaturedServerInjector.isPartner(list.get(1)));
        assertNull(FeaturedServerInjector.badgeFor(new ServerData("x", "other.example", ServerData.Type.OTHER)));
    }

    @Test
    void entriesWithoutAnAddressAreDropped() {
        List<AtlasStore.Featured> read = AtlasStore.parse(com.google.gson.JsonParser.parseString(
                "[{\"name\":\"No ip\"},{\"ip\":\" play.example \"},3]"));
        assertEquals(1, read.size());
        assertEquals("play.example", read.get(0).ip);
        assertEquals("play.example", read.get(0).name);
    }
}
