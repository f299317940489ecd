// Stand-in for the game's HumanoidArmorLayer: the render layer that draws worn armour.
package net.minecraft.client.renderer.entity.layers;

public class HumanoidArmorLayer {
}
