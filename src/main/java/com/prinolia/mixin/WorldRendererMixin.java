package com.prinolia.mixin;

import com.prinolia.connect.ConnectWorldPanels;
import com.prinolia.replay.audio.PathRenderer;
import com.prinolia.core.GuardState;
import com.prinolia.util.render.BlockOutlineRenderer;
import com.prinolia.util.render.ChatBubblesRenderer;
import com.prinolia.util.render.DamageNumbersRenderer;
import com.prinolia.util.render.LeafWorldDraw;
import com.prinolia.util.render.LeafWorldItems;
import com.prinolia.util.render.ReachHitboxRenderer;
import com.prinolia.util.render.TntTimerRenderer;
import com.prinolia.util.render.WaypointRenderer;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.state.level.LevelRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LevelRenderer.class)
public class WorldRendererMixin
{
    //draws the client's world overlays after vanilla submitted its features,
    //only while a level is loaded
    @Inject(method = "submitFeatures(Lnet/minecraft/client/renderer/state/level/LevelRenderState;Lnet/minecraft/client/renderer/SubmitNodeCollector;Z)V",
            at = @At("TAIL"))
    private void leaf$submitWorld(LevelRenderState worldState, SubmitNodeCollector submits, boolean renderOutline, CallbackInfo ci)
    {
        // This is checked first so that a guarded frame draws no overlays at all.
        if(GuardState.isActive()) return;
        // LeafWorldDraw.of needs a SubmitNodeStorage, so any other collector gets no overlays.
        // Each frame gets a fresh PoseStack.
        if(Minecraft.getInstance().level != null && submits instanceof SubmitNodeStorage store)
            leaf$drawWorld(new PoseStack(), LeafWorldDraw.of(store));
    }

    //forces the always-on-top pass when something was drawn on top this frame
    @Inject(method = "frameHasAlwaysOnTopGizmos", at = @At("RETURN"), cancellable = true)
    private void leaf$onTopPass(CallbackInfoReturnable<Boolean> cir)
    {
        // This only ever turns the pass on, and otherwise vanilla's own answer stands.
        if(LeafWorldDraw.onTopThisFrame()) cir.setReturnValue(true);
    }

    //all prinolia world rendering passes use LeafWorldDraw as their draw surface
    @Unique
    private static void leaf$drawWorld(PoseStack poseStack, LeafWorldDraw world)
    {
        // The passes run in this fixed order and share one PoseStack and draw surface. A pass that
        // leaves the pose changed affects every pass after it. Item icons submitted by the passes are
        // counted from begin() and flushed once they have all run.
        LeafWorldItems.begin();
        WaypointRenderer.render(poseStack, world);
        ReachHitboxRenderer.render(poseStack, world);
        BlockOutlineRenderer.render(poseStack, world);
        DamageNumbersRenderer.render(poseStack, world);
        TntTimerRenderer.render(poseStack, world);
        ChatBubblesRenderer.render(poseStack, world);
        ConnectWorldPanels.render(poseStack, world);
        PathRenderer.render(poseStack, world);
        LeafWorldItems.flush();
    }
}
