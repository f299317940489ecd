package com.prinolia.text;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

class ComponentSanitizerTest {
    @Test
    void controlCharactersLeaveTheMessagePartsButNewlinesStay() {
        MutableComponent inner = Component.literal("b\u0007c");
        MutableComponent message = Component.literal("<Alex> ").append(Component.literal("a\u0000\n").append(inner));
        ComponentSanitizer.sanitize(message);
        assertEquals("<Alex> a\nbc", message.getString());
    }
}
