/*
 * Wraps a string so that each charAt call draws down a counter given at construction, and once the
 * counter drops below zero further reads throw one shared exception instead of returning a
 * character. length, subSequence and toString go straight to the string and never touch the
 * counter.
 */
package com.prinolia.ui.layout;

final class LimitedCharSequence implements CharSequence {
    /**
     * A single instance is built once and rethrown each time the budget runs out, so no new
     * exception object is allocated per abort.
     */
    private static final ExhaustedException EXHAUSTED = new ExhaustedException();
    private final String text;
    /**
     * Reads still allowed: starting at 3, three charAt calls succeed and the fourth throws.
     */
    private int left;

    LimitedCharSequence(String text, int left) {
        this.text = text;
        this.left = left;
    }

    @Override
    public int length() {
        return text.length();
    }

    @Override
    public char charAt(int index) {
        // each read uses up one unit of the budget; once it runs out, reading is aborted
        if (--left < 0) {
            throw EXHAUSTED;
        }
        return text.charAt(index);
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        // The plain substring returned here is not budgeted, so reads through it are never
        // counted.
        return text.substring(start, end);
    }

    @Override
    public String toString() {
        return text;
    }

    static final class ExhaustedException extends RuntimeException {
        private static final String message;

        static {
            message = "".intern();
        }

        ExhaustedException() {
            // Suppression and stack trace capture are both switched off, so the shared instance
            // carries no per-throw trace.
            super(message, null, false, false);
        }
    }
}
