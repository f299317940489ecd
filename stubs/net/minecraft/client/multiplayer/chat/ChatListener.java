// Stand-in for the game's ChatListener: receives chat from the server and shows it in the chat.
package net.minecraft.client.multiplayer.chat;

public class ChatListener {
}
