// Stand-in for the game's FirstPersonHandsAndItemsRenderer: draws the first-person arms and held items; draws nothing here.
package net.minecraft.client.renderer;

public class FirstPersonHandsAndItemsRenderer {
}
