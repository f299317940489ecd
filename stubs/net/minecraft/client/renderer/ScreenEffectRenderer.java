// Stand-in for the game's ScreenEffectRenderer: the overlays over the first-person view; the burning overlay draws nothing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

public class ScreenEffectRenderer {
    // The fire at the bottom of the screen while the player burns, drawn in the pose's place.
    private static void renderFire(PoseStack poseStack) {
    }
}
