// Stand-in for the game's ChatFormatting: the named text colours the mod uses.
package net.minecraft;

public enum ChatFormatting {
    RED(0xFF5555),
    YELLOW(0xFFFF55);

    private final int color;

    ChatFormatting(int color) {
        this.color = color;
    }

    public Integer getColor() {
        return color;
    }
}
