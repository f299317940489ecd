/*
 * Reads the staged vertex-buffer draw and the texture setup from the private GuiRenderer$Draw
 * entries in the renderer's draw list.
 */
package com.prinolia.mixin.performance;

import net.minecraft.client.gui.render.TextureSetup;
import net.minecraft.client.renderer.StagedVertexBuffer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(targets = "net.minecraft.client.gui.render.GuiRenderer$Draw")
public interface GuiRendererDrawAccessor {
    @Accessor("draw") StagedVertexBuffer.Draw leaf$stagedDraw();
    @Accessor("textureSetup") TextureSetup leaf$textureSetup();
}
