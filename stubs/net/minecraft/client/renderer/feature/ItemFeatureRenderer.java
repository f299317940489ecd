// Stand-in for the game's ItemFeatureRenderer: draws the item models submitted in a frame.
package net.minecraft.client.renderer.feature;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.resources.model.geometry.BakedQuad;

public class ItemFeatureRenderer extends RenderTypeFeatureRenderer<ItemFeatureRenderer.Submit> {

    public record Submit(PoseStack.Pose pose, List<BakedQuad> quads, int[] tintLayers, ItemStackRenderState.FoilType foilType,
            int lightCoords, int overlayCoords, int outlineColor) {
    }

    // Draws nothing.
    protected void prepareMainSubmit(Submit submit) {
    }
}
