// Stand-in for the game's GuiMessageSource: where a chat line came from (a player, or the game or server itself).
package net.minecraft.client.multiplayer.chat;

public enum GuiMessageSource {
    PLAYER,
    SYSTEM
}
