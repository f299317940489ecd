package com.prinolia.status;

/**
 * Status line for the title screen's state, or null when all is well. The one faulty state: the
 * title screen takes input (not blocked) while a loading overlay still covers it.
 */
public final class StatusText {
    private StatusText() {}

    public static String statusFor(boolean blocked, boolean overlayShown) {
        if (!blocked && overlayShown) return "Title screen active under a loading overlay";
        return null;
    }
}
