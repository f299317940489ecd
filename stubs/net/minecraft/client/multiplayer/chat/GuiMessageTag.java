// Stand-in for the game's GuiMessageTag: the marker beside a chat line (its colour and the note it shows), or none.
package net.minecraft.client.multiplayer.chat;

public record GuiMessageTag(int indicatorColor, String text) {
}
