// Stand-in for the game's FogRenderer: fills the fog buffer; draws nothing here.
package net.minecraft.client.renderer.fog;

public class FogRenderer {
}
