// Stand-in for the game's GuiMessage: one chat message as added to the chat window, and its wrapped lines.
package net.minecraft.client.multiplayer.chat;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MessageSignature;

public record GuiMessage(int addedTime, Component content, MessageSignature signature) {
    // One wrapped display line of the message it came from.
    public record Line(int addedTime, Component content, boolean endOfEntry, GuiMessage parent) {
    }
}
