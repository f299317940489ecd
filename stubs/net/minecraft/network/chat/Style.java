// Stand-in for the game's Style: the formatting of a run of text (here only whether it is obfuscated).
package net.minecraft.network.chat;

public class Style {
    public static final Style EMPTY = new Style(false);

    private final boolean obfuscated;

    public Style(boolean obfuscated) {
        this.obfuscated = obfuscated;
    }

    public boolean isObfuscated() {
        return obfuscated;
    }
}
