/*
 * Lets WindowIconOverride set the window icon from the native window handle before vanilla does.
 * When trySetIcon reports success, vanilla's setIcon is cancelled; otherwise the vanilla icon set
 * is applied as usual.
 */
package com.prinolia.mixin;

import com.prinolia.util.WindowIconOverride;
import com.mojang.blaze3d.platform.IconSet;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.server.packs.PackMetadataResources;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Window.class)
public abstract class WindowIconMixin
{
    //skip the vanilla icon when the custom one was applied
    @Inject(method = "setIcon(Lnet/minecraft/server/packs/PackMetadataResources;Lcom/mojang/blaze3d/platform/IconSet;)V",
            at = @At("HEAD"),
            cancellable = true,
            require = 0)
    private void leaf$leafIcon(PackMetadataResources prm, IconSet in, CallbackInfo ci)
    {
        // handle() supplies the native window handle that the override acts on.
        if(WindowIconOverride.trySetIcon(((Window)(Object)this).handle()))
            ci.cancel();
    }
}
