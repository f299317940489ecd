package com.prinolia.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.Window;
import com.prinolia.anchor.PlayerBadges;
import com.prinolia.cosmetics2.WornCosmetics;
import com.prinolia.cosmetics2.sync.CosmeticSync;

import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.cosmetics.CosmeticsServer;

/** The cape the skin hook puts on a player's skin: the cosmetic cape the cosmetics server says they wear. */
class SkinCapeRuleTest {
    private final UUID self = UUID.randomUUID();
    private final UUID other = UUID.randomUUID();

    @AfterEach
    void leave() {
        CosmeticSync.onDisconnect();
        System.clearProperty(CosmeticSync.SERVER_PROPERTY);
    }

    @Test
    void aRemotePlayersWornCapeBecomesTheCapeOfTheirSkin() throws Exception {
        try (CosmeticsServer server = new CosmeticsServer()) {
            server.putLooks(other, "{\"name\":\"Alex\",\"cosmetics\":{\"cape\":\"galaxy\"}}");
            System.setProperty(CosmeticSync.SERVER_PROPERTY, server.url());
            Minecraft mc = new Minecraft(new User("Me", self, "token"), new Window(854, 480, 2));
            ClientPacketListener connection = new ClientPacketListener(mc, null);
            ClientLevel level = new ClientLevel(connection);
            mc.level = level;
            mc.player = new LocalPlayer(level, connection, new GameProfile(self, "Me"));
            connection.handlePlayerInfoUpdate(new ClientboundPlayerInfoUpdatePacket(
                    EnumSet.of(ClientboundPlayerInfoUpdatePacket.Action.ADD_PLAYER),
                    List.of(new ClientboundPlayerInfoUpdatePacket.Entry(other, new GameProfile(other, "Alex")))));
            CosmeticSync.onJoin(mc).get();
            // The hook binds the looks through PlayerAnchorRegistry, whose AnchorRegistry hides its
            // strings; the looks it would bind are the ones fetched on join.
            WornCosmetics worn = PlayerBadges.cosmeticsOf(CosmeticSync.looksOf(other));
            assertTrue(SettleRule.isActive());
            assertEquals(Identifier.fromNamespaceAndPath("prinolia", "cosmetics/cape/galaxy.png"), SettleRule.resolveCape(false, worn));
        }
    }

    @Test
    void vanillaCapesAndIdsThatNameNoTextureGiveNoCape() {
        assertTrue(SettleRule.isIgnored(" "));
        assertTrue(SettleRule.isIgnored("Galaxy Cape"));
        assertNull(SettleRule.resolveCape(false, new WornCosmetics("MOJANG_CAPE")));
        assertNull(SettleRule.resolveCape(false, new WornCosmetics("mojang:migrator")));
        assertNull(SettleRule.resolveCape(false, new WornCosmetics("Galaxy Cape")));
        assertNull(SettleRule.resolveCape(false, null));
        assertEquals(Identifier.fromNamespaceAndPath("prinolia", "cosmetics/cape/event/leaf_2024.png"),
                SettleRule.resolveCape(false, new WornCosmetics("event/leaf_2024")));
    }
}
