package com.prinolia.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import com.prinolia.cosmetics2.RenderSettings;
import com.prinolia.model.CosmeticRenderer;
import com.prinolia.util.render.LeafBuffers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.Avatar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

class PlayerLooksTest {
    @AfterEach
    void leave() {
        Minecraft.setInstance(null);
        CosmeticRenderer.currentRenderDistanceSq = 0;
    }

    /** The player renderer fills {@code state} from {@code avatar}, as the woven game calls the hook. */
    private static void extract(Avatar avatar, AvatarRenderState state) throws Throwable {
        Method hook = PlayerRendererMixin.class.getDeclaredMethod("prinolia$capturePlayer",
                Avatar.class, AvatarRenderState.class, float.class, CallbackInfo.class);
        hook.setAccessible(true);
        try {
            hook.invoke(new PlayerRendererMixin() { }, avatar, state, 1f, new CallbackInfo("extractRenderState", false));
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    @Test
    void aRenderStateIsReadBackAsThePlayerItWasFilledFrom() throws Throwable {
        UUID self = UUID.randomUUID();
        Minecraft mc = new Minecraft(new User("Me", self, "token"), new Window(854, 480, 2));
        ClientPacketListener connection = new ClientPacketListener(mc, null);
        ClientLevel level = new ClientLevel(connection);
        mc.player = new LocalPlayer(level, connection, new GameProfile(self, "Me"));

        AvatarRenderState state = new AvatarRenderState();
        extract(mc.player, state);
        assertEquals(self, CosmeticRenderer.statePlayerUuids.get(state));
        assertTrue(CosmeticRenderer.isLocalPlayer(state));

        // An avatar with no player behind it (a mannequin) is tied to no one.
        AvatarRenderState mannequin = new AvatarRenderState();
        extract(new Avatar(level), mannequin);
        assertFalse(CosmeticRenderer.statePlayerUuids.containsKey(mannequin));
        assertFalse(CosmeticRenderer.isLocalPlayer(mannequin));
    }

    @Test
    void aPlayerPastTheCutOffGetsNoCosmeticsDrawn() {
        ModelPart part = new ModelPart(List.of(), Map.of());
        HumanoidModel<?> model = new HumanoidModel<>(new ModelPart(List.of(), Map.of("head", part, "body", part,
                "right_arm", part, "left_arm", part, "right_leg", part, "left_leg", part)));
        List<RenderSettings> cape = List.of(new RenderSettings("cape", "galaxy", null, 1f, 0f, 0f, 0f));
        LeafBuffers none = type -> { throw new AssertionError("a cosmetic was drawn"); };

        // 25 blocks from the camera, past the 24 of EntityLimits.
        CosmeticRenderer.currentRenderDistanceSq = 25 * 25;
        CosmeticRenderer.renderLayers(new PoseStack(), none, 0, model, cape, false);

        // Within it the cape is drawn, at its own size: the local player's put-on animations (Transitions) go
        // by cosmetic id, so another player's same cape does not follow them.
        CosmeticRenderer.currentRenderDistanceSq = 23 * 23;
        assertThrows(AssertionError.class, () -> CosmeticRenderer.renderLayers(new PoseStack(), none, 0, model, cape, false));
    }
}
