/*
 * Scales and fades the totem of undying drawn in first-person hands, using the scale and opacity
 * of an active TotemModule. The first hook runs just before the item's submit call, pushing a
 * scaled pose and starting TotemSubmitAlpha when needed. The second runs just after that call,
 * ending the alpha and popping the pose. prinolia$scaledTotem carries whether the first hook
 * changed anything, so the second pops only when the first did something.
 */
package com.prinolia.mixin;

import com.prinolia.combat.TotemModule;
import com.prinolia.util.render.TotemSubmitAlpha;
import com.prinolia.PrinoLia;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.FirstPersonHandsAndItemsRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.FirstPersonHandsAndItemsRenderState;
import net.minecraft.client.renderer.state.level.PlayerRenderState;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(FirstPersonHandsAndItemsRenderer.class)
public abstract class HeldItemRendererMixin {

    /**
     * True from a before-hook that pushed a pose or began alpha until the matching after-hook
     * resets it.
     */
    @Unique private boolean prinolia$scaledTotem = false;
    @Unique private float   prinolia$prevAlpha   = 1.0f;

    @Inject(method = "submitArmWithItem", require = 0,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/renderer/item/ItemStackRenderState;submit(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;III)V"))
    private void prinolia$beforeItemRender(
            PlayerRenderState playerRenderState,
            FirstPersonHandsAndItemsRenderState renderState,
            float yRot, float xRot, InteractionHand hand, float swingProgress,
            ItemStack itemStack, float equipProgress, PoseStack poseStack,
            SubmitNodeCollector submitNodeCollector, int variant, CallbackInfo ci) {

        // Both flags are cleared on every call, so an earlier totem draw cannot leave them set for
        // a different item.
        prinolia$scaledTotem = false;
        prinolia$totemOpacityActive = false;
        if (!itemStack.is(Items.TOTEM_OF_UNDYING)) return;

        TotemModule mod = PrinoLia.modManager.getModule(TotemModule.class);
        if (mod == null || !mod.isActive()) return;
        float s = mod.scale;
        float o = mod.opacity;
        boolean doScale = s != 1.0f;
        // Example: scale 1.0 with opacity 0.5 skips the pose push but still begins alpha; scale
        // 1.2 with opacity 1.0 only pushes and scales.
        boolean doOpac  = o < 1.0f;
        if (!doScale && !doOpac) return;

        if (doScale) { poseStack.pushPose(); poseStack.scale(s, s, s); }
        if (doOpac)  { TotemSubmitAlpha.begin(o); }
        prinolia$scaledTotem = true;
    }

    @Inject(method = "submitArmWithItem", require = 0,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/renderer/item/ItemStackRenderState;submit(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;III)V",
                    shift = At.Shift.AFTER))
    private void prinolia$afterItemRender(
            PlayerRenderState playerRenderState,
            FirstPersonHandsAndItemsRenderState renderState,
            float yRot, float xRot, InteractionHand hand, float swingProgress,
            ItemStack itemStack, float equipProgress, PoseStack poseStack,
            SubmitNodeCollector submitNodeCollector, int variant, CallbackInfo ci) {
        // restore alpha first.
        TotemSubmitAlpha.end();
        if (!prinolia$scaledTotem) return;
        TotemModule mod = PrinoLia.modManager.getModule(TotemModule.class);
        // The scale is read again from the module to decide whether a pose was pushed. A missing
        // module counts as scale 1, meaning no pop.
        float s = (mod != null) ? mod.scale    : 1.0f;
        boolean doScale = s != 1.0f;
        if (doScale) poseStack.popPose();
        prinolia$scaledTotem = false;
        prinolia$totemOpacityActive = false;
    }

    @Unique private boolean prinolia$totemOpacityActive = false;
    @Unique private float   prinolia$totemOpacity       = 1.0f;

}
