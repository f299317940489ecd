/*
 * Overrides EntityRenderer.shouldShowName for the local player only, letting the nametag module's
 * setting decide whether the player's own nametag is drawn. Each failed check returns without
 * setting a value, so vanilla's decision stands.
 */
package com.prinolia.mixin;

import com.prinolia.combat.NametagMod;
import com.prinolia.util.ClientOptions;
import com.prinolia.PrinoLia;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EntityRenderer.class)
public abstract class NametagMixin {
    /**
     * Lets the nametag module decide whether the local player's own nametag
     * is shown.
     */
    @Inject(method = "shouldShowName", at = @At("HEAD"), cancellable = true)
    private void prinolia$hideOwnNametag(Entity entity, double distScale,
                                            CallbackInfoReturnable<Boolean> cir) {
        prinolia$checkHideOwn(entity, cir);
    }

    @Unique
    private void prinolia$checkHideOwn(Entity entity,
                                          CallbackInfoReturnable<Boolean> cir) {
        // DISABLE_NAMETAG switches the whole override off before any lookup.
        if (ClientOptions.DISABLE_NAMETAG) return;
        if (!(entity instanceof Player)) return;
        Minecraft client = Minecraft.getInstance();
        // The comparison is by reference, so other players, even with the same name, keep vanilla
        // behaviour.
        if (client.player == null || entity != client.player) return;
        if (PrinoLia.modManager == null) return;

        NametagMod mod = PrinoLia.modManager.getMod(NametagMod.class);
        // A disabled module falls through to vanilla. An enabled one sets the return value in this
        // HEAD injection, which cancels the vanilla method, so showOwnNametag decides the result.
        if (mod == null || !mod.isEnabled()) return;

        // Show own nametag if setting allows
        cir.setReturnValue(mod.showOwnNametag());
    }
}
