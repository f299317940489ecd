// Stand-in for the game's Language: the loaded translations; here only the left-to-right display order of text.
package net.minecraft.locale;

import java.util.Optional;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Language {
    private static final Language INSTANCE = new Language();

    public static Language getInstance() {
        return INSTANCE;
    }

    // Each run's characters in order, with the run's style.
    public FormattedCharSequence getVisualOrder(FormattedText text) {
        return sink -> {
            int[] index = {0};
            return text.visit((style, run) -> {
                for (int cp : run.codePoints().toArray()) {
                    if (!sink.accept(index[0]++, style, cp)) return Optional.of(Boolean.FALSE);
                }
                return Optional.empty();
            }, net.minecraft.network.chat.Style.EMPTY).isEmpty();
        };
    }
}
