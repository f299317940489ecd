package com.prinolia.util;

import com.prinolia.session.SavedAccounts;

import java.util.function.Consumer;

public final class ChatBridge {

    private ChatBridge() {
    }

    public static void cancelAddRequest(String requestId) {
        SavedAccounts.cancelAddRequest(requestId);
    }

    public static String requestAddAccount(boolean microsoft, Consumer<String> errorSink) {
        return SavedAccounts.requestAddAccount(microsoft, errorSink);
    }

    public static void requestRemoveAccount(String accountId, Consumer<String> errorSink) throws Exception {
        SavedAccounts.requestRemoveAccount(accountId, errorSink);
    }

    public static void requestSwitchAccount(String accountId, String username, Consumer<String> errorSink) {
        SavedAccounts.requestSwitchAccount(accountId, username, errorSink);
    }
}
