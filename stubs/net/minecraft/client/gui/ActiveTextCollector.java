// Stand-in for the game's ActiveTextCollector: receives the text a widget wants drawn.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public interface ActiveTextCollector {
    void accept(Component text, int x, int y, int color);

    // Where the collected text is placed: its transform on the screen.
    record Parameters(org.joml.Matrix3x2f pose) {
        public Parameters withPose(org.joml.Matrix3x2f pose) {
            return new Parameters(pose);
        }
    }

    default Parameters defaultParameters() {
        return new Parameters(new org.joml.Matrix3x2f());
    }

    default void defaultParameters(Parameters parameters) {
    }

    // Finds the style of the text under a point, from the text offered to it (a chat line: its runs left to right).
    class ClickableStyleFinder implements ActiveTextCollector {
        private final Font font;
        private final int x;
        private final int y;
        private net.minecraft.network.chat.Style result;

        public ClickableStyleFinder(Font font, int x, int y) {
            this.font = font;
            this.x = x;
            this.y = y;
        }

        @Override
        public void accept(Component text, int left, int top, int color) {
            if (y < top || y >= top + font.lineHeight || x < left) return;
            int runLeft = left;
            java.util.List<Component> runs = new java.util.ArrayList<>();
            runs.add(Component.literal(text.getContents() instanceof net.minecraft.network.chat.contents.PlainTextContents p ? p.text() : "")
                    .withStyle(text.getStyle()));
            runs.addAll(text.getSiblings());
            for (Component run : runs) {
                int w = font.width(run);
                if (x < runLeft + w) {
                    result = run.getStyle().applyTo(text.getStyle());
                    return;
                }
                runLeft += w;
            }
        }

        public net.minecraft.network.chat.Style result() {
            return result;
        }
    }
}
