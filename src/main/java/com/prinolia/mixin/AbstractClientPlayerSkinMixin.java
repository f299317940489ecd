/*
 * Rewrites the skin that getSkin returns for a client-side player by patching texture, model type
 * and cape onto the vanilla result. Players for whom ChatTextExtractor.isNicked holds skip all of
 * this. The local player's texture comes from ModelSupplier. Other players' texture and model come
 * from PlayerBadges, with ReplayDriver as fallback. ComboCounter looks then override either
 * source, and a cape is added only while SettleRule is active. When no override is found, the
 * vanilla skin is returned unchanged.
 */
package com.prinolia.mixin;

import com.prinolia.cosmetics2.WornCosmetics;
import com.prinolia.anchor.PlayerBadges;
import com.prinolia.anchor.SkinLookup;
import com.prinolia.model.ModelSupplier;
import com.prinolia.replay.audio.ComboCounter;
import com.prinolia.replay.clock.ReplayDriver;
import com.prinolia.util.ChatTextExtractor;
import com.prinolia.util.SettleRule;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractClientPlayer.class)
public abstract class AbstractClientPlayerSkinMixin {

    /**
     * Injected at RETURN so the vanilla skin can be read with getReturnValue and replaced with
     * setReturnValue.
     */
    @Inject(method = "getSkin", at = @At("RETURN"), cancellable = true)
    private void leaf$overrideRemoteSkin(CallbackInfoReturnable<PlayerSkin> cir) {
        Minecraft client = Minecraft.getInstance();
        if (client == null) return;

        PlayerSkin original = cir.getReturnValue();
        if (original == null) return;

        AbstractClientPlayer self = (AbstractClientPlayer) (Object) this;
        boolean isLocal = (self == client.player);

        // A player for whom ChatTextExtractor.isNicked holds gets the default skin outright,
        // and no texture, model or cape override is applied.
        if (ChatTextExtractor.isNicked(self.getUUID())) {
            cir.setReturnValue(DefaultPlayerSkin.get(ChatTextExtractor.getNickSkinId()));
            return;
        }

        Optional<ClientAsset.ResourceTexture> overrideTexture = Optional.empty();
        Optional<PlayerModelType> overrideModel = Optional.empty();

        if (isLocal) {
            // Called on every getSkin call for the local player, before localTexture is read.
            ModelSupplier.refresh();
            Identifier tex = ModelSupplier.localTexture();
            if (tex != null) {
                // The texture identifier is used as both the id and the path of the
                // ResourceTexture.
                overrideTexture = Optional.of(new ClientAsset.ResourceTexture(tex, tex));
            }
        } else {
            ClientAsset.Texture origBody = original.body();
            // True when vanilla supplied no body texture or ModelSupplier reports its path as a
            // default texture; the flag is passed on to tagFor.
            boolean alreadyCustom = origBody == null || ModelSupplier.isDefaultTexture(origBody.texturePath());
            SkinLookup.Looks custom = PlayerBadges.tagFor(self, alreadyCustom);
            if (custom == null) {
                custom = ReplayDriver.lookupLooks(self);
            }
            if (custom != null) {
                overrideTexture = Optional.of(
                        new ClientAsset.ResourceTexture(custom.texture(), custom.texture()));
                // The slim flag picks SLIM, otherwise WIDE; the local player keeps the vanilla
                // model unless ComboCounter supplies one.
                overrideModel = Optional.of(custom.slim() ? PlayerModelType.SLIM : PlayerModelType.WIDE);
            }
        }

        // Looks found here take precedence over everything resolved above
        SkinLookup.Looks combo = ComboCounter.findLooks(self.getUUID());
        if (combo != null) {
            overrideTexture = Optional.of(
                    new ClientAsset.ResourceTexture(combo.texture(), combo.texture()));
            overrideModel = Optional.of(combo.slim() ? PlayerModelType.SLIM : PlayerModelType.WIDE);
        }

        Optional<ClientAsset.ResourceTexture> overrideCape = Optional.empty();
        if (SettleRule.isActive()) {
            // The local player passes no worn cosmetics; resolveCape gets isLocal to tell the two
            // cases apart.
            WornCosmetics worn = isLocal ? null
                    : PlayerBadges.cosmeticsOf(PlayerBadges.boundOfPlayer(self));
            Identifier cape = SettleRule.resolveCape(isLocal, worn);
            if (cape != null) {
                overrideCape = Optional.of(
                        new ClientAsset.ResourceTexture(cape, cape));
            }
        }

        // Returning here keeps the vanilla skin object when nothing was overridden.
        if (overrideTexture.isEmpty() && overrideModel.isEmpty() && overrideCape.isEmpty()) return;
        // The third slot stays empty, so that part of the vanilla skin is kept.
        PlayerSkin.Patch patch = new PlayerSkin.Patch(overrideTexture, overrideCape, Optional.empty(), overrideModel);
        cir.setReturnValue(original.with(patch));
    }
}
