// Stand-in for the game's BakedQuad: one baked model face (four corners with packed texture coordinates) with its material info.
package net.minecraft.client.resources.model.geometry;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.core.Direction;
import org.joml.Vector3fc;

public record BakedQuad(Vector3fc[] positions, long[] packedUVs, Direction direction, MaterialInfo materialInfo) {
    public BakedQuad(MaterialInfo materialInfo) {
        this(new Vector3fc[4], new long[4], null, materialInfo);
    }

    public Vector3fc position(int vertex) {
        return positions[vertex];
    }

    public long packedUV(int vertex) {
        return packedUVs[vertex];
    }

    public record MaterialInfo(RenderType itemRenderType, int tintIndex, int lightEmission) {
        public MaterialInfo(RenderType itemRenderType, int tintIndex) {
            this(itemRenderType, tintIndex, 0);
        }

        public boolean isTinted() {
            return tintIndex != -1;
        }
    }
}
