package com.prinolia.text;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.PlainTextContents;

/**
 * Cleans incoming chat before it is shown: plain-text parts that carry control characters (other
 * than tab and newline) get them removed. Works in place on the component's sibling parts, since
 * the chat hook keeps the component it was handed.
 */
public final class ComponentSanitizer {
    private ComponentSanitizer() {}

    public static Component sanitize(Component message) {
        if (message == null) return null;
        List<Component> siblings = message.getSiblings();
        for (int i = 0; i < siblings.size(); i++) {
            Component part = siblings.get(i);
            if (part.getContents() instanceof PlainTextContents plain) {
                String clean = strip(plain.text());
                if (!clean.equals(plain.text())) {
                    var copy = Component.literal(clean).setStyle(part.getStyle());
                    for (Component child : part.getSiblings()) copy.append(child);
                    siblings.set(i, copy);
                    part = copy;
                }
            }
            sanitize(part);
        }
        return message;
    }

    static String strip(String text) {
        StringBuilder out = null;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            boolean control = Character.isISOControl(c) && c != '\n' && c != '\t';
            if (control && out == null) out = new StringBuilder(text.substring(0, i));
            else if (!control && out != null) out.append(c);
        }
        return out == null ? text : out.toString();
    }
}
