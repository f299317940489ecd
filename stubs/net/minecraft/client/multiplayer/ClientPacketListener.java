// Stand-in for the game's ClientPacketListener: the client's handler for an in-game server connection.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.PacketListener;
import net.minecraft.network.chat.MessageSignatureCache;
import net.minecraft.network.protocol.game.ClientboundDeleteChatPacket;
import net.minecraft.network.protocol.game.ClientboundLoginPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerChatPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class ClientPacketListener implements PacketListener {
    private final Minecraft minecraft;
    private final Connection connection;
    private final Map<UUID, PlayerInfo> playerInfoMap = new LinkedHashMap<>();
    private final java.util.List<String> sent = new java.util.ArrayList<>();
    private final java.util.List<net.minecraft.network.PacketDecoder.Undecoded> received = new java.util.ArrayList<>();
    /** Whether the server checks accounts (online mode); the host sets it on join. */
    public boolean onlineMode;
    // The chain index the next signed chat message must carry, and the signatures seen so far.
    private int nextChatIndex;
    private MessageSignatureCache messageSignatureCache = MessageSignatureCache.createDefault();

    public ClientPacketListener(Minecraft minecraft, Connection connection) {
        this.minecraft = minecraft;
        this.connection = connection;
    }

    public boolean onlineMode() {
        return onlineMode;
    }

    // Chat and commands the client sent, in order (commands with their slash), for the host to read.
    public void sendChat(String message) {
        sent.add(message);
    }

    public void sendCommand(String command) {
        sent.add("/" + command);
    }

    public java.util.List<String> sentMessages() {
        return sent;
    }

    // The packets the connection handed over, in order, for the host to read.
    @Override
    public void handleUndecoded(net.minecraft.network.PacketDecoder.Undecoded packet) {
        received.add(packet);
    }

    public java.util.List<net.minecraft.network.PacketDecoder.Undecoded> receivedPackets() {
        return received;
    }

    public Minecraft getMinecraft() {
        return minecraft;
    }

    public Connection getConnection() {
        return connection;
    }

    // Entries with ADD_PLAYER join the tab list.
    public void handlePlayerInfoUpdate(ClientboundPlayerInfoUpdatePacket packet) {
        if (!packet.actions().contains(ClientboundPlayerInfoUpdatePacket.Action.ADD_PLAYER)) return;
        for (ClientboundPlayerInfoUpdatePacket.Entry entry : packet.entries()) {
            playerInfoMap.put(entry.profileId(), new PlayerInfo(entry.profile(), false));
        }
    }

    public void handlePlayerInfoRemove(ClientboundPlayerInfoRemovePacket packet) {
        packet.profileIds().forEach(playerInfoMap::remove);
    }

    public PlayerInfo getPlayerInfo(UUID id) {
        return playerInfoMap.get(id);
    }

    public Collection<PlayerInfo> getListedOnlinePlayers() {
        return playerInfoMap.values();
    }

    public void handleLogin(ClientboundLoginPacket packet) {
    }

    // Messages go to the chat; action-bar messages are not kept by the stand-in.
    public void handleSystemChat(ClientboundSystemChatPacket packet) {
        if (!packet.overlay()) minecraft.gui.hud.getChat().addClientSystemMessage(packet.content());
    }

    // A signed message takes its chain index and its signatures join the cache.
    public void handlePlayerChat(ClientboundPlayerChatPacket packet) {
        nextChatIndex++;
        packet.body().unpack(messageSignatureCache)
                .ifPresent(body -> messageSignatureCache.push(body, packet.signature().orElse(null)));
    }

    public void handleDeleteChat(ClientboundDeleteChatPacket packet) {
        packet.messageSignature().unpack(messageSignatureCache).ifPresent(minecraft.gui.hud.getChat()::deleteMessage);
    }
}
