package com.prinolia.ui.kit;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.Window;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.state.gui.GuiRenderState;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class LeafToastsTest {
    @AfterEach
    void clear() {
        LeafToasts.clear();
        Minecraft.setInstance(null);
    }

    @Test
    void toastsShownClickedAndDismissed() {
        Minecraft mc = new Minecraft(new User("Steve", UUID.randomUUID(), "token"), new Window(854, 480, 2));
        List<String> ran = new ArrayList<>();
        LeafToasts.show("Saved", LeafToasts.Kind.SUCCESS);
        LeafToasts.showMessage("Alex: hi", "c1", "", "", new LeafToasts.Badge("Alex", false), () -> ran.add("open"));
        LeafToasts.showServer("join", "Replays", "Keep recording?", null, LeafToasts.Kind.INFO, 0, 10_000,
                List.of(new LeafToasts.ServerButton("Yes", () -> ran.add("yes")),
                        new LeafToasts.ServerButton("No", () -> ran.add("no"))), "", null);

        GuiGraphicsExtractor g = new GuiGraphicsExtractor(mc, new GuiRenderState(), 0, 0);
        LeafToasts.renderScreen(g);
        List<String> texts = g.drawnTexts().stream().map(GuiGraphicsExtractor.DrawnText::text).toList();
        assertTrue(texts.containsAll(List.of("Saved", "Alex", "Alex: hi", "Keep recording?", "Yes", "No")));

        int x = 427 - LeafToasts.WIDTH - LeafToasts.MARGIN;
        int messageY = LeafToasts.MARGIN + LeafToasts.visible().get(0).height() + LeafToasts.GAP;
        assertTrue(LeafToasts.click(x + 10, messageY + 5, 1));
        assertEquals(List.of("open"), ran);
        assertTrue(LeafToasts.release(1));
        assertFalse(LeafToasts.release(1));

        LeafToasts.Toast server = LeafToasts.visible().get(1);
        int serverY = LeafToasts.MARGIN + LeafToasts.visible().get(0).height() + LeafToasts.GAP;
        int noX = x + LeafToasts.PAD + 2 + (LeafToasts.WIDTH - LeafToasts.PAD * 2 - 2 + LeafToasts.GAP) / 2 + 4;
        assertTrue(LeafToasts.click(noX, serverY + server.height() - LeafToasts.PAD - 4, 1));
        assertEquals(List.of("open", "no"), ran);
        assertEquals(1, LeafToasts.visible().size());
        assertFalse(LeafToasts.click(10, 10, 1));
    }

    @Test
    void sameServerToastIdReplacesAndExpiryRunsDismiss() throws Exception {
        List<String> dismissed = new ArrayList<>();
        LeafToasts.showServer("a", "", "first", null, LeafToasts.Kind.INFO, 0, 10_000, List.of(), null, null);
        LeafToasts.showServer("a", "", "second", null, LeafToasts.Kind.INFO, 0, 1, List.of(), null,
                () -> dismissed.add("a"));
        Thread.sleep(5);
        assertTrue(LeafToasts.visible().isEmpty());
        assertEquals(List.of("a"), dismissed);
    }
}
