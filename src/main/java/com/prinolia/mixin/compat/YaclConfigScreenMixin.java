/*
 * Before YACL generates a config screen, this passes the library implementation instance to
 * YaclConfigReader and forwards the result to ModCapture.capture. generateScreen then runs
 * unchanged.
 */
package com.prinolia.mixin.compat;

import com.prinolia.catalog.config.ModCapture;
import com.prinolia.catalog.reader.YaclConfigReader;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "dev.isxander.yacl3.impl.YetAnotherConfigLibImpl", remap = false)
public class YaclConfigScreenMixin {
    @Inject(method = "generateScreen", at = @At("HEAD"), require = 0)
    private void prinolia$captureYacl(CallbackInfoReturnable<Object> cir) {
        try {
            ModCapture.capture(YaclConfigReader.read(this));
        } catch (Throwable ignored) {
            // Never break mod screen construction while collecting metadata.
        }
    }
}
