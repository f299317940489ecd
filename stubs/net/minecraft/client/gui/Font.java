// Stand-in for the game's Font: a fixed-width text metric plus the prepared-text/glyph visitor types.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.font.TextRenderable;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4fc;

public class Font {
    /** Stand-in metric: every character is this many pixels wide. */
    public static final int CHAR_WIDTH = 6;

    public final int lineHeight = 9;

    public int width(net.minecraft.network.chat.Component text) {
        return width(text.getString());
    }

    public int width(net.minecraft.util.FormattedCharSequence text) {
        int[] count = {0};
        text.accept((index, style, codePoint) -> {
            count[0]++;
            return true;
        });
        return count[0] * CHAR_WIDTH;
    }

    // The start of the text that fits in maxWidth, runs and styles kept.
    public net.minecraft.network.chat.FormattedText substrByWidth(net.minecraft.network.chat.FormattedText text, int maxWidth) {
        net.minecraft.network.chat.MutableComponent out = net.minecraft.network.chat.Component.empty();
        int[] left = {Math.max(0, maxWidth / CHAR_WIDTH)};
        text.visit((style, run) -> {
            String part = run.substring(0, Math.min(run.length(), left[0]));
            out.append(net.minecraft.network.chat.Component.literal(part).withStyle(style));
            left[0] -= part.length();
            return left[0] <= 0 ? java.util.Optional.of(Boolean.TRUE) : java.util.Optional.empty();
        }, net.minecraft.network.chat.Style.EMPTY);
        return out;
    }

    public int width(String text) {
        return text == null ? 0 : text.length() * CHAR_WIDTH;
    }

    /** Prepares text for drawing; no glyphs are made here, so the prepared text has nothing to visit. */
    public PreparedText prepareText(FormattedCharSequence text, float x, float y, int color, boolean dropShadow,
            boolean includeEmpty, int backgroundColor) {
        return visitor -> { };
    }

    /** A background rectangle to draw behind text; it draws nothing here. */
    public TextRenderable prepareBackground(float x0, float y0, float x1, float y1, int color) {
        return new TextRenderable() {
            @Override
            public void render(Matrix4fc pose, VertexConsumer consumer, int packedLight, boolean flat) {
            }

            @Override
            public RenderType renderType(DisplayMode displayMode) {
                return new RenderType("text_background");
            }
        };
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
