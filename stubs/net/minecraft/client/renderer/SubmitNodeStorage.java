// Stand-in for the game's SubmitNodeStorage: the frame's submissions, grouped by order slot.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.Map;
import java.util.TreeMap;
import net.minecraft.client.renderer.rendertype.RenderType;

public class SubmitNodeStorage implements SubmitNodeCollector {
    private final Map<Integer, SubmitNodeCollection> orders = new TreeMap<>();

    public SubmitNodeCollection order(int order) {
        return orders.computeIfAbsent(order, o -> new SubmitNodeCollection());
    }

    @Override
    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, SubmitNodeCollector.CustomGeometryRenderer renderer) {
        order(0).submitCustomGeometry(poseStack, renderType, renderer);
    }
}
