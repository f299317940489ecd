// Stand-in for the game's FormattedCharSequence: styled text that feeds itself to a sink.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    boolean accept(FormattedCharSink sink);
}
