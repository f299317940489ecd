package com.prinolia.chat;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.multiplayer.chat.GuiMessage;
import net.minecraft.network.chat.Component;

class ChatPositionHelperTest {

    @Test
    void withoutChatWindowsTheGameChatKeepsItsMessagesAndPlace() {
        ChatComponent chat = new ChatComponent();
        GuiMessage msg = new GuiMessage(0, Component.literal("hi"), null);
        assertTrue(ChatPreprocessor.isEnabledFor(chat));
        assertFalse(ChatPositionHelper.isTabbedMode());
        assertFalse(ChatPositionHelper.routeMessage(chat, msg));
        assertFalse(ChatPositionHelper.routeQueue(chat, msg));
        assertSame(chat, ChatPositionHelper.getActiveComponent());
        assertSame(chat, ChatPositionHelper.getChatAt(5, 5));
        assertTrue(ChatPositionHelper.isIdentity(ChatPositionHelper.getTransform(chat)));
        assertEquals(0, ChatPositionHelper.getWidthOverride(chat));
        assertEquals("/pc hi", SentMessageFilter.normalize("/pc hi"));
        ChatPositionHelper.afterRoute(chat, msg);
        assertTrue(ChatPositionHelper.getAnimState(chat) > 0);
        ChatPositionHelper.onClear(chat);
        assertEquals(0L, ChatPositionHelper.getAnimState(chat));
        assertArrayEquals(new float[] {0, 0, 1}, ChatPositionHelper.getTransform(null));
    }
}
