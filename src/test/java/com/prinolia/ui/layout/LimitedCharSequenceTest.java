package com.prinolia.ui.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class LimitedCharSequenceTest {
    @Test
    void eachReadUsesTheBudgetAndReadingStopsWhenItRunsOut() {
        LimitedCharSequence text = new LimitedCharSequence("abc", 2);
        assertEquals('a', text.charAt(0));
        assertEquals('b', text.charAt(1));
        assertThrows(LimitedCharSequence.ExhaustedException.class, () -> text.charAt(2));
        assertEquals("bc", text.subSequence(1, 3).toString());
    }
}
