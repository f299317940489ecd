package com.prinolia.chat;

/** Accessor mixin interface for the TabChat helper instance. */
public interface TabChatAccess {
    ChatPositionHelper.TabChat leaf$tabChat();
    void leaf$setTabChat(ChatPositionHelper.TabChat helper);
}
