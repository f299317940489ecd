/*
 * Mixin accessor returning the GuiRenderState stored in a GuiGraphicsExtractor's guiRenderState
 * field.
 */
package com.prinolia.mixin;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.state.gui.GuiRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(GuiGraphicsExtractor.class)
public interface GuiGraphicsAccessor {
    @Accessor("guiRenderState")
    GuiRenderState prinolia$getGuiRenderState();
}
