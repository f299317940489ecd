package com.prinolia.mixin;

import com.prinolia.anchor.PlayerBadges;
import com.prinolia.model.CosmeticRenderer;

import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Ties each player render state to the player it was filled from, so the cosmetics, emote poses
 * and cape hiding drawn from the state find their player.
 */
@Mixin(AvatarRenderer.class)
public abstract class PlayerRendererMixin {

    @Inject(method = "extractRenderState(Lnet/minecraft/world/entity/Avatar;Lnet/minecraft/client/renderer/entity/state/AvatarRenderState;F)V",
            at = @At("TAIL"))
    private void prinolia$capturePlayer(Avatar avatar, AvatarRenderState state, float partialTick, CallbackInfo ci) {
        // Other avatars (mannequins) have no player behind them.
        if (!(avatar instanceof Player player)) return;
        CosmeticRenderer.statePlayerUuids.put(state, player.getUUID());
        PlayerBadges.capture(state, player);
    }
}
