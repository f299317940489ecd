// Stand-in for the game's Font: a fixed-width text metric plus the prepared-text/glyph visitor types.
package net.minecraft.client.gui;

import net.minecraft.client.gui.font.TextRenderable;

public class Font {
    /** Stand-in metric: every character is this many pixels wide. */
    public static final int CHAR_WIDTH = 6;

    public final int lineHeight = 9;

    public int width(String text) {
        return text == null ? 0 : text.length() * CHAR_WIDTH;
    }

    public enum DisplayMode {
        NORMAL,
        SEE_THROUGH,
        POLYGON_OFFSET
    }

    public interface GlyphVisitor {
        void acceptRenderable(TextRenderable renderable);
    }

    public interface PreparedText {
        void visit(GlyphVisitor visitor);
    }
}
