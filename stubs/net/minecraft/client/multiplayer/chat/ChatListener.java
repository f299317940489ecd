// Stand-in for the game's ChatListener: receives chat from the server and shows it in the chat.
package net.minecraft.client.multiplayer.chat;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.PlayerChatMessage;

public class ChatListener {
    // Shows nothing; the host calls it for each player chat message so the mod's hooks run.
    public void handlePlayerChatMessage(PlayerChatMessage message, GameProfile sender, ChatType.Bound boundType) {
    }
}
