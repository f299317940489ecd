package com.prinolia.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.Window;
import com.prinolia.ConfigStore;
import com.prinolia.ModManager;
import com.prinolia.atlas.LockKeys;
import com.prinolia.combat.SessionStats;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.world.inventory.ContainerInput;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Mixin bodies of the chat, screen and connect hooks, called as the woven game would call them. */
class SweepHooksTest {
    @TempDir Path gameDir;

    static Object call(Class<?> owner, Object target, String name, Object... args) throws Exception {
        for (Method m : owner.getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    @Test
    void aLockedInventoryClaimsContainerAndCreativeSlotClicks() throws Exception {
        ContainerScreenConnectMixin container = new ContainerScreenConnectMixin(Component.empty()) { };
        CreativeScreenConnectMixin creative = new CreativeScreenConnectMixin() { };
        try {
            LockKeys.lock("inventory");
            CallbackInfo click = new CallbackInfo("slotClicked", true);
            call(ContainerScreenConnectMixin.class, container, "leaf$connectItemClick", null, 3, 0, ContainerInput.PICKUP, click);
            assertTrue(click.isCancelled());
            CallbackInfo creativeClick = new CallbackInfo("slotClicked", true);
            call(CreativeScreenConnectMixin.class, creative, "leaf$connectCreativeItemClick", null, 3, 0, ContainerInput.QUICK_MOVE, creativeClick);
            assertTrue(creativeClick.isCancelled());

            LockKeys.clear();
            CallbackInfo free = new CallbackInfo("slotClicked", true);
            call(ContainerScreenConnectMixin.class, container, "leaf$connectItemClick", null, 3, 0, ContainerInput.PICKUP, free);
            assertFalse(free.isCancelled());
        } finally {
            LockKeys.clear();
        }
    }

    @Test
    void serverChatCountsForSessionStatsButTheActionBarDoesNot() throws Exception {
        Minecraft mc = new Minecraft(new User("Me", UUID.randomUUID(), "token"), new Window(854, 480, 2));
        mc.gameDirectory = gameDir.toFile();
        Field f = ConfigStore.class.getDeclaredField("config");
        f.setAccessible(true);
        f.set(null, null);
        SessionStats stats = new ModManager(gameDir.toFile()).getMod(SessionStats.class);
        stats.setEnabled(true);
        stats.onJoin(mc);
        ChatSigningMixin hook = new ChatSigningMixin() { };

        call(ChatSigningMixin.class, hook, "prinolia$sessionStatsChat",
                new ClientboundSystemChatPacket(Component.literal("Alex was slain by Me"), false), new CallbackInfo("handleSystemChat", false));
        call(ChatSigningMixin.class, hook, "prinolia$sessionStatsChat",
                new ClientboundSystemChatPacket(Component.literal("Bob was slain by Me"), true), new CallbackInfo("handleSystemChat", false));
        assertEquals(1, stats.getKills());
    }
}
