// Stand-in for the game's FormattedText: text that can be walked run by run with each run's style.
package net.minecraft.network.chat;

import java.util.Optional;

public interface FormattedText {
    interface StyledContentConsumer<T> {
        Optional<T> accept(Style style, String text);
    }

    /** Hands each run to the consumer with its style over {@code parent}; stops at the first non-empty result. */
    <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style parent);
}
