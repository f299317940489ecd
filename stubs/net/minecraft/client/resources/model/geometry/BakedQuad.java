// Stand-in for the game's BakedQuad: one baked model face with its material info.
package net.minecraft.client.resources.model.geometry;

import net.minecraft.client.renderer.rendertype.RenderType;

public record BakedQuad(MaterialInfo materialInfo) {
    public record MaterialInfo(RenderType itemRenderType, int tintIndex) {
        public boolean isTinted() {
            return tintIndex != -1;
        }
    }
}
