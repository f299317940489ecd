/*
 * Runs at the start of each local-player aiStep to apply auto-sprint and toggled sneak, so both
 * flags are set before the rest of that step runs.
 */
package com.prinolia.mixin;

import com.prinolia.PrinoLia;
import com.prinolia.combat.SneakModule;
import com.prinolia.combat.SprintModule;
import com.prinolia.util.GuiAccess;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LocalPlayer.class)
public class ClientPlayerEntityMixin {

    @Inject(method = "aiStep", at = @At("HEAD"))
    private void onTickMovement(CallbackInfo ci) {
        LocalPlayer player = (LocalPlayer)(Object)this;

        SprintModule sprint = PrinoLia.modManager.getModule(SprintModule.class);
        if (sprint != null && sprint.isActive()) {
            // Sprint turns on only while moving forward (zza above zero) and not already
            // sprinting; while sneaking it turns on only if the module allows sneak sprinting.
            if (sprint.autoSprint() && !player.isSprinting() && player.zza > 0.0f
                && !(player.isShiftKeyDown() && !sprint.allowsSneakSprint())) {
                player.setSprinting(true);
            }
        }

        SneakModule sneak = PrinoLia.modManager.getModule(SneakModule.class);
        // Toggled sneak holds the sneak flag each step while no screen is open, or while any
        // screen is open if the module forces it.
        if (sneak != null && sneak.isSneakToggled()
            && (sneak.isForced() || GuiAccess.getScreen(Minecraft.getInstance()) == null)) {
            player.setShiftKeyDown(true);
        }
    }
}
