// Stand-in for the game's CapeLayer: draws a player's cape; draws nothing here.
package net.minecraft.client.renderer.entity.layers;

public class CapeLayer {
}
