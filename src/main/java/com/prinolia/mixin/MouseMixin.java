/*
 * Hooks the vanilla mouse handler. Button presses feed the click counter, and mouse moves notify
 * the input latency probe. The scroll wheel goes first to connect-world panels and then to zoom,
 * and player turning can be handed to the mouse-look module. The module-based hooks look their
 * module up through PrinoLia.modManager and keep vanilla behaviour when the manager is null or the
 * module is missing or disabled.
 */
package com.prinolia.mixin;

import com.prinolia.combat.ClickCounterModule;
import com.prinolia.combat.MouseLookModule;
import com.prinolia.combat.ZoomController;
import com.prinolia.connect.ConnectWorldPanels;
import com.prinolia.perf.InputLatencyProbe;
import com.prinolia.util.InputState;
import com.prinolia.PrinoLia;

import net.minecraft.client.MouseHandler;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MouseHandler.class)
public class MouseMixin {

    @Inject(method = "onButton", at = @At("HEAD"))
    private void onMouseButton(long window, MouseButtonInfo input, int action, CallbackInfo ci) {
        prinolia$countClick(input.button(), action);
    }

    // click counter
    @Unique
    private void prinolia$countClick(int button, int action) {
        if (PrinoLia.modManager == null) {
            return;
        }
        // Only action 1, a press, is counted, so each click is counted once rather than on both
        // press and release.
        if (action == 1) { // press
            ClickCounterModule clickCounter =
                    PrinoLia.modManager.getMod(ClickCounterModule.class);
            // Middle and side clicks are not counted by this method.
            if (clickCounter != null && clickCounter.isEnabled()) {
                // SDL: 1=LMB, 2=MMB, 3=RMB, 4=MB4, 5=MB5
                if (button == InputState.BUTTON_PRIMARY) {
                    clickCounter.countLeftClick();
                } else if (button == InputState.BUTTON_SECONDARY) {
                    clickCounter.countRightClick();
                }
            }
        }
    }

    /**
     * Notifies the input latency probe when the mouse moves.
     * {@code require = 0} keeps a missing {@code onMove} target from failing the mixin.
     */
    @Inject(method = "onMove", at = @At("HEAD"), require = 0)
    private void prinolia$timeMouseMove(CallbackInfo ci) {
        if (InputLatencyProbe.ENABLED) {
            InputLatencyProbe.mouseMoved();
        }
    }

    @Inject(method = "onScroll", at = @At("HEAD"), cancellable = true)
    private void onMouseScroll(long window, double horizontal, double vertical, CallbackInfo ci) {
        if (PrinoLia.modManager == null) return;

        // Connect-world panel scroll takes priority over ZoomController.
        if (vertical != 0.0 && ConnectWorldPanels.onScroll(vertical)) {
            // Cancelling here keeps both zoom and vanilla hotbar scrolling from seeing this wheel
            // step.
            ci.cancel();
            return;
        }

        ZoomController zoomMod = PrinoLia.modManager.getMod(ZoomController.class);
        // Zoom takes the wheel only while all four conditions hold; otherwise the scroll reaches
        // vanilla hotbar switching. Only the vertical amount is passed on.
        if (zoomMod != null && zoomMod.isEnabled() && zoomMod.isZoomActive() && zoomMod.isScrollToZoom()) {
            zoomMod.onScroll(vertical);
            ci.cancel(); // prevent hotbar scroll
        }
    }

    /**
     * Replaces only the call to LocalPlayer.turn inside turnPlayer, so x and y are the deltas
     * turnPlayer has already computed.
     */
    @Redirect(method = "turnPlayer",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/client/player/LocalPlayer;turn(DD)V"))
    private void redirectLookDirection(LocalPlayer player, double x, double y) {
        if (PrinoLia.modManager == null) {
            player.turn(x, y);
            return;
        }

        MouseLookModule mouseLookMod = PrinoLia.modManager.getMod(MouseLookModule.class);
        // While mouse-look is active, the deltas go to the module and the player is not turned.
        // Every other path, including a null manager, turns the player as vanilla does.
        if (mouseLookMod != null && mouseLookMod.isEnabled() && mouseLookMod.isActive()) {
            mouseLookMod.handleTurn((float) x, (float) y);
        } else {
            player.turn(x, y);
        }
    }
}
