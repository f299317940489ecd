// Stand-in for the game's ItemStackRenderState: prepared state for drawing an item stack.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.OrderedSubmitNodeCollector;

public class ItemStackRenderState {
    public enum FoilType {
        NONE,
        STANDARD,
        SPECIAL
    }

    /** Queues the prepared item for drawing; the stand-in draws nothing. */
    public void submit(PoseStack poseStack, OrderedSubmitNodeCollector collector, int light, int overlay, int outline) {
    }
}
