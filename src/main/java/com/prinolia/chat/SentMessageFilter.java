package com.prinolia.chat;

/** What goes into the sent-message history: the text as typed, without the tab's send prefix. */
public final class SentMessageFilter {
    private SentMessageFilter() {}

    public static String normalize(String message) {
        String prefix = ChatRenderHelper.activePrefix();
        if (message == null || prefix.isEmpty() || !message.startsWith(prefix)) return message;
        return message.substring(prefix.length());
    }
}
