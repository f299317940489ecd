package com.prinolia.mixin;

import com.prinolia.ModManager;
import com.prinolia.combat.ToggleModule;
import com.prinolia.util.ClientOptions;
import com.prinolia.util.render.CrosshairRenderer;
import com.prinolia.util.render.SaturationOverlay;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The mod's parts of the game's in-game HUD: its own crosshair in place of the game's while the
 * crosshair module is on, and the saturation overlay under and over the food row.
 */
@Mixin(Hud.class)
public class VanillaHudInGameMixin {

    @Inject(method = "extractCrosshair", at = @At("HEAD"), cancellable = true, require = 0)
    private void leaf$customCrosshair(GuiGraphicsExtractor g, DeltaTracker deltaTracker, CallbackInfo ci) {
        ToggleModule crosshair = ModManager.currentModule(ToggleModule.class);
        if (ClientOptions.DISABLE_CROSSHAIR || crosshair == null || !crosshair.isEnabled()) return;
        CrosshairRenderer.render(g);
        ci.cancel();
    }

    @Inject(method = "extractFood", at = @At("HEAD"), require = 0)
    private void leaf$saturationUnderlay(GuiGraphicsExtractor g, Player player, int top, int right, CallbackInfo ci) {
        SaturationOverlay.renderUnderlay(g);
    }

    @Inject(method = "extractFood", at = @At("RETURN"), require = 0)
    private void leaf$saturationOverlay(GuiGraphicsExtractor g, Player player, int top, int right, CallbackInfo ci) {
        SaturationOverlay.renderOverlay(g);
    }
}
