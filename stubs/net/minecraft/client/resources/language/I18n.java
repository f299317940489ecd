// Stand-in for the game's I18n: no language files here, so a key is its own text, with its arguments filled in.
package net.minecraft.client.resources.language;

import java.util.IllegalFormatException;

public final class I18n {
    private I18n() {
    }

    public static String get(String key, Object... args) {
        try {
            return String.format(key, args);
        } catch (IllegalFormatException e) {
            return key;
        }
    }
}
