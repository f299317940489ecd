// Stand-in for the game's ItemStackRenderState: prepared state for drawing an item stack.
package net.minecraft.client.renderer.item;

public class ItemStackRenderState {
    public enum FoilType {
        NONE,
        STANDARD,
        SPECIAL
    }
}
