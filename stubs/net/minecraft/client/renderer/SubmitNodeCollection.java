// Stand-in for the game's SubmitNodeCollection: the submissions queued for one order slot.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.feature.CustomFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;

public class SubmitNodeCollection implements OrderedSubmitNodeCollector {
    public final CustomFeatureRenderer.Storage customGeometry = new CustomFeatureRenderer.Storage();
    public final CustomFeatureRenderer.Storage afterTerrain = new CustomFeatureRenderer.Storage();
    public final CustomFeatureRenderer.Storage onTop = new CustomFeatureRenderer.Storage();
    public final List<TextSubmit> texts = new ArrayList<>();

    public record TextSubmit(PoseStack.Pose pose, float x, float y, String text, boolean dropShadow,
                             Font.DisplayMode mode, int light, int color) {
    }

    @Override
    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, SubmitNodeCollector.CustomGeometryRenderer renderer) {
        customGeometry.submit(new CustomFeatureRenderer.Submit(poseStack.last().copy(), renderType, renderer));
    }

    public void submitText(PoseStack poseStack, float x, float y, String text, boolean dropShadow,
                           Font.DisplayMode mode, int light, int color) {
        texts.add(new TextSubmit(poseStack.last().copy(), x, y, text, dropShadow, mode, light, color));
    }
}
