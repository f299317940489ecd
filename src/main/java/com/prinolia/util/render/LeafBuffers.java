/*
 * Maps a render type to a vertex consumer; the blended variant returns the plain buffer unless an
 * implementation overrides it.
 */
package com.prinolia.util.render;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.rendertype.RenderType;

@FunctionalInterface
public interface LeafBuffers {

    VertexConsumer getBuffer(RenderType type);

    default VertexConsumer getBlendedBuffer(RenderType type) {
        return getBuffer(type);
    }
}
