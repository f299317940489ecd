/*
 * Passes every picture-in-picture render state to TitlePipPose.record before GuiRenderState adds
 * it. The hook does not cancel, so vanilla still stores the state.
 */
package com.prinolia.mixin;

import com.prinolia.ui.TitlePipPose;

import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GuiRenderState.class)
public abstract class TitlePipRecordMixin
{
    @Inject(method = "addPicturesInPictureState", at = @At("HEAD"))
    private void leaf$recordTitlePose(PictureInPictureRenderState state, CallbackInfo ci)
    {
        // Because this runs at HEAD, the recording sees the state before vanilla's own add logic
        // touches it.
        TitlePipPose.record(state);
    }
}
