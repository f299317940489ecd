// Stand-in for the game's DefaultPlayerSkin: the skin a player without one of their own gets.
package net.minecraft.client.resources;

import java.util.UUID;
import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;

public final class DefaultPlayerSkin {
    private static final Identifier TEXTURE = Identifier.withDefaultNamespace("entity/player/default");
    private static final PlayerSkin DEFAULT = new PlayerSkin(
            new ClientAsset.ResourceTexture(TEXTURE), null, null, PlayerModelType.WIDE, true);

    private DefaultPlayerSkin() {
    }

    // The stand-in has one default skin for every player.
    public static PlayerSkin get(UUID uuid) {
        return DEFAULT;
    }
}
