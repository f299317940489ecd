package com.prinolia.ui.kit;

/**
 * The text model behind a text field: the text, a caret and a selection anchor, with a length
 * limit, a filter for typed characters and a transform applied to each character put in.
 */
public final class LeafTextEdit {

    /** Which characters may be put in. */
    public interface CharFilter {
        boolean accept(char c);
    }

    /** Changes each character as it is put in. */
    public interface CharTransform {
        char apply(char c);
    }

    public static final CharFilter ANY = c -> c >= ' ' && c != 127;
    public static final CharFilter HEX = c -> Character.digit(c, 16) >= 0;
    public static final CharTransform UPPER = Character::toUpperCase;

    private final StringBuilder text = new StringBuilder();
    private int maxLength;
    private CharFilter filter;
    private CharTransform transform = c -> c;
    private int caret;
    private int anchor;

    public LeafTextEdit(int maxLength, CharFilter filter) {
        this.maxLength = Math.max(0, maxLength);
        this.filter = filter == null ? ANY : filter;
    }

    public String text() {
        return text.toString();
    }

    /** Replaces the text (filtered, transformed and cut to the limit); the caret goes to its end. */
    public void setText(String value) {
        text.setLength(0);
        caret = 0;
        anchor = 0;
        insert(value);
    }

    public int length() {
        return text.length();
    }

    public void setMaxLength(int max) {
        maxLength = Math.max(0, max);
        if (text.length() > maxLength) {
            text.setLength(maxLength);
            caret = Math.min(caret, maxLength);
            anchor = Math.min(anchor, maxLength);
        }
    }

    public void setFilter(CharFilter filter) {
        this.filter = filter == null ? ANY : filter;
    }

    public void setTransform(CharTransform transform) {
        this.transform = transform == null ? c -> c : transform;
    }

    public void clear() {
        setText("");
    }

    public void clearSelection() {
        anchor = caret;
    }

    public int caret() {
        return caret;
    }

    public boolean hasSelection() {
        return anchor != caret;
    }

    public int selectionStart() {
        return Math.min(anchor, caret);
    }

    public int selectionEnd() {
        return Math.max(anchor, caret);
    }

    public void selectAll() {
        anchor = 0;
        caret = text.length();
    }

    /** Moves the caret to {@code index}; with {@code select} the selection anchor stays. */
    public void setCaret(int index, boolean select) {
        caret = Math.max(0, Math.min(index, text.length()));
        if (!select) anchor = caret;
    }

    /** The selected text ("" when nothing is selected). */
    public String copy() {
        return text.substring(selectionStart(), selectionEnd());
    }

    /** Removes the selected text and returns it. */
    public String cut() {
        String cut = copy();
        deleteSelection();
        return cut;
    }

    /** Puts {@code value} in place of the selection, keeping the characters the filter accepts, up to the limit. */
    public void insert(String value) {
        deleteSelection();
        if (value == null) return;
        StringBuilder add = new StringBuilder();
        for (int i = 0; i < value.length() && text.length() + add.length() < maxLength; i++) {
            char c = value.charAt(i);
            if (filter.accept(c)) add.append(transform.apply(c));
        }
        text.insert(caret, add);
        caret += add.length();
        anchor = caret;
    }

    /** Types one character; false when the filter refuses it or the text is full. */
    public boolean insertChar(char c) {
        if (!filter.accept(c)) return false;
        int free = maxLength - text.length() + (selectionEnd() - selectionStart());
        if (free <= 0) return false;
        insert(String.valueOf(c));
        return true;
    }

    public void moveHome(boolean select) {
        setCaret(0, select);
    }

    public void moveEnd(boolean select) {
        setCaret(text.length(), select);
    }

    /** Moves by {@code delta} characters; without {@code select} a selection collapses to its edge first. */
    public void moveBy(int delta, boolean select) {
        if (!select && hasSelection()) {
            setCaret(delta < 0 ? selectionStart() : selectionEnd(), false);
            return;
        }
        setCaret(caret + delta, select);
    }

    /** Moves to the previous ({@code dir < 0}) or next word boundary. */
    public void moveWord(int dir, boolean select) {
        setCaret(wordBoundary(dir), select);
    }

    public void backspace() {
        if (hasSelection()) {
            deleteSelection();
        } else if (caret > 0) {
            text.deleteCharAt(caret - 1);
            caret--;
            anchor = caret;
        }
    }

    public void deleteForward() {
        if (hasSelection()) {
            deleteSelection();
        } else if (caret < text.length()) {
            text.deleteCharAt(caret);
        }
    }

    /** Deletes back to the previous ({@code dir < 0}) or on to the next word boundary. */
    public void deleteWord(int dir) {
        if (hasSelection()) {
            deleteSelection();
            return;
        }
        int to = wordBoundary(dir);
        text.delete(Math.min(caret, to), Math.max(caret, to));
        caret = Math.min(caret, to);
        anchor = caret;
    }

    private int wordBoundary(int dir) {
        int i = caret;
        if (dir < 0) {
            while (i > 0 && Character.isWhitespace(text.charAt(i - 1))) i--;
            while (i > 0 && !Character.isWhitespace(text.charAt(i - 1))) i--;
        } else {
            while (i < text.length() && !Character.isWhitespace(text.charAt(i))) i++;
            while (i < text.length() && Character.isWhitespace(text.charAt(i))) i++;
        }
        return i;
    }

    private void deleteSelection() {
        if (!hasSelection()) return;
        int start = selectionStart();
        text.delete(start, selectionEnd());
        caret = start;
        anchor = start;
    }
}
