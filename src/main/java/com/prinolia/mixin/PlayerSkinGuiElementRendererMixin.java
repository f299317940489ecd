/*
 * Finishes the cosmetic path begun when the skin render state was built. After the vanilla
 * renderer has drawn the model to its texture, the data attached to that state is fetched and
 * drawn with the same pose stack. The emote goes first, then the cosmetics, and then the buffered
 * geometry is flushed to the collector.
 */
package com.prinolia.mixin;

import com.prinolia.bend.EmoteRenderer;
import com.prinolia.cosmetics.CosmeticsManager;
import com.prinolia.model.CosmeticRenderer;
import com.prinolia.model.ModelSupplier;
import com.prinolia.util.render.LeafBuffers;
import com.prinolia.util.render.LeafWorldDraw;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.render.pip.GuiSkinRenderer;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.gui.pip.GuiSkinRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws the cosmetics bound to a player GUI element just after the player
 * model, using the binding kept by {@link CosmeticsManager}.
 */
@Mixin(GuiSkinRenderer.class)
public abstract class PlayerSkinGuiElementRendererMixin {

    @Inject(method = "renderToTexture(Lnet/minecraft/client/renderer/state/gui/pip/GuiSkinRenderState;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;)V",
            at = @At("TAIL"))
    private void leaf$renderCosmetics(GuiSkinRenderState state, PoseStack poseStack,
                                      SubmitNodeCollector collector, CallbackInfo ci) {
        CosmeticsManager.CosmeticData data = CosmeticsManager.getAttached(state);
        // States with nothing attached show only the vanilla model.
        if (data == null) {
            return;
        }
        LeafBuffers overlay = LeafWorldDraw.entityBuffers();
        // The new PlayerModel wraps the state's existing model root, so emotes and cosmetics pose
        // and attach to the same parts vanilla just drew. Slimness comes from ModelSupplier, not
        // from the state.
        PlayerModel model = new PlayerModel(state.playerModel().root(), ModelSupplier.isSlim());
        // Emote first, then the attached cosmetics; 15728880 is full-bright light.
        EmoteRenderer.render(data.emote, model, model.root(),
                data.skin, poseStack, overlay, 15728880);
        CosmeticRenderer.render(model, data.hat, data.wings, data.aura,
                data.cape, data.face, data.pet, poseStack, overlay, data.yOffset, data.suppressEquip);
        // Hands everything the two draw calls buffered in overlay to the frame's collector, after
        // both have run.
        LeafWorldDraw.flushEntity(overlay, collector);
    }
}
