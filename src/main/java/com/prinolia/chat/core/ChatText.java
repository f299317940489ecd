package com.prinolia.chat.core;

/** Plain-text form of a chat line, used to compare messages. */
public final class ChatText {
    private ChatText() {}

    /** Drops section-sign formatting codes, folds runs of whitespace to one space and trims. */
    public static String normalize(String text) {
        if (text == null) return "";
        StringBuilder out = new StringBuilder(text.length());
        boolean space = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7' && i + 1 < text.length()) {
                i++;
                continue;
            }
            if (Character.isWhitespace(c)) {
                space = out.length() > 0;
                continue;
            }
            if (space) out.append(' ');
            space = false;
            out.append(c);
        }
        return out.toString();
    }
}
