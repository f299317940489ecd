/*
 * Gives each model part a slot for an optional PartBend and brackets its render call with it. At
 * render start the bend may draw the part itself and cancel vanilla rendering; at render return
 * the bend is released. A call cancelled at the start returns before reaching the return hook, so
 * release follows only a render that vanilla carried out.
 */
package com.prinolia.mixin;

import com.prinolia.bend.PartBend;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Attaches an optional {@link PartBend} to each {@link ModelPart} and wraps
 * {@link ModelPart#render} with it, exposing the part's children to the bend.
 */
@Mixin(ModelPart.class)
public abstract class EmoteBendPartMixin implements PartBend.BendAccess {

    /**
     * Returned as the live map, so the bend sees the part's current children.
     */
    @Shadow @Final private Map<String, ModelPart> children;

    /**
     * Null means the part renders as vanilla; set through prinolia$setBend.
     */
    @Unique private PartBend prinolia$bend;

    @Override
    public PartBend prinolia$bend() {
        return prinolia$bend;
    }

    @Override
    public void prinolia$setBend(PartBend bend) {
        prinolia$bend = bend;
    }

    @Override
    public Map<String, ModelPart> prinolia$children() {
        return children;
    }

    @Inject(method = "render(Lcom/mojang/blaze3d/vertex/PoseStack;Lcom/mojang/blaze3d/vertex/VertexConsumer;III)V",
            at = @At("HEAD"), cancellable = true)
    private void prinolia$bendEnter(PoseStack stack, VertexConsumer buffer, int packedLight, int packedOverlay, int color, CallbackInfo ci) {
        // The bend may render the part itself, in which case vanilla rendering is skipped.
        PartBend bend = prinolia$bend;
        if (bend != null && bend.render((ModelPart)(Object)this, stack, buffer, packedLight, packedOverlay, color)) {
            ci.cancel();
        }
    }

    @Inject(method = "render(Lcom/mojang/blaze3d/vertex/PoseStack;Lcom/mojang/blaze3d/vertex/VertexConsumer;III)V",
            at = @At("RETURN"))
    private void prinolia$bendExit(PoseStack stack, VertexConsumer buffer, int packedLight, int packedOverlay, int color, CallbackInfo ci) {
        // Read into a local so the null check and the call use the same bend.
        PartBend bend = prinolia$bend;
        if (bend != null) {
            bend.release();
        }
    }
}
