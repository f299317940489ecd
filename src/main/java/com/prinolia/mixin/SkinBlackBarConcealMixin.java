/*
 * After SkinTextureDownloader.downloadSkin returns, passes the NativeImage it produced to
 * BlackBarConceal.conceal, so the downloaded skin image goes through that step before anything
 * else receives it.
 */
package com.prinolia.mixin;

import com.prinolia.model.BlackBarConceal;
import com.mojang.blaze3d.platform.NativeImage;

import java.nio.file.Path;

import net.minecraft.client.renderer.texture.SkinTextureDownloader;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(SkinTextureDownloader.class)
public class SkinBlackBarConcealMixin {
    @Inject(method = "downloadSkin", at = @At("RETURN"))
    private void prinolia$concealBlackBars(
            Path path,
            String urlArg,
            CallbackInfoReturnable<NativeImage> cir
    ) {
        // Runs at RETURN, so this is the image downloadSkin built; the return value itself is not
        // replaced, only handed on.
        BlackBarConceal.conceal(cir.getReturnValue());
    }
}
