// Stand-in for the game's TextRenderable: one glyph (or effect) of prepared text that emits its quad.
package net.minecraft.client.gui.font;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.rendertype.RenderType;

import org.joml.Matrix4fc;

public interface TextRenderable {
    void render(Matrix4fc pose, VertexConsumer consumer, int packedLight, boolean flat);

    RenderType renderType(Font.DisplayMode displayMode);
}
