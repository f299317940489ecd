// Stand-in for the game's GuiGraphicsExtractor: the GUI drawing context; draws nothing, records texts and fills.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.renderer.state.gui.ColoredRectangleRenderState;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.client.renderer.state.gui.GuiTextRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    /** One string the context was asked to draw, at the position and colour it was given. */
    public record DrawnText(String text, int x, int y, int color) {
    }

    private static final Font DEFAULT_FONT = new Font();

    private final Minecraft minecraft;
    private final GuiRenderState guiRenderState;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final List<DrawnText> drawnTexts = new ArrayList<>();
    public final int mouseX;
    public final int mouseY;

    public GuiGraphicsExtractor(Minecraft minecraft, GuiRenderState guiRenderState, int mouseX, int mouseY) {
        this.minecraft = minecraft;
        this.guiRenderState = guiRenderState;
        this.mouseX = mouseX;
        this.mouseY = mouseY;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public int guiWidth() {
        return minecraft.getWindow().getGuiScaledWidth();
    }

    public int guiHeight() {
        return minecraft.getWindow().getGuiScaledHeight();
    }

    public List<DrawnText> drawnTexts() {
        return drawnTexts;
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
        guiRenderState.addGuiElement(new ColoredRectangleRenderState(transformed(x0, y0, x1, y1), color));
    }

    public void drawString(Font font, String text, int x, int y, int color) {
        drawnTexts.add(new DrawnText(text, x, y, color));
        guiRenderState.addText(new GuiTextRenderState(text, x, y, color,
                transformed(x, y, x + font.width(text), y + font.lineHeight)));
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        drawString(font, text, x, y, color);
    }

    public void text(Font font, Component text, int x, int y, int color) {
        drawString(font, text.getString(), x, y, color);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        drawString(font, text.getString(), x, y, color);
    }

    public void text(Font font, net.minecraft.util.FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        StringBuilder plain = new StringBuilder();
        text.accept((index, style, codePoint) -> {
            plain.appendCodePoint(codePoint);
            return true;
        });
        drawString(font, plain.toString(), x, y, color);
    }

    public void drawString(Font font, Component text, int x, int y, int color) {
        drawString(font, text.getString(), x, y, color);
    }

    // Draws the region (u, v, regionWidth x regionHeight) of a textureWidth x textureHeight texture into
    // width x height at (x, y), tinted by color; draws nothing here.
    public void blit(Identifier texture, int x, int y, float u, float v, int width, int height,
                     int regionWidth, int regionHeight, int textureWidth, int textureHeight, int color) {
    }

    // Clips later drawing to the rectangle; clips nothing here.
    public void enableScissor(int x0, int y0, int x1, int y1) {
    }

    // Fills the rectangle with a top-to-bottom blend of the two colours; draws nothing here.
    public void fillGradient(int x0, int y0, int x1, int y1, int colorTop, int colorBottom) {
    }

    // Ends the clip begun by enableScissor; clips nothing here.
    public void disableScissor() {
    }

    /** A collector that records each label it is given as drawn text. */
    public ActiveTextCollector textRenderer() {
        return (text, x, y, color) -> drawString(DEFAULT_FONT, text, x, y, color);
    }

    private ScreenRectangle transformed(int x0, int y0, int x1, int y1) {
        Vector2f a = pose.transformPosition(Math.min(x0, x1), Math.min(y0, y1), new Vector2f());
        Vector2f b = pose.transformPosition(Math.max(x0, x1), Math.max(y0, y1), new Vector2f());
        int left = (int) Math.floor(Math.min(a.x, b.x));
        int top = (int) Math.floor(Math.min(a.y, b.y));
        int right = (int) Math.ceil(Math.max(a.x, b.x));
        int bottom = (int) Math.ceil(Math.max(a.y, b.y));
        return new ScreenRectangle(left, top, right - left, bottom - top);
    }

    // Draws an item's icon at (x, y); the stand-in draws nothing.
    public void item(net.minecraft.world.item.ItemStack stack, int x, int y) {
    }

    // Draws an item's count and durability bar over its icon; the stand-in draws nothing.
    public void itemDecorations(Font font, net.minecraft.world.item.ItemStack stack, int x, int y) {
    }

    // As above, with the given text in place of the count.
    public void itemDecorations(Font font, net.minecraft.world.item.ItemStack stack, int x, int y, String countText) {
    }

    // Draws a GUI sprite stretched into width x height at (x, y); draws nothing here.
    public void blitSprite(com.mojang.renderpearl.api.pipeline.RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
    }

    // As above, tinted by color.
    public void blitSprite(com.mojang.renderpearl.api.pipeline.RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height, int color) {
    }

    // Draws the (u, v, width x height) part of a spriteWidth x spriteHeight sprite at (x, y); draws nothing here.
    public void blitSprite(com.mojang.renderpearl.api.pipeline.RenderPipeline pipeline, Identifier sprite, int spriteWidth, int spriteHeight,
                           int u, int v, int x, int y, int width, int height) {
    }

    // Starts a new layer: later drawing goes over everything drawn so far; layers nothing here.
    public void nextStratum() {
    }
}
