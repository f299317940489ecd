/*
 * In every Screenshot method, the int constant 0xFF000000 is replaced by 0 while ScreenshotUtil
 * reports keep-alpha mode; otherwise it stays the same.
 */
package com.prinolia.mixin;

import com.prinolia.util.ScreenshotUtil;

import net.minecraft.client.Screenshot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(Screenshot.class)
public abstract class ReplayAlphaGrabMixin {

    @ModifyConstant(method = "*", constant = @Constant(intValue = 0xFF000000))
    private static int leaf$replayKeepAlpha(int opaqueFill) {
        return ScreenshotUtil.isKeepAlpha() ? 0 : opaqueFill;
    }
}
