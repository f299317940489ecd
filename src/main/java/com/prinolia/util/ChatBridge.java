package com.prinolia.util;

import com.prinolia.session.SavedAccounts;

import java.util.function.Consumer;

public final class ChatBridge {

    private ChatBridge() {
    }

    public static void logLine(String message) {
        SavedAccounts.logLine(message);
    }

    public static String fetchText(boolean obfuscated, Consumer<String> errorSink) {
        return SavedAccounts.fetchText(obfuscated, errorSink);
    }

    public static void requestText(String label, Consumer<String> errorSink) throws Exception {
        SavedAccounts.requestText(label, errorSink);
    }

    public static void handleText(String category, String label, Consumer<String> errorSink) {
        SavedAccounts.handleText(category, label, errorSink);
    }
}
