package com.prinolia.util;

import net.minecraft.network.chat.Component;

public final class MessageUtil {
    private MessageUtil() {}

    /** A shown message was folded into its repeat: its line is gone, so it is no longer tracked. */
    public static void onStacked(Component previous) {
        ChatMessageTracker.forget(previous);
    }
}
