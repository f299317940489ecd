package com.prinolia.replay.clock;

import com.prinolia.anchor.PlayerBadges;
import com.prinolia.anchor.SkinLookup;
import com.prinolia.anchor.SkinLookup.Looks;
import com.prinolia.replay.recording.ReplayMetadata.SkinInfo;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.world.entity.player.Player;

/**
 * resolves the looks of players during replay playback, falling back to a
 * uuid lookup for our own player.
 */
public final class ReplayDriver {

    private ReplayDriver() {}

    public static Looks lookupLooks(Player player) {
        ReplayController controller = ReplayController.current();
        if (controller == null) return null;
        UUID uuid = player.getUUID();
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        PlayerInfo info = connection == null ? null : connection.getPlayerInfo(uuid);
        // our own player falls back to a uuid lookup when the player list has
        // no texture for it
        boolean selfFallback = uuid.toString().equals(controller.metadata().selfId)
                && (info == null || PlayerBadges.textureProperty(info.getProfile()) == null);
        // the recorded skin is only passed when the controller has no view; with a view, only the
        // self fallback can produce looks.
        return resolveUrl(controller.view() == null ? controller.metadata().getSkin(uuid) : null, uuid, selfFallback, SkinLookup::lookup, SkinLookup::lookup);
    }

    // resolution priority: the recorded skin url, then a uuid lookup,
    // then nothing.
    static <T> T resolveUrl(SkinInfo skin, UUID uuid, boolean selfFallback, BiFunction<String, Boolean, T> byUrl, Function<UUID, T> byUuid) {
        // the slim flag travels with the url; a skin without leafUrl falls through as if absent.
        if (skin != null && skin.leafUrl != null) return byUrl.apply(skin.leafUrl, skin.slim);
        // players other than our own get null when no url was recorded.
        return selfFallback ? byUuid.apply(uuid) : null;
    }

}
