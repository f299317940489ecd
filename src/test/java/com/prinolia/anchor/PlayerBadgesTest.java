package com.prinolia.anchor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.Window;
import com.prinolia.cosmetics.nametag.Role;
import com.prinolia.cosmetics2.sync.CosmeticSync;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.cosmetics.CosmeticsServer;

class PlayerBadgesTest {
    private final UUID self = UUID.randomUUID();
    private final UUID other = UUID.randomUUID();

    @AfterEach
    void leave() {
        CosmeticSync.onDisconnect();
        System.clearProperty(CosmeticSync.SERVER_PROPERTY);
    }

    private Minecraft joined() {
        Minecraft mc = new Minecraft(new User("Me", self, "token"), new Window(854, 480, 2));
        ClientPacketListener connection = new ClientPacketListener(mc, null);
        mc.player = new LocalPlayer(new ClientLevel(connection), connection, new GameProfile(self, "Me"));
        connection.handlePlayerInfoUpdate(new ClientboundPlayerInfoUpdatePacket(
                EnumSet.of(ClientboundPlayerInfoUpdatePacket.Action.ADD_PLAYER),
                List.of(new ClientboundPlayerInfoUpdatePacket.Entry(self, new GameProfile(self, "Me")),
                        new ClientboundPlayerInfoUpdatePacket.Entry(other, new GameProfile(other, "Alex")))));
        return mc;
    }

    @Test
    void looksFetchedOnJoinGiveTheTabListRoleAndCape() throws Exception {
        try (CosmeticsServer server = new CosmeticsServer()) {
            server.putLooks(self, "{\"name\":\"Me\",\"nametag\":{\"role\":\"plus\",\"color\":16755200}}");
            server.putLooks(other, "{\"name\":\"Alex\",\"sid\":\"s1\",\"cosmetics\":{\"cape\":\"galaxy\"},"
                    + "\"nametag\":{\"role\":\"prinolia\",\"color\":5635925}}");
            System.setProperty(CosmeticSync.SERVER_PROPERTY, server.url());
            Minecraft mc = joined();
            PlayerInfo selfInfo = mc.getConnection().getPlayerInfo(self);
            assertEquals(0, PlayerBadges.roleColorOf(selfInfo));

            CosmeticSync.onJoin(mc).get();

            assertEquals(16755200, PlayerBadges.roleColorOf(selfInfo));
            Flags.ParsedReplay alex = CosmeticSync.looksOf(other);
            assertEquals("galaxy", PlayerBadges.cosmeticsOf(alex).capeId);
            assertTrue(PlayerBadges.hasClientRole(PlayerBadges.nametagOf(alex)));
            assertTrue(PlayerBadges.sidMatches(alex, "s1"));
            assertFalse(PlayerBadges.sidMatches(alex, null));

            CosmeticSync.onDisconnect();
            assertNull(CosmeticSync.looksOf(other));
        }
    }

    @Test
    void aRoleCountsOnlyWhenValidAndOfTheClient() {
        assertFalse(PlayerBadges.hasClientRole(new Role(false, true, true, 1)));
        assertFalse(PlayerBadges.hasClientRole(new Role(true, false, false, 1)));
        assertTrue(PlayerBadges.hasClientRole(new Role(true, false, true, 1)));
        // A role without a colour is not valid; a record without a name, or with a colour that is not a
        // number, is no looks at all.
        assertFalse(Flags.parse("{\"name\":\"A\",\"nametag\":{\"role\":\"plus\"}}").nametag().ok);
        assertNull(Flags.parse("{\"sid\":\"x\"}"));
        assertNull(Flags.parse("not json"));
        assertNull(Flags.parse("{\"name\":\"A\",\"nametag\":{\"role\":\"plus\",\"color\":\"red\"}}"));
    }

    @Test
    void withoutTheServerSettingNothingIsFetched() throws Exception {
        Minecraft mc = joined();
        CosmeticSync.onJoin(mc).get();
        assertNull(CosmeticSync.looksOf(other));
        assertEquals(PlayerBadges.NO_BADGE, PlayerBadges.roleColorOf(null));
    }
}
