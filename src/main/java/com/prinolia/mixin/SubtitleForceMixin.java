package com.prinolia.mixin;

import com.prinolia.ui.VanillaHudForce;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.gui.components.SubtitleOverlay;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Forces subtitles on while the HUD editor preview is active.
 *
 * <p>Instead of flipping the real subtitles option, the read of it in
 * {@link SubtitleOverlay#extractRenderState} is redirected to a throwaway {@code true} option while
 * {@link VanillaHudForce} is active, so the player's own setting is never changed.</p>
 */
@Mixin(SubtitleOverlay.class)
public class SubtitleForceMixin {

    /**
     * Built once with a value of true. It is only handed out by the redirect below and is never
     * written here.
     */
    @Unique private static final OptionInstance<Boolean> leaf$forcedOn =
        OptionInstance.createBoolean("prinolia.hudeditor.subtitles", true);

    /**
     * With require = 0, a missing call site drops the redirect, and subtitles then follow the
     * player's setting even in the editor.
     */
    @Redirect(method = "extractRenderState(Lnet/minecraft/client/gui/GuiGraphicsExtractor;)V",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/client/Options;showSubtitles()Lnet/minecraft/client/OptionInstance;"),
        require = 0)
    private OptionInstance<Boolean> leaf$forceSubtitlesInHudEditor(Options instance) {
        // Checked on every render, so leaving the editor returns to the player's own option on the
        // next frame.
        return VanillaHudForce.isActive() ? leaf$forcedOn : instance.showSubtitles();
    }
}
