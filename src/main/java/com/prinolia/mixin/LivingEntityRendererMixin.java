/*
 * Hooks LivingEntityRenderer.submit to draw player cosmetics and accessories, and hooks
 * shouldShowName to decide whether the local player's own name tag shows. Just before submit pops
 * its pose, boneRenderForState checks options and guards, picks cosmetic layers for the local or
 * another player, and sets CosmeticRenderer's static distance and rendering-UUID fields. It then
 * draws into Leaf's entity buffers and flushes them into the submit queue. When submit returns,
 * the render state's entry is removed from CosmeticRenderer.statePlayerUuids, which the drawing
 * step reads. Only AvatarRenderer instances take the cosmetic path.
 */
package com.prinolia.mixin;

import com.prinolia.PrinoLia;
import com.prinolia.anchor.PlayerBadges;
import com.prinolia.camera.CameraAccess;
import com.prinolia.combat.NametagMod;
import com.prinolia.cosmetics.CosmeticGuard;
import com.prinolia.cosmetics2.WornCosmetics;
import com.prinolia.model.AccessoryRenderer;
import com.prinolia.model.CosmeticRenderer;
import com.prinolia.util.ClientOptions;
import com.prinolia.core.GuardState;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntityRenderer.class)
public abstract class LivingEntityRendererMixin {

    @Unique
    private boolean prinolia$hatLayerHidden;
    @Unique
    private ModelPart[] prinolia$hiddenParts;
    @Unique
    private boolean[] prinolia$hiddenWasVisible;

    /**
     * Drops this render state's entry from the state-uuid map after every
     * {@code submit(...)} call, so stale {@link LivingEntityRenderState}
     * instances are not kept referenced.
     */
    @Inject(method = "submit(Lnet/minecraft/client/renderer/entity/state/LivingEntityRenderState;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;Lnet/minecraft/client/renderer/state/level/CameraRenderState;)V",
            at = @At("RETURN"))
    private void prinolia$onRenderPost(LivingEntityRenderState state, PoseStack matrices,
                                          SubmitNodeCollector queue, net.minecraft.client.renderer.state.level.CameraRenderState cameraState,
                                          CallbackInfo ci) {
        // The mixin sits on every living-entity renderer, so non-player renderers leave here.
        if (!((Object) this instanceof AvatarRenderer)) return;
        if (GuardState.isActive()) return;
        // While GuardState is active, the entry is left in the map.
        CosmeticRenderer.statePlayerUuids.remove(state);
    }

    /**
     * With no ordinal set, this runs at every popPose call inside submit, while the pose stack
     * still holds the transforms pushed during submit.
     */
    @Inject(method = "submit(Lnet/minecraft/client/renderer/entity/state/LivingEntityRenderState;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;Lnet/minecraft/client/renderer/state/level/CameraRenderState;)V",
            at = @At(value = "INVOKE",
                     target = "Lcom/mojang/blaze3d/vertex/PoseStack;popPose()V"))
    private void prinolia$boneRenderBBModels(LivingEntityRenderState state, PoseStack matrices,
                                               SubmitNodeCollector queue, net.minecraft.client.renderer.state.level.CameraRenderState cameraState, CallbackInfo ci) {
        // The cosmetics use the render state's own light value.
        prinolia$boneRenderForState(state, matrices, state.lightCoords, queue);
    }

    private void prinolia$boneRenderForState(LivingEntityRenderState state, PoseStack matrices, int light, SubmitNodeCollector queue) {
        // Returns without drawing when cosmetics are turned off, the entity is invisible, the
        // renderer is not a player renderer, or the guard is active.
        if (ClientOptions.cosmeticsDisabled()) return;
        if (state.isInvisible) return;
        if (!((Object) this instanceof AvatarRenderer)) return;
        if (GuardState.isActive()) return;

        @SuppressWarnings("unchecked")
        LivingEntityRenderer<LivingEntity, LivingEntityRenderState, EntityModel<LivingEntityRenderState>> self =
            (LivingEntityRenderer<LivingEntity, LivingEntityRenderState, EntityModel<LivingEntityRenderState>>) (Object) this;

        // Non-humanoid models are rejected, because the layers and accessories are drawn against a
        // HumanoidModel.
        if (!(self.getModel() instanceof HumanoidModel<?> modelRaw)) return;

        boolean selfPlayer = CosmeticRenderer.isLocalPlayer(state);
        // The local player is skipped while PrinoLia.cosmeticsManager is still null.
        if (selfPlayer && PrinoLia.cosmeticsManager == null) return;

        // Cosmetics of other players are looked up from the captured render state;
        // null means nothing to draw.
        WornCosmetics worn = selfPlayer ? null
            : PlayerBadges.cosmeticsOf(PlayerBadges.boundOfCaptured(state));
        if (!selfPlayer && worn == null) return;

        @SuppressWarnings("unchecked")
        HumanoidModel<HumanoidRenderState> model = (HumanoidModel<HumanoidRenderState>) modelRaw;
        // For the local player, layersFor receives a null worn value.
        List layers = CosmeticRenderer.layersFor(selfPlayer, worn);

        // Squared distance from the camera to this player; zero for the local player.
        if (selfPlayer) {
            CosmeticRenderer.currentRenderDistanceSq = 0.0;
        } else {
            Vec3 cam = CameraAccess.getCameraPosition(CameraAccess.getCamera());
            double dx = state.x - cam.x;
            double dy = state.y - cam.y;
            double dz = state.z - cam.z;
            // Example: a player at offset (3, 4, 0) from the camera gives 9 + 16 + 0 = 25, and no
            // square root is taken.
            CosmeticRenderer.currentRenderDistanceSq = dx * dx + dy * dy + dz * dz;
        }

        // Expose the rendering player's UUID while the cosmetics are drawn,
        // then restore the previous value.
        java.util.UUID prevRendering = CosmeticRenderer.currentRenderingPlayerUuid;
        java.util.UUID curUuid = CosmeticRenderer.statePlayerUuids.get(state);
        // Without a mapped UUID, the previous value stays in place for this draw.
        if (curUuid != null) CosmeticRenderer.currentRenderingPlayerUuid = curUuid;
        // The finally block restores the shared field even if a draw throws, so later entities are
        // not drawn under this player's UUID.
        try {
            com.prinolia.util.render.LeafBuffers buffers =
                com.prinolia.util.render.LeafWorldDraw.entityBuffers();
            // The crouch flag is read from the state cast to HumanoidRenderState and passed to the
            // layer renderer.
            CosmeticRenderer.renderLayers(matrices, buffers, light, model, layers,
                ((net.minecraft.client.renderer.entity.state.HumanoidRenderState) state).isCrouching);
            AccessoryRenderer.render(state, matrices, buffers, light, model);
            // Both renderers write into the same buffers, which are handed to the submit queue
            // here in one flush.
            com.prinolia.util.render.LeafWorldDraw.flushEntity(buffers, queue);
        } finally {
            CosmeticRenderer.currentRenderingPlayerUuid = prevRendering;
        }
    }

    /**
     * require = 0 lets loading continue without error if no matching shouldShowName exists in the
     * target.
     */
    @Inject(method = "shouldShowName", at = @At("HEAD"), cancellable = true, require = 0)
    private void prinolia$forceOwnNametagLiving(LivingEntity entity, double distanceToCameraSq, CallbackInfoReturnable<Boolean> cir) {
        prinolia$applyLivingNametagOverride(entity, cir);
    }

    private void prinolia$applyLivingNametagOverride(LivingEntity entity, CallbackInfoReturnable<Boolean> cir) {
        // Returning without setReturnValue keeps vanilla's decision. Only the local player's tag
        // is overridden, and only while NametagMod exists and is enabled.
        if (CosmeticGuard.isActive()) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || entity != mc.player) return;
        if (PrinoLia.modManager == null) return;
        NametagMod nt = PrinoLia.modManager.getMod(NametagMod.class);
        if (nt == null || !nt.isEnabled()) return;
        // The mod's setting replaces vanilla's answer: true shows the local player's own tag, and
        // false hides it.
        cir.setReturnValue(nt.showOwnNametag());
    }
}
