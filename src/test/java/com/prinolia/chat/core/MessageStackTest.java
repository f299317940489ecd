package com.prinolia.chat.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MessageStackTest {

    @Test
    void repeatedMessageIsCountedAndFormatted() {
        MessageStack stack = new MessageStack();
        String text = ChatText.normalize("\u00a7aHello   \u00a7lworld ");
        assertEquals("Hello world", text);
        long delay = MessageStack.toDelay(0);
        assertEquals(1, stack.push(text, 0, delay, true));
        assertEquals(2, stack.push(ChatText.normalize("Hello world"), 10, delay, true));
        assertEquals(3, stack.push("Hello world", 20, delay, true));
        assertEquals("(x3)", MessageStack.formatCount(3, null));
        assertEquals("[3]", MessageStack.formatCount(3, "[%d]"));
    }

    @Test
    void runEndsOnOtherMessageTimeoutUnstackableOrClear() {
        MessageStack stack = new MessageStack();
        long delay = MessageStack.toDelay(2);
        assertEquals(2000L, delay);
        stack.push("a", 0, delay, true);
        assertEquals(2, stack.push("a", 2000, delay, true));
        assertEquals(1, stack.push("a", 4001, delay, true));
        assertEquals(1, stack.push("b", 4002, delay, true));
        assertEquals(1, stack.push("b", 4003, delay, false));
        assertEquals(1, stack.push("b", 4004, delay, true));
        stack.clear();
        assertEquals(1, stack.push("b", 4005, delay, true));
    }

    @Test
    void blankAndSeparatorLinesAreExcluded() {
        assertTrue(MessageStack.isExcluded(""));
        assertTrue(MessageStack.isExcluded("-------- ===="));
        assertFalse(MessageStack.isExcluded("-- a --"));
    }
}
