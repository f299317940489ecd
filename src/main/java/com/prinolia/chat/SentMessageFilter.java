package com.prinolia.chat;

import com.prinolia.ui.layout.Tab;
import com.prinolia.ui.layout.TabContainer;

/** What goes into the sent-message history: the text as typed, without the tab's send prefix. */
public final class SentMessageFilter {
    private SentMessageFilter() {}

    public static String normalize(String message) {
        if (message == null || ChatPositionHelper.getLayout().getWindows().isEmpty()) return message;
        TabContainer primary = ChatPositionHelper.getLayout().getWindows().get(0);
        Tab tab = primary.getSelectedTab();
        String prefix = tab == null ? "" : tab.prefix;
        if (prefix.isEmpty() || !message.startsWith(prefix)) return message;
        return message.substring(prefix.length());
    }
}
