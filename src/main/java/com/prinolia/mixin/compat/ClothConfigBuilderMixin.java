/*
 * Before a Cloth Config builder assembles its screen, this hands the builder instance to
 * ClothConfigReader and passes whatever it reads to ModCapture.capture. The builder's own build
 * then continues unchanged.
 */
package com.prinolia.mixin.compat;

import com.prinolia.catalog.config.ModCapture;
import com.prinolia.catalog.reader.ClothConfigReader;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "me.shedaniel.clothconfig2.impl.ConfigBuilderImpl", remap = false)
public class ClothConfigBuilderMixin {
    @Inject(method = "build", at = @At("HEAD"), require = 0)
    private void prinolia$captureCloth(CallbackInfoReturnable<Object> cir) {
        // Catching Throwable also covers Errors such as linkage failures between the reader and
        // the target library, so build always proceeds.
        try {
            ModCapture.capture(ClothConfigReader.read(this));
        } catch (Throwable ignored) {
            // Never break mod screen construction while collecting metadata.
        }
    }
}
