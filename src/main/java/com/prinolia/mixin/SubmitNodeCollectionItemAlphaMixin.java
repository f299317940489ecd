/*
 * While TotemSubmitAlpha.active is set, takes over SubmitNodeCollection.submitItem: the item's
 * quads are grouped by render type, and each group is submitted as custom geometry whose vertex
 * colour carries TotemSubmitAlpha.alpha, multiplied into any tint. When the flag is off, or no
 * quad has a render type, the vanilla method runs unchanged.
 */
package com.prinolia.mixin;

import com.prinolia.util.render.TotemSubmitAlpha;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.QuadInstance;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.OrderedSubmitNodeCollector;
import net.minecraft.client.renderer.SubmitNodeCollection;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.geometry.ItemQuads;
import net.minecraft.util.ARGB;
import net.minecraft.world.item.ItemDisplayContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SubmitNodeCollection.class)
public abstract class SubmitNodeCollectionItemAlphaMixin {

    @Inject(
        method = "submitItem",
        at = @At("HEAD"),
        cancellable = true,
        require = 0
    )
    private void prinolia$totemAlpha(
        PoseStack poseStack,
        ItemDisplayContext displayContext,
        int lightCoords,
        int overlayCoords,
        int outlineColors,
        int[] tintLayers,
        ItemQuads quads,
        ItemStackRenderState.FoilType foilType,
        CallbackInfo ci
    ) {
        if (!TotemSubmitAlpha.active) return;
        // Copied to a local, so the lambdas below capture this value rather than reading the
        // static field when they run.
        float a = TotemSubmitAlpha.alpha;

        // Group the quads by their render type and re-submit each group as custom geometry
        // carrying the totem alpha.
        Map<RenderType, List<BakedQuad>> byType = new LinkedHashMap<>();
        // LinkedHashMap keeps render types in first-seen order, so groups are submitted in quad
        // order; quads whose item render type is null are dropped.
        for (BakedQuad quad : quads.all()) {
            RenderType type = quad.materialInfo().itemRenderType();
            if (type != null) byType.computeIfAbsent(type, k -> new ArrayList<>()).add(quad);
        }
        // Nothing was grouped, so return without cancelling and let vanilla submit the item.
        if (byType.isEmpty()) return;

        // The cast through Object compiles against the target class; it succeeds only if
        // SubmitNodeCollection implements OrderedSubmitNodeCollector.
        OrderedSubmitNodeCollector self = (OrderedSubmitNodeCollector) (Object) this;
        byType.forEach((type, group) -> self.submitCustomGeometry(poseStack, type,
            (entry, builder) -> {
                for (BakedQuad quad : group) {
                    BakedQuad.MaterialInfo mat = quad.materialInfo();
                    float r = 1f, g = 1f, b = 1f, quadAlpha = a;
                    if (mat.isTinted()) {
                        int ti = mat.tintIndex();
                        // An out-of-range tint index falls back to -1, which is white with full
                        // alpha, so the quad keeps alpha a.
                        int col = ti >= 0 && ti < tintLayers.length ? tintLayers[ti] : -1;
                        r = ARGB.red(col) / 255f;
                        g = ARGB.green(col) / 255f;
                        b = ARGB.blue(col) / 255f;
                        // Example: tint 0x80FF0000 with a = 0.5 gives r=1, g=0, b=0 and quadAlpha
                        // = 128/255 × 0.5 ≈ 0.25.
                        quadAlpha = ARGB.alpha(col) / 255f * a;
                    }
                    QuadInstance instance = new QuadInstance();
                    instance.setColor(ARGB.colorFromFloat(quadAlpha, r, g, b));
                    instance.setLightCoords(lightCoords);
                    instance.setOverlayCoords(overlayCoords);
                    builder.putBakedQuad(entry, quad, instance);
                }
            }));
        // Cancel only after every group is submitted, so vanilla does not submit the item a second
        // time.
        ci.cancel();
    }
}
