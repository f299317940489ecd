package com.prinolia.ui.kit;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class LeafTextEditTest {
    @Test
    void filterTransformAndLimitApplyToTypingAndPasting() {
        LeafTextEdit hex = new LeafTextEdit(6, LeafTextEdit.HEX);
        hex.setTransform(LeafTextEdit.UPPER);
        hex.insert("#ab-12cdef");
        assertEquals("AB12CD", hex.text());
        assertFalse(hex.insertChar('e'));
        hex.setCaret(2, false);
        hex.setCaret(4, true);
        assertEquals("12", hex.cut());
        assertTrue(hex.insertChar('f'));
        assertEquals("ABFCD", hex.text());
        assertFalse(hex.insertChar('g'));
    }

    @Test
    void wordMovesAndDeletes() {
        LeafTextEdit edit = new LeafTextEdit(64, LeafTextEdit.ANY);
        edit.setText("hello big world");
        edit.deleteWord(-1);
        assertEquals("hello big ", edit.text());
        edit.moveWord(-1, true);
        assertEquals("big ", edit.copy());
        edit.moveBy(-1, false);
        assertEquals(6, edit.caret());
        edit.deleteWord(1);
        assertEquals("hello ", edit.text());
    }
}
