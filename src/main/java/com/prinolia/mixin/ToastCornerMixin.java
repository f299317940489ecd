package com.prinolia.mixin;

import com.prinolia.util.ToastLayout;

import net.minecraft.client.gui.components.toasts.Toast;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(targets = "net.minecraft.client.gui.components.toasts.ToastManager$ToastInstance")
public abstract class ToastCornerMixin
{
    //place each toast in ToastModule's corner
    @Redirect(method = "extractRenderState", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/gui/components/toasts/Toast;xPos(IF)F"))
    private float prinolia$toastX(Toast toast, int screenWidth, float visiblePortion)
    {
        return ToastLayout.adjustToastX(toast.xPos(screenWidth, visiblePortion), toast);
    }

    @Redirect(method = "extractRenderState", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/gui/components/toasts/Toast;yPos(I)F"))
    private float prinolia$toastY(Toast toast, int firstSlotIndex)
    {
        return ToastLayout.adjustToastY(toast.yPos(firstSlotIndex), toast);
    }
}
