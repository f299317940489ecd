package com.prinolia.chat;

import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;

/**
 * Remembers the text of the message the game's chat is about to show, before a time prefix or a
 * repeat count is added, so tab rules judge the message itself.
 */
public final class ChatPreprocessor {
    private static String pending;

    private ChatPreprocessor() {}

    /** Only the game's own chat decorates messages; tab chats get them already decorated. */
    public static boolean isEnabledFor(ChatComponent chat) {
        return ChatPositionHelper.isMainChat(chat);
    }

    public static void prepare(Component message) {
        pending = message == null ? null : message.getString();
    }

    /** The prepared text for the message now being routed, else the shown text. */
    static String textOf(Component shown) {
        String text = pending;
        pending = null;
        return text != null ? text : shown == null ? "" : shown.getString();
    }
}
