// Stand-in for the game's ItemStackRenderState: prepared state for drawing an item stack.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.OrderedSubmitNodeCollector;
import net.minecraft.world.item.ItemStack;

public class ItemStackRenderState {
    public enum FoilType {
        NONE,
        STANDARD,
        SPECIAL
    }

    ItemStack stack;

    public void clear() {
        stack = null;
    }

    public boolean isEmpty() {
        return stack == null;
    }

    /** Queues the prepared item for drawing; the stand-in draws nothing. */
    public void submit(PoseStack poseStack, OrderedSubmitNodeCollector collector, int light, int overlay, int outline) {
    }
}
