// Stand-in for the game's RenderTypeFeatureRenderer: a feature renderer that writes each render type's vertices to its own builder.
package net.minecraft.client.renderer.feature;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.rendertype.RenderType;

public abstract class RenderTypeFeatureRenderer<T> {
    private final Map<RenderType, VertexConsumer> builders = new HashMap<>();

    protected VertexConsumer getVertexBuilder(RenderType renderType) {
        return builders.get(renderType);
    }
}
