/*
 * Routes FontSet's provider selection through FontProviderSelect. It passes the candidate
 * providers, the active font options and the set's width-indexed glyph map. A non-null list from
 * the selector becomes the method's result, and the original body is skipped.
 */
package com.prinolia.mixin.performance;

import com.prinolia.perf.FontProviderSelect;
import com.mojang.blaze3d.font.GlyphProvider;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.IntList;

import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.font.FontOption;
import net.minecraft.client.gui.font.FontSet;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(FontSet.class)
public abstract class FontSelectProvidersMixin {

    /**
     * Shadowed so the selector can read the set's glyph ids grouped by width; this mixin only
     * passes the map along.
     */
    @Shadow @Final private Int2ObjectMap<IntList> glyphsByWidth;

    // Uses FontProviderSelect's provider list when it returns one; a null
    // result lets vanilla selection run, and require=0 lets this injector
    // degrade away if selectProviders can't be matched.
    @Inject(method = "selectProviders", at = @At("HEAD"), cancellable = true, require = 0)
    private void leaf$selectProvidersFast(
            List<GlyphProvider.Conditional> providers,
            Set<FontOption> options,
            CallbackInfoReturnable<List<GlyphProvider>> cir) {
        List<GlyphProvider> memoized =
                com.prinolia.perf.FontProviderSelect.select(providers, options, this.glyphsByWidth);
        if (memoized != null) {
            // Setting a return value on a cancellable HEAD callback also cancels the original
            // method, so vanilla selection does not run.
            cir.setReturnValue(memoized);
        }
    }
}
