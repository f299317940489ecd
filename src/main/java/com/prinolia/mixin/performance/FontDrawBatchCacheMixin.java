/*
 * Takes over TextFeatureRenderer.buildGroup for the whole batch unless any submit is outlined
 * text. Background submits are prepared by the font and replayed through TextVertexReplay. Text
 * submits go to TextLayoutCache.draw; when it returns false, the same arguments go to
 * Font.prepareText, whose output is replayed the same way. All vertices go into the builder this
 * renderer returns for each layer.
 */
package com.prinolia.mixin.performance;

import com.prinolia.perf.TextLayoutCache;
import com.prinolia.perf.TextVertexReplay;
import com.prinolia.util.render.LeafBuffers;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.feature.FeatureFrameContext;
import net.minecraft.client.renderer.feature.RenderTypeFeatureRenderer;
import net.minecraft.client.renderer.feature.TextFeatureRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Cached text replay for {@code TextFeatureRenderer.buildGroup}: each text submit is
 * drawn through {@link TextLayoutCache}, falling back to {@code Font.prepareText} when
 * the cache does not draw it. Groups with outlined text stay on the vanilla path.
 */
@Mixin(TextFeatureRenderer.class)
public abstract class FontDrawBatchCacheMixin extends RenderTypeFeatureRenderer<TextFeatureRenderer.Submit> {

    @Inject(method = {"buildGroup(Lnet/minecraft/client/renderer/feature/FeatureFrameContext;Ljava/util/List;)V"},
            at = @At("HEAD"), cancellable = true, require = 0)
    private void leaf$cachedText(FeatureFrameContext frame, List<TextFeatureRenderer.Submit> batch, CallbackInfo ci) {
        // The scan covers the whole batch before anything is drawn, so one outlined text sends the
        // entire group down the vanilla path, not just that submit.
        for (var submit : batch) {
            if (submit.content() instanceof TextFeatureRenderer.Content.Text t && t.outlineColor() != 0) {
                // Outlined text is left to the vanilla path.
                return;
            }
        }

        Font font = frame.font();
        // Adapts this renderer's inherited getVertexBuilder to the LeafBuffers interface that both
        // replay paths use.
        LeafBuffers buffers = layer -> this.getVertexBuilder(layer);
        for (var submit : batch) {
            if (submit.content() instanceof TextFeatureRenderer.Content.StandaloneBackground background) {
                TextVertexReplay.visitor(buffers, submit.pose(), submit.displayMode(), submit.lightCoords())
                        .acceptRenderable(font.prepareBackground(background.x0(), background.y0(), background.x1(),
                                background.y1(), background.color()));
                continue;
            }

            TextFeatureRenderer.Content.Text text = (TextFeatureRenderer.Content.Text) submit.content();
            if (!TextLayoutCache.draw(font, text.string(), text.x(), text.y(), text.color(), text.dropShadow(),
                    submit.pose(), buffers, submit.displayMode(), text.backgroundColor(), submit.lightCoords())) {
                font.prepareText(text.string(), text.x(), text.y(), text.color(), text.dropShadow(), false, text.backgroundColor())
                        .visit(TextVertexReplay.visitor(buffers, submit.pose(), submit.displayMode(), submit.lightCoords()));
            }
        }
        // Cancelling only after every submit has been emitted keeps the vanilla body from drawing
        // the batch a second time.
        ci.cancel();
    }

}
