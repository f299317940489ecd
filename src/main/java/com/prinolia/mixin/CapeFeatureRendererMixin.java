/*
 * Decides whether the vanilla cape layer is skipped for a player. Submission is cancelled when the
 * player wears a mod cape, or when PoseSolver applies to the pose read from the state. For states
 * that CosmeticRenderer.isLeafRendered accepts, the cape comes from the cosmetics manager;
 * otherwise it comes from PlayerBadges cosmetics bound to the captured state.
 */
package com.prinolia.mixin;

import com.prinolia.PrinoLia;
import com.prinolia.bend.PoseReader;
import com.prinolia.pose.PoseSolver;
import com.prinolia.cosmetics2.WornCosmetics;
import com.prinolia.anchor.PlayerBadges;
import com.prinolia.model.CosmeticRenderer;
import com.prinolia.util.SettleRule;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.CapeLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(CapeLayer.class)
public abstract class CapeFeatureRendererMixin {

    /**
     * Null ids, ids starting with "mojang:", the id "MOJANG_CAPE" and ids SettleRule ignores do
     * not count as mod capes.
     */
    @Unique
    private static boolean prinolia$isLeafCape(String capeId) {
        if (capeId == null) return false;
        if (capeId.startsWith("mojang:") || "MOJANG_CAPE".equals(capeId)) return false;
        return !SettleRule.isIgnored(capeId);
    }

    /**
     * require = 0 lets the mixin apply even if this submit overload is not found.
     */
    @Inject(method = "submit(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;ILnet/minecraft/client/renderer/entity/state/AvatarRenderState;FF)V", at = @At("HEAD"), cancellable = true, require = 0)
    private void prinolia$suppressVanillaCape(PoseStack poseStack,
            SubmitNodeCollector collector,
            int packedLight,
            AvatarRenderState state,
            float yRot,
            float partialTicks,
            CallbackInfo ci) {
        if (prinolia$shouldSuppressForState(state)
                || PoseSolver.shouldApply(PoseReader.readPose(state))) {
            ci.cancel();
        }
    }

    @Unique
    private static boolean prinolia$shouldSuppressForState(AvatarRenderState state) {
        // A missing cosmetics manager, or no cape, keeps the vanilla cape.
        if (CosmeticRenderer.isLeafRendered(state)) {
            if (PrinoLia.cosmeticsManager == null) return false;
            if (!PrinoLia.cosmeticsManager.hasCape()) return false;
            return prinolia$isLeafCape(PrinoLia.cosmeticsManager.getCapeId());
        }
        // For other states, having no bound cosmetics means the vanilla cape is kept.
        WornCosmetics worn = PlayerBadges.cosmeticsOf(
                PlayerBadges.boundOfCaptured(state));
        return worn != null && prinolia$isLeafCape(worn.capeId);
    }
}
