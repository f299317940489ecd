/*
 * Lets BlockOutlineRenderer take over drawing the block hit outline. At the head of
 * submitHitOutline, the outlined position and shape go to replaceVanilla, and a true result
 * cancels the vanilla outline.
 */
package com.prinolia.mixin;

import com.prinolia.util.render.BlockOutlineRenderer;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.level.BlockOutlineRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LevelRenderer.class)
public abstract class BlockOutlineMixin {

    @Inject(method = "submitHitOutline", at = @At("HEAD"), cancellable = true)
    private void prinolia$blockOutline(PoseStack poseStack,
            SubmitNodeCollector collector,
            RenderType renderType,
            BlockOutlineRenderState blockOutlineRenderState,
            int color, float f, boolean bl, CallbackInfo ci) {
        // When replaceVanilla returns false, the vanilla outline is drawn as usual with its colour
        // and flags unchanged.
        if (BlockOutlineRenderer.replaceVanilla(blockOutlineRenderState.pos(), blockOutlineRenderState.shape())) ci.cancel();
    }
}
