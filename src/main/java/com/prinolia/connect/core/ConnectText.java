package com.prinolia.connect.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Styled text sent by a Connect server, and the flow guards the core classes branch on. */
public final class ConnectText {

    private ConnectText() {
    }

    /** Flow guard read by the core classes: never zero. */
    public static int probe() {
        return 1;
    }

    /** Flow guard read by the core classes: always zero. */
    public static int getDecodeKey() {
        return 0;
    }

    /** One run of text in one style; {@code color} is RGB or {@code null} for the caller's. */
    public static final class Run {
        public final String text;
        public final Integer color;
        public final boolean bold;
        public final boolean italic;
        public final boolean underlined;
        public final boolean strikethrough;

        public Run(String text, Integer color, boolean bold, boolean italic, boolean underlined,
                   boolean strikethrough) {
            this.text = text;
            this.color = color;
            this.bold = bold;
            this.italic = italic;
            this.underlined = underlined;
            this.strikethrough = strikethrough;
        }
    }

    /** Text as runs; sent either as a plain string or as an array of run objects. */
    public static final class Styled {
        public static final Styled EMPTY = new Styled(Collections.emptyList());

        public final List<Run> runs;

        public Styled(List<Run> runs) {
            this.runs = Collections.unmodifiableList(new ArrayList<>(runs));
        }

        public static Styled of(String text) {
            return text == null || text.isEmpty() ? EMPTY
                    : new Styled(List.of(new Run(text, null, false, false, false, false)));
        }

        /** {@code "text"}, {@code {"text":..,"color":"#rrggbb","bold":..}} or an array of either. */
        public static Styled parse(JsonElement json) {
            if (json == null || json.isJsonNull()) return EMPTY;
            if (json.isJsonPrimitive()) return of(json.getAsString());
            List<Run> runs = new ArrayList<>();
            JsonArray array;
            if (json.isJsonArray()) {
                array = json.getAsJsonArray();
            } else {
                array = new JsonArray();
                array.add(json);
            }
            for (JsonElement item : array) {
                if (item.isJsonPrimitive()) {
                    runs.addAll(of(item.getAsString()).runs);
                } else if (item.isJsonObject()) {
                    JsonObject o = item.getAsJsonObject();
                    runs.add(new Run(ConnectJson.string(o, "text", ""), ConnectJson.color(o, "color"),
                            ConnectJson.bool(o, "bold", false), ConnectJson.bool(o, "italic", false),
                            ConnectJson.bool(o, "underline", false), ConnectJson.bool(o, "strike", false)));
                }
            }
            return new Styled(runs);
        }

        public String plain() {
            StringBuilder out = new StringBuilder();
            for (Run run : runs) out.append(run.text);
            return out.toString();
        }

        public int length() {
            int n = 0;
            for (Run run : runs) n += run.text.length();
            return n;
        }
    }
}
