/*
 * Ties cosmetic data to a GUI skin render state as it is built. When a GuiSkinRenderState
 * constructor finishes, whatever CosmeticsManager has queued as pending is taken and attached to
 * the new instance. The renderer mixin later looks it up by that same state object, so pending
 * data must be set just before the state is constructed.
 */
package com.prinolia.mixin;

import com.prinolia.cosmetics.CosmeticsManager;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.state.gui.pip.GuiSkinRenderState;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GuiSkinRenderState.class)
public abstract class PlayerSkinGuiElementRenderStateMixin {

    /** Pin the pending cosmetic binding to this element. */
    @Inject(method = "<init>(Lnet/minecraft/client/model/Model$Simple;Lnet/minecraft/resources/Identifier;FFFIIIIFLnet/minecraft/client/gui/navigation/ScreenRectangle;)V",
            at = @At("TAIL"))
    private void leaf$captureCosmeticBinding(Model.Simple playerModel, Identifier playerTexture,
                                             float animationProgress, float rotationX, float rotationY,
                                             int x0, int y0, int x1, int y1, float scale,
                                             ScreenRectangle scissorArea, CallbackInfo ci) {
        CosmeticsManager.CosmeticData data = CosmeticsManager.takePending();
        // With nothing queued the element simply renders without cosmetics.
        if (data != null) {
            CosmeticsManager.attach(this, data);
        }
    }
}
