// Stand-in for the game's PlayerSkin: a player's body, cape and elytra textures and arm model.
package net.minecraft.world.entity.player;

import java.util.Optional;
import net.minecraft.core.ClientAsset;

public record PlayerSkin(ClientAsset.Texture body, ClientAsset.Texture cape, ClientAsset.Texture elytra,
        PlayerModelType model, boolean secure) {

    // The skin with each part the patch holds put in place of its own.
    public PlayerSkin with(Patch patch) {
        return new PlayerSkin(
                patch.body().<ClientAsset.Texture>map(t -> t).orElse(body),
                patch.cape().<ClientAsset.Texture>map(t -> t).orElse(cape),
                patch.elytra().<ClientAsset.Texture>map(t -> t).orElse(elytra),
                patch.model().orElse(model),
                secure);
    }

    // Parts to replace; an empty part keeps the skin's own.
    public record Patch(Optional<ClientAsset.ResourceTexture> body, Optional<ClientAsset.ResourceTexture> cape,
            Optional<ClientAsset.ResourceTexture> elytra, Optional<PlayerModelType> model) {
    }
}
