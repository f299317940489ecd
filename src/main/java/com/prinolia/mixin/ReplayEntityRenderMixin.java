/*
 * Two HEAD hooks on EntityRenderer that read ReplayState each time they run. Name display is
 * cancelled outright in the NONE name mode. shouldRender is forced to false for entities whose
 * UUID the override filter hides.
 */
package com.prinolia.mixin;

import com.prinolia.replay.archive2.CameraLook;
import com.prinolia.replay.audio.ReplayEntityFilter;
import com.prinolia.replay.audio.ReplayState;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hides name tags when the replay look settings turn them off, and skips
 * rendering entities the replay entity filter hides.
 */
@Mixin(EntityRenderer.class)
public abstract class ReplayEntityRenderMixin {

    @Inject(method = "submitNameDisplay", at = @At("HEAD"), cancellable = true)
    private void leaf$replayHideNames(CallbackInfo ci) {
        // Every other name mode carries on with vanilla name drawing.
        if (ReplayState.getLook().names == CameraLook.NameMode.NONE) {
            ci.cancel();
        }
    }

    @Inject(method = "shouldRender", at = @At("HEAD"), cancellable = true)
    private void leaf$replayHide(Entity entity, Frustum frustum, double camX, double camY, double camZ, float partialTicks, CallbackInfoReturnable<Boolean> cir) {
        ReplayEntityFilter filter = ReplayState.getOverrides();
        // isEmpty is checked first, so the UUID lookup is skipped when no overrides exist.
        // Entities that are not hidden still get vanilla's own render check.
        if (!filter.isEmpty() && filter.isHidden(entity.getUUID())) {
            cir.setReturnValue(false);
        }
    }
}
