package com.prinolia.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;

import net.minecraft.network.chat.ClickEvent;

import org.junit.jupiter.api.Test;

class ClickEventsTest {
    @Test
    void onlyWebLinksAndNonEmptyCommandsOrTextAreActionable() {
        assertTrue(ClickEvents.isActionable(new ClickEvent.OpenUrl(URI.create("https://example.org/rules"))));
        assertFalse(ClickEvents.isActionable(new ClickEvent.OpenUrl(URI.create("file:///etc/passwd"))));
        assertTrue(ClickEvents.isActionable(new ClickEvent.RunCommand("/spawn")));
        assertFalse(ClickEvents.isActionable(new ClickEvent.SuggestCommand("  ")));
        assertFalse(ClickEvents.isActionable(new ClickEvent.CopyToClipboard("")));
        assertFalse(ClickEvents.isActionable(null));
    }
}
