package com.prinolia.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.Window;
import com.prinolia.ConfigStore;
import com.prinolia.ModManager;
import com.prinolia.atlas.LockKeys;
import com.prinolia.combat.SessionStats;
import com.prinolia.replay.archive2.CameraLook;
import com.prinolia.replay.audio.ReplayState;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.CloudStatus;
import net.minecraft.client.User;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.world.inventory.ContainerInput;

import org.joml.Vector4f;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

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
                new ClientboundSystemChatPacket(Component.translatable("death.attack.player", "Alex", "Me"), false), new CallbackInfo("handleSystemChat", false));
        call(ChatSigningMixin.class, hook, "prinolia$sessionStatsChat",
                new ClientboundSystemChatPacket(Component.translatable("death.attack.player", "Bob", "Me"), true), new CallbackInfo("handleSystemChat", false));
        assertEquals(1, stats.getKills());
    }

    @Test
    void theReplayLookTurnsCloudsSkyAndNameTagsOffAndOnlyThen() throws Exception {
        ReplayCloudsMixin clouds = new ReplayCloudsMixin() { };
        ReplaySkyMixin sky = new ReplaySkyMixin() { };
        ReplayEntityRenderMixin names = new ReplayEntityRenderMixin() { };
        Vector4f vanilla = new Vector4f(0.5f, 0.6f, 0.7f, 1.0f);
        try {
            CallbackInfoReturnable<CloudStatus> plain = new CallbackInfoReturnable<>("getCloudStatus", true, CloudStatus.FANCY);
            call(ReplayCloudsMixin.class, clouds, "leaf$replayNoClouds", plain);
            assertEquals(CloudStatus.FANCY, plain.getReturnValue());
            assertEquals(vanilla, call(ReplaySkyMixin.class, sky, "leaf$replayBackground", vanilla));

            CameraLook look = new CameraLook();
            look.hideClouds = true;
            look.names = CameraLook.NameMode.NONE;
            look.sky = CameraLook.SkyMode.COLOR;
            look.skyColor = 0x80FF0000;
            ReplayState.setViewerLook(look);

            CallbackInfoReturnable<CloudStatus> off = new CallbackInfoReturnable<>("getCloudStatus", true, CloudStatus.FANCY);
            call(ReplayCloudsMixin.class, clouds, "leaf$replayNoClouds", off);
            assertEquals(CloudStatus.OFF, off.getReturnValue());
            CallbackInfo skyPass = new CallbackInfo("addSkyPass", true);
            call(ReplaySkyMixin.class, sky, "leaf$replayNoSky", skyPass);
            assertTrue(skyPass.isCancelled());
            assertEquals(new Vector4f(1.0f, 0.0f, 0.0f, 128 / 255.0f), call(ReplaySkyMixin.class, sky, "leaf$replayBackground", vanilla));
            CallbackInfo tag = new CallbackInfo("submitNameDisplay", true);
            call(ReplayEntityRenderMixin.class, names, "leaf$replayHideNames", tag);
            assertTrue(tag.isCancelled());
        } finally {
            ReplayState.setViewerLook(null);
        }
    }
}
