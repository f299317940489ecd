package com.prinolia.connect.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** One node of a server-sent panel: a container, a piece of content or a form field. */
public final class ConnectElement {

    public enum Kind {
        COL, ROW, LAYER, GRID, TEXT, BUTTON, ICON, SEP, BAR, LIST, HEADS, SCROLL,
        INPUT, CHOICE, TOGGLE, SLIDER, SPACE, IMAGE, PLAYER
    }

    /** Placement of children along a container's main axis. */
    public enum Justify { START, CENTER, END, BETWEEN }

    /** Placement of children across a container's main axis. */
    public enum Align { START, CENTER, END }

    public final String id;
    public final Kind kind;
    public final ConnectText.Styled text;
    public final ConnectIcon icon;
    /** Action a button sends back when pressed. */
    public final String action;
    /** How long (ms) a button waits after a press before it can send its action again. */
    public final long cooldownMs;
    public final boolean enabled;
    public final Justify justify;
    public final Align align;
    public final int gap;
    public final int pad;
    /** Columns of a grid. */
    public final int columns;
    /** Fixed size, or 0 for the content's own. */
    public final int width;
    public final int height;
    public final int maxChars;
    public final List<ConnectText.Styled> optionLabels;
    public final List<String> optionIds;
    public final String valueKey;
    public final String initialText;
    public final boolean initialOn;
    public final String initialChoice;
    public final double initialNumber;
    public final double min;
    public final double max;
    public final double step;
    public final List<ConnectElement> children;

    private ConnectElement(JsonObject o, Kind kind, List<ConnectElement> children) {
        this.id = ConnectJson.string(o, "id", "");
        this.kind = kind;
        this.text = ConnectText.Styled.parse(o.get("text"));
        this.icon = ConnectIcon.parse(ConnectJson.string(o, "icon", null));
        this.action = ConnectJson.string(o, "action", null);
        this.cooldownMs = Math.max(0, (long) ConnectJson.number(o, "cooldown_ms", 0));
        this.enabled = ConnectJson.bool(o, "enabled", true);
        this.justify = ConnectJson.enumValue(o, "justify", Justify.START);
        this.align = ConnectJson.enumValue(o, "align", Align.START);
        this.gap = Math.max(0, ConnectJson.integer(o, "gap", 2));
        this.pad = Math.max(0, ConnectJson.integer(o, "pad", 0));
        this.columns = Math.max(1, ConnectJson.integer(o, "columns", 2));
        this.width = Math.max(0, ConnectJson.integer(o, "width", 0));
        this.height = Math.max(0, ConnectJson.integer(o, "height", 0));
        this.maxChars = Math.max(0, ConnectJson.integer(o, "max_chars", 64));
        List<ConnectText.Styled> labels = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (JsonElement option : ConnectJson.array(o, "options")) {
            if (option.isJsonObject()) {
                JsonObject opt = option.getAsJsonObject();
                String optionId = ConnectJson.string(opt, "id", "");
                ids.add(optionId);
                labels.add(opt.has("label") ? ConnectText.Styled.parse(opt.get("label"))
                        : ConnectText.Styled.of(optionId));
            } else if (option.isJsonPrimitive()) {
                ids.add(option.getAsString());
                labels.add(ConnectText.Styled.of(option.getAsString()));
            }
        }
        if (kind == Kind.HEADS) ids.addAll(ConnectJson.strings(o, "players"));
        this.optionLabels = Collections.unmodifiableList(labels);
        this.optionIds = Collections.unmodifiableList(ids);
        this.valueKey = ConnectJson.string(o, "value_key", null);
        JsonElement initial = o.get("initial");
        boolean primitive = initial != null && initial.isJsonPrimitive();
        this.initialText = primitive && initial.getAsJsonPrimitive().isString() ? initial.getAsString() : "";
        this.initialOn = primitive && initial.getAsJsonPrimitive().isBoolean() && initial.getAsBoolean();
        this.initialChoice = primitive && initial.getAsJsonPrimitive().isString() ? initial.getAsString()
                : (ids.isEmpty() ? null : ids.get(0));
        this.min = ConnectJson.number(o, "min", 0);
        this.max = Math.max(this.min, ConnectJson.number(o, "max", 1));
        this.step = Math.max(0, ConnectJson.number(o, "step", 0));
        this.initialNumber = primitive && initial.getAsJsonPrimitive().isNumber()
                ? Math.max(min, Math.min(max, initial.getAsDouble())) : min;
        this.children = Collections.unmodifiableList(children);
    }

    /**
     * {@code {"type":"col","id":..,"children":[..],..}}; {@code null} for an unknown type,
     * whose subtree is dropped.
     */
    public static ConnectElement parse(JsonObject o) {
        Kind kind;
        try {
            kind = Kind.valueOf(ConnectJson.string(o, "type", "").toUpperCase(java.util.Locale.ROOT));
        } catch (IllegalArgumentException unknown) {
            return null;
        }
        List<ConnectElement> children = new ArrayList<>();
        for (JsonElement child : ConnectJson.array(o, "children")) {
            if (!child.isJsonObject()) continue;
            ConnectElement parsed = parse(child.getAsJsonObject());
            if (parsed != null) children.add(parsed);
        }
        return new ConnectElement(o, kind, children);
    }

    public boolean isContainer() {
        return kind == Kind.COL || kind == Kind.ROW || kind == Kind.LAYER || kind == Kind.GRID
                || kind == Kind.SCROLL;
    }

    /** This element or the first descendant with {@code id}, or {@code null}. */
    public ConnectElement find(String id) {
        if (this.id.equals(id)) return this;
        for (ConnectElement child : children) {
            ConnectElement hit = child.find(id);
            if (hit != null) return hit;
        }
        return null;
    }
}
