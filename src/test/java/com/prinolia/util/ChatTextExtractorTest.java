package com.prinolia.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mojang.blaze3d.platform.Window;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

class ChatTextExtractorTest {
    private final UUID id = UUID.randomUUID();

    @AfterEach
    void noClient() {
        Minecraft.setInstance(null);
    }

    private Minecraft join(Path dir, String settings) throws Exception {
        Minecraft mc = new Minecraft(new User("Steve", id, "token"), new Window(854, 480, 2));
        mc.gameDirectory = dir.toFile();
        if (settings != null) {
            File config = AppDirs.getConfigDir();
            Files.writeString(new File(config, "nick.json").toPath(), settings);
        }
        ChatTextExtractor.register();
        ClientPlayConnectionEvents.JOIN.listeners().forEach(l -> l.onPlayReady(null, null, mc));
        return mc;
    }

    @Test
    void ownNameIsNickedInChatNamesAndSkinAfterJoin(@TempDir Path dir) throws Exception {
        join(dir, "{\"enabled\":true,\"nick\":\"Ghost\"}");
        assertEquals("<Ghost> hi Ghost", ChatTextExtractor.extract(Component.literal("<Steve> hi Steve")).getString());
        Component red = ChatTextExtractor.extract(Component.literal("Steve").withStyle(ChatFormatting.RED));
        assertEquals("Ghost", red.getString());
        assertEquals(Component.literal("").withStyle(ChatFormatting.RED).getStyle().getColor().getValue(),
                red.getSiblings().get(0).getStyle().getColor().getValue(), "the nicked part keeps its colour");
        assertEquals("Ghost waves", ChatTextExtractor.extract("Steve waves"));
        Component other = Component.literal("Alex");
        assertSame(other, ChatTextExtractor.replaceNicks(other));
        assertTrue(ChatTextExtractor.isNicked(id));
        assertFalse(ChatTextExtractor.isNicked(UUID.randomUUID()));
        assertNotEquals(id, ChatTextExtractor.getNickSkinId());
    }

    @Test
    void missingOrOffSettingsLeaveNamesAlone(@TempDir Path dir) throws Exception {
        join(dir, "{\"enabled\":false,\"nick\":\"Ghost\"}");
        Component msg = Component.literal("Steve");
        assertSame(msg, ChatTextExtractor.extract(msg));
        assertFalse(ChatTextExtractor.isNicked(id));
        join(dir.resolve("other"), null);
        assertEquals("Steve", ChatTextExtractor.extract("Steve"));
    }
}
