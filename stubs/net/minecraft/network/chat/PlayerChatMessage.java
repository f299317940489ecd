// Stand-in for the game's PlayerChatMessage: a player's chat message as received.
package net.minecraft.network.chat;

public record PlayerChatMessage(String signedContent) {
}
