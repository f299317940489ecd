package com.prinolia.mixin;

import com.prinolia.ui.anim.TitleEntranceState;
import com.prinolia.util.UiSounds;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * UI hooks on the {@link Gui}:
 *
 * <ul>
 *   <li><b>Menu open/close sounds.</b> {@code setScreen} is hooked at
 *       {@code HEAD}, before the new screen is installed, so
 *       {@code Gui#screen()} still reports the screen being left; entering a
 *       LEAF menu plays the open sound, leaving one plays the close sound.</li>
 *   <li><b>LEAF title entrance.</b> The {@code setOverlay} hook feeds the
 *       {@link TitleEntranceState} lifecycle whether an overlay is shown.</li>
 * </ul>
 */
@Mixin(Gui.class)
public class ScreenSoundsMixin {

    /**
     * At RETURN the new overlay is already installed. Only whether one is present is passed on,
     * not which overlay it is.
     */
    @Inject(method = "setOverlay", at = @At("RETURN"))
    private void leaf$titleOverlay(Overlay overlay, CallbackInfo ci) {
        if (!TitleEntranceState.ENABLED) return;
        TitleEntranceState.LIFECYCLE.overlayChanged(overlay != null);
    }

    /**
     * Whether {@code screen} is one of LEAF's own menu pages, matched by the
     * end of its class name.
     */
    @Unique
    private static boolean leaf$isLeafMenu(Screen screen) {
        if (screen == null) return false;
        String cls = screen.getClass().getName();
        // Matching on the class-name suffix means any class with these simple names counts,
        // whatever its package.
        return cls.endsWith(".LeafShellScreen") || cls.endsWith(".CosmeticsScreen");
    }

    @Inject(method = "setScreen", at = @At("HEAD"), require = 0)
    private void leaf$screenSounds(Screen incoming, CallbackInfo ci) {
        try {
            // This is read before vanilla swaps screens. Moving between two LEAF menus, or between
            // two other screens, plays nothing.
            boolean fromMenu = leaf$isLeafMenu(((Gui) (Object) this).screen());
            boolean toMenu = leaf$isLeafMenu(incoming);
            if (toMenu && !fromMenu) UiSounds.playMenuOpen();
            else if (fromMenu && !toMenu) UiSounds.playMenuClose();
        } catch (Throwable ignored) {
            // a sound hook must never break screen switching
        }
    }
}
