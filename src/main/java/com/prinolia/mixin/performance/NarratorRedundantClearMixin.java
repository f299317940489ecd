/*
 * Redirects the Narrator.clear() call inside GameNarrator.saySystemNow. While the
 * perf/narrator-skip-clear toggle is on, a Windows narrator is not cleared before system speech.
 * Any other narrator, or a disabled toggle, still gets clear().
 */
package com.prinolia.mixin.performance;

import com.prinolia.config.FeatureToggle;
import com.mojang.text2speech.Narrator;
import com.mojang.text2speech.NarratorWindows;

import net.minecraft.client.GameNarrator;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * When enabled, skips the {@link Narrator#clear()} call in
 * {@link GameNarrator#saySystemNow} for the Windows narrator only.
 */
@Mixin(GameNarrator.class)
public abstract class NarratorRedundantClearMixin {

    /**
     * Read once when the mixin class initializes, so later changes to the toggle are not seen by
     * this field.
     */
    @Unique
    private static final boolean LEAF$ENABLED =
        FeatureToggle.isEnabled("perf/narrator-skip-clear", "leaf.narratorSkipClear");

    @Redirect(
        method = "saySystemNow(Ljava/lang/String;)V",
        at = @At(
            value = "INVOKE",
            target = "Lcom/mojang/text2speech/Narrator;clear()V"
        ),
        require = 0
    )
    private void leaf$skipRedundantClear(Narrator narrator) {
        if (LEAF$ENABLED && narrator instanceof NarratorWindows) {
            return;
        }
        narrator.clear();
    }
}
