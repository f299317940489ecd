package com.prinolia.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.Window;
import com.prinolia.ConfigStore;
import com.prinolia.ModManager;
import com.prinolia.combat.LightBoost;
import com.prinolia.util.render.ChatBubblesTracker;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** The mixin bodies run as the woven game would call them (the stand-in is not woven). */
class MixinHooksTest {
    @TempDir Path gameDir;

    private static Object call(Class<?> owner, Object target, String name, Object... args) throws Exception {
        for (Method m : owner.getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static int packed(int block, int sky) {
        return block << 4 | sky << 20;
    }

    @Test
    void dynamicLightRaisesOnlyTheBlockLightOfTheGameLightQueries() throws Exception {
        Minecraft mc = new Minecraft(new User("Me", UUID.randomUUID(), "token"), new Window(854, 480, 2));
        mc.gameDirectory = gameDir.toFile();
        Field config = ConfigStore.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(null, null);
        LightBoost light = new ModManager(gameDir.toFile()).getMod(LightBoost.class);
        light.setEnabled(true);
        LightBoost.applyLights(true, new LightBoost.LightSource[] {new LightBoost.LightSource(new BlockPos(0, 64, 0), 12)});
        try {
            // Block coordinates: the level at the source, kept sky light, vanilla never lowered.
            CallbackInfoReturnable<Integer> cir = new CallbackInfoReturnable<>("getLightCoords", true, packed(3, 15));
            call(WorldRendererLightMixin.class, null, "prinolia$onGetLightmapCoordsSmooth", null, null, (BlockState) null, new BlockPos(0, 64, 0), cir);
            assertEquals(packed(12, 15), cir.getReturnValue());
            cir = new CallbackInfoReturnable<>("getLightCoords", true, packed(13, 4));
            call(WorldRendererLightMixin.class, null, "prinolia$onGetLightmapCoordsSmooth", null, null, (BlockState) null, new BlockPos(0, 64, 0), cir);
            assertEquals(packed(13, 4), cir.getReturnValue());

            // Entities: light at the block they stand in, two blocks from the source.
            Entity entity = new Entity(null);
            entity.setPos(2.5, 64.2, 0.5);
            cir = new CallbackInfoReturnable<>("getPackedLightCoords", true, packed(0, 15));
            call(EntityRendererLightMixin.class, new EntityRendererLightMixin() { }, "onGetLight", entity, 1.0F, cir);
            assertEquals(packed(10, 15), cir.getReturnValue());

            // Render views: block light raised, sky light untouched.
            class RenderView implements BlockRenderViewMixin, BlockAndTintGetter { }
            CallbackInfoReturnable<Integer> brightness = new CallbackInfoReturnable<>("getBrightness", true, 5);
            call(BlockRenderViewMixin.class, new RenderView(), "prinolia$boostDynamicLight", LightLayer.BLOCK, new BlockPos(0, 65, 0), brightness);
            assertEquals(11, brightness.getReturnValue());
            brightness = new CallbackInfoReturnable<>("getBrightness", true, 5);
            call(BlockRenderViewMixin.class, new RenderView(), "prinolia$boostDynamicLight", LightLayer.SKY, new BlockPos(0, 65, 0), brightness);
            assertEquals(5, brightness.getReturnValue());

            light.setEnabled(false);
            cir = new CallbackInfoReturnable<>("getLightCoords", true, packed(3, 15));
            call(WorldRendererLightMixin.class, null, "prinolia$onGetLightmapCoordsSmooth", null, null, (BlockState) null, new BlockPos(0, 64, 0), cir);
            assertEquals(packed(3, 15), cir.getReturnValue());
        } finally {
            light.setEnabled(false);
            LightBoost.applyLights(false, null);
        }
    }

    @Test
    void signedPlayerChatBecomesABubbleOverItsSenderAndBlankChatDoesNot() throws Exception {
        UUID sender = UUID.randomUUID();
        UUID quiet = UUID.randomUUID();
        MessageHandlerChatBubblesMixin hook = new MessageHandlerChatBubblesMixin() { };
        call(MessageHandlerChatBubblesMixin.class, hook, "prinolia$captureSignedChat",
                new PlayerChatMessage("gg all"), new GameProfile(sender, "Alex"), null, new CallbackInfo("handlePlayerChatMessage", false));
        call(MessageHandlerChatBubblesMixin.class, hook, "prinolia$captureSignedChat",
                new PlayerChatMessage("   "), new GameProfile(quiet, "Sam"), null, new CallbackInfo("handlePlayerChatMessage", false));

        try {
            assertEquals("gg all", ChatBubblesTracker.INSTANCE.snapshotFor(sender, System.currentTimeMillis(), 60_000L).getFirst().wrappedLines.get(0));
            assertNull(ChatBubblesTracker.INSTANCE.snapshotFor(quiet, System.currentTimeMillis(), 60_000L));
        } finally {
            ChatBubblesTracker.INSTANCE.snapshotFor(sender, Long.MAX_VALUE, 0L);
        }
    }
}
