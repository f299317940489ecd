package com.prinolia.connect.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Lays a panel's element tree out in panel pixels: containers stack their visible children with
 * gaps and padding, justify them along the main axis and align them across it.
 */
public final class ConnectLayout {

    public static final int BUTTON_PAD = 6;
    public static final int ICON_SIZE = 16;
    public static final int BAR_W = 100;
    public static final int BAR_H = 5;
    public static final int HEAD = 8;
    public static final int IMAGE_SIZE = 32;
    public static final int PLAYER_W = 24;
    public static final int PLAYER_H = 48;

    private ConnectLayout() {
    }

    /** How wide a text is and how tall one line is, in the look it will be drawn in. */
    public interface TextMeasurer {
        int width(ConnectText.Styled s);

        int lineHeight();
    }

    /** Where one element goes, relative to the panel's top left. */
    public static final class Box {
        public final ConnectElement element;
        public final int x;
        public final int y;
        public final int w;
        public final int h;

        Box(ConnectElement element, int x, int y, int w, int h) {
            this.element = element;
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
        }

        public boolean contains(double px, double py) {
            return px >= x && px < x + w && py >= y && py < y + h;
        }
    }

    /** The panel's size and a box per visible element, parents before children. */
    public static final class Result {
        public final int width;
        public final int height;
        public final List<Box> boxes;

        Result(int width, int height, List<Box> boxes) {
            this.width = width;
            this.height = height;
            this.boxes = Collections.unmodifiableList(boxes);
        }

        /** The box of the element with {@code id}, or {@code null}. */
        public Box box(String id) {
            for (Box b : boxes) {
                if (b.element.id.equals(id)) return b;
            }
            return null;
        }

        /** The innermost box under a point, or {@code null}. */
        public Box at(double px, double py) {
            for (int i = boxes.size() - 1; i >= 0; i--) {
                if (boxes.get(i).contains(px, py)) return boxes.get(i);
            }
            return null;
        }
    }

    public static Result layout(ConnectPanel panel, TextMeasurer text, Predicate<ConnectElement> visible,
                                int fillMinWidth) {
        Sizer sizer = new Sizer(text, visible);
        ConnectElement root = panel.root;
        if (!visible.test(root)) return new Result(0, 0, new ArrayList<>());
        int[] size = sizer.size(root);
        int w = Math.max(size[0], fillMinWidth);
        List<Box> boxes = new ArrayList<>();
        sizer.place(root, 0, 0, w, size[1], boxes);
        return new Result(w, size[1], boxes);
    }

    private static final class Sizer {
        private final TextMeasurer text;
        private final Predicate<ConnectElement> visible;
        private final Map<ConnectElement, int[]> sizes = new IdentityHashMap<>();

        Sizer(TextMeasurer text, Predicate<ConnectElement> visible) {
            this.text = text;
            this.visible = visible;
        }

        private List<ConnectElement> shown(ConnectElement e) {
            List<ConnectElement> out = new ArrayList<>();
            for (ConnectElement child : e.children) {
                if (visible.test(child)) out.add(child);
            }
            return out;
        }

        int[] size(ConnectElement e) {
            int[] cached = sizes.get(e);
            if (cached != null) return cached;
            int[] s = own(e);
            if (e.width > 0) s[0] = e.width;
            if (e.height > 0) s[1] = e.height;
            sizes.put(e, s);
            return s;
        }

        private int[] own(ConnectElement e) {
            int line = text.lineHeight();
            switch (e.kind) {
                case COL:
                case ROW:
                case LAYER:
                case SCROLL: {
                    boolean row = e.kind == ConnectElement.Kind.ROW;
                    boolean layer = e.kind == ConnectElement.Kind.LAYER;
                    List<ConnectElement> kids = shown(e);
                    int main = 0;
                    int cross = 0;
                    for (ConnectElement child : kids) {
                        int[] c = size(child);
                        int cm = row ? c[0] : c[1];
                        int cc = row ? c[1] : c[0];
                        main = layer ? Math.max(main, cm) : main + cm;
                        cross = Math.max(cross, cc);
                    }
                    if (!layer && kids.size() > 1) main += e.gap * (kids.size() - 1);
                    return row ? new int[]{main + 2 * e.pad, cross + 2 * e.pad}
                            : new int[]{cross + 2 * e.pad, main + 2 * e.pad};
                }
                case GRID: {
                    List<ConnectElement> kids = shown(e);
                    int cols = Math.min(e.columns, Math.max(1, kids.size()));
                    int cell = 0;
                    int height = 0;
                    for (int i = 0; i < kids.size(); i += cols) {
                        int rowH = 0;
                        for (int j = i; j < Math.min(kids.size(), i + cols); j++) {
                            cell = Math.max(cell, size(kids.get(j))[0]);
                            rowH = Math.max(rowH, size(kids.get(j))[1]);
                        }
                        height += rowH + (i > 0 ? e.gap : 0);
                    }
                    return new int[]{cols * cell + (cols - 1) * e.gap + 2 * e.pad, height + 2 * e.pad};
                }
                case TEXT:
                    return new int[]{text.width(e.text), line};
                case BUTTON:
                    return new int[]{text.width(e.text) + 2 * BUTTON_PAD, line + BUTTON_PAD};
                case ICON:
                    return new int[]{ICON_SIZE, ICON_SIZE};
                case SEP:
                    return new int[]{0, 1};
                case BAR:
                    return new int[]{BAR_W, BAR_H};
                case LIST: {
                    int w = 0;
                    for (ConnectText.Styled label : e.optionLabels) w = Math.max(w, text.width(label));
                    return new int[]{w, e.optionLabels.size() * line};
                }
                case HEADS: {
                    int n = e.optionIds.size();
                    return new int[]{n == 0 ? 0 : n * (HEAD + 1) - 1, HEAD};
                }
                case INPUT:
                    return new int[]{Math.max(ConnectForm.INPUT_W, text.width(e.text)), ConnectForm.FIELD_H};
                case CHOICE:
                    return new int[]{Math.max(Math.max(ConnectForm.CHOICE_W, text.width(e.text)),
                            ConnectForm.widestOption(e, text) + ConnectForm.CHOICE_PAD), ConnectForm.FIELD_H};
                case SLIDER:
                    return new int[]{Math.max(ConnectForm.SLIDER_W, text.width(e.text)), ConnectForm.FIELD_H};
                case TOGGLE:
                    return new int[]{ConnectForm.TOGGLE_W + ConnectForm.TOGGLE_GAP + text.width(e.text),
                            Math.max(ConnectForm.TOGGLE_H, line)};
                case IMAGE:
                    return new int[]{IMAGE_SIZE, IMAGE_SIZE};
                case PLAYER:
                    return new int[]{PLAYER_W, PLAYER_H};
                default: // SPACE
                    return new int[]{0, 0};
            }
        }

        void place(ConnectElement e, int x, int y, int w, int h, List<Box> boxes) {
            boxes.add(new Box(e, x, y, w, h));
            if (!e.isContainer()) return;
            List<ConnectElement> kids = shown(e);
            if (kids.isEmpty()) return;
            int ix = x + e.pad;
            int iy = y + e.pad;
            int iw = Math.max(0, w - 2 * e.pad);
            int ih = Math.max(0, h - 2 * e.pad);
            switch (e.kind) {
                case LAYER:
                    for (ConnectElement child : kids) {
                        int[] c = size(child);
                        place(child, ix + offset(e.align, iw - c[0]), iy + offset(e.align, ih - c[1]),
                                c[0], c[1], boxes);
                    }
                    break;
                case GRID: {
                    int cols = Math.min(e.columns, kids.size());
                    int cell = (iw - (cols - 1) * e.gap) / cols;
                    int rowY = iy;
                    for (int i = 0; i < kids.size(); i += cols) {
                        int rowH = 0;
                        for (int j = i; j < Math.min(kids.size(), i + cols); j++) {
                            rowH = Math.max(rowH, size(kids.get(j))[1]);
                        }
                        for (int j = i; j < Math.min(kids.size(), i + cols); j++) {
                            int[] c = size(kids.get(j));
                            int cx = ix + (j - i) * (cell + e.gap);
                            place(kids.get(j), cx + offset(e.align, cell - c[0]), rowY, c[0], c[1], boxes);
                        }
                        rowY += rowH + e.gap;
                    }
                    break;
                }
                default: {
                    boolean row = e.kind == ConnectElement.Kind.ROW;
                    int mainSpace = row ? iw : ih;
                    int crossSpace = row ? ih : iw;
                    int content = 0;
                    for (ConnectElement child : kids) content += row ? size(child)[0] : size(child)[1];
                    content += e.gap * (kids.size() - 1);
                    int free = Math.max(0, mainSpace - content);
                    int pos;
                    int extra = 0;
                    switch (e.justify) {
                        case CENTER:
                            pos = free / 2;
                            break;
                        case END:
                            pos = free;
                            break;
                        case BETWEEN:
                            pos = 0;
                            extra = kids.size() > 1 ? free / (kids.size() - 1) : 0;
                            break;
                        default:
                            pos = 0;
                            break;
                    }
                    for (ConnectElement child : kids) {
                        int[] c = size(child);
                        int cm = row ? c[0] : c[1];
                        // A separator runs across the whole container.
                        int cc = child.kind == ConnectElement.Kind.SEP ? crossSpace : (row ? c[1] : c[0]);
                        int off = offset(e.align, crossSpace - cc);
                        if (row) place(child, ix + pos, iy + off, cm, cc, boxes);
                        else place(child, ix + off, iy + pos, cc, cm, boxes);
                        pos += cm + e.gap + extra;
                    }
                    break;
                }
            }
        }

        private static int offset(ConnectElement.Align align, int free) {
            switch (align) {
                case CENTER:
                    return Math.max(0, free) / 2;
                case END:
                    return Math.max(0, free);
                default:
                    return 0;
            }
        }
    }
}
