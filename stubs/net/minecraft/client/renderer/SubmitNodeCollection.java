// Stand-in for the game's SubmitNodeCollection: the submissions queued for one order slot.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.feature.CustomFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;

public class SubmitNodeCollection implements OrderedSubmitNodeCollector {
    public final CustomFeatureRenderer.Storage customGeometry = new CustomFeatureRenderer.Storage();
    public final CustomFeatureRenderer.Storage afterTerrain = new CustomFeatureRenderer.Storage();

    @Override
    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, SubmitNodeCollector.CustomGeometryRenderer renderer) {
        customGeometry.submit(new CustomFeatureRenderer.Submit(poseStack.last().copy(), renderType, renderer));
    }
}
