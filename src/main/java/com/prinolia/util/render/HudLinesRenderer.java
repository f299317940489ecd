package com.prinolia.util.render;

/**
 * Text lines of a HUD element (a label with an optional right-hand value),
 * built into one reused {@link Lines} per element.
 */
public final class HudLinesRenderer {

    private HudLinesRenderer() {}

    /** Reused line buffer; lines past the capacity are dropped. */
    public static final class Lines {
        public final String[] text;
        public final int[] color;
        public final String[] value;
        public final int[] valueColor;
        public int count;

        public Lines(int capacity) {
            text = new String[capacity];
            color = new int[capacity];
            value = new String[capacity];
            valueColor = new int[capacity];
        }

        public void clear() {
            java.util.Arrays.fill(text, 0, count, null);
            java.util.Arrays.fill(value, 0, count, null);
            count = 0;
        }

        public void add(String text, int color, String value, int valueColor) {
            if (count >= this.text.length) return;
            this.text[count] = text;
            this.color[count] = color;
            this.value[count] = value;
            this.valueColor[count] = valueColor;
            count++;
        }
    }
}
