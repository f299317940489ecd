package com.prinolia.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.state.gui.GuiRenderState;

class UtilDrawTest {
    private static PlayerInfo player(int ping) {
        PlayerInfo p = new PlayerInfo(new GameProfile(UUID.randomUUID(), "Alex"), false);
        p.setLatency(ping);
        return p;
    }

    @Test
    void tabListShowsThePingAsANumberInAWideEnoughColumn() {
        Font font = new Font();
        List<PlayerInfo> players = List.of(player(42), player(1234));
        assertEquals(13, TabPingRenderer.pingColumnWidth(13, null, font));
        assertEquals(4 * Font.CHAR_WIDTH + 2, TabPingRenderer.pingColumnWidth(13, players, font));

        GuiGraphicsExtractor g = new GuiGraphicsExtractor(null, new GuiRenderState(), 0, 0);
        assertTrue(TabPingRenderer.renderNumericPing(g, font, 100, 10, 20, players.get(0)));
        assertEquals(new GuiGraphicsExtractor.DrawnText("42", 10 + 100 - 12 - 1, 20, 0xFF55FF55), g.drawnTexts().get(0));
        assertEquals(0xFFFF5555, TabPingRenderer.color(1234));
        assertEquals("?", TabPingRenderer.label(player(-1)));
    }

    @Test
    void scrollBarDragKeepsTheGrabbedPointUnderTheCursor() {
        ScrollBar bar = new ScrollBar();
        // A 100-tall track at y 50 with a 20-tall thumb at its top, scrolling 0 to 160.
        bar.update(200, 3, 50, 100, 50, 20, 160);
        assertFalse(bar.hitsThumb(199, 55));
        assertTrue(bar.hitsThumb(201, 60));
        assertTrue(bar.isDragging());
        assertEquals(0, bar.scrollAt(60));
        assertEquals(80, bar.scrollAt(100));
        assertEquals(160, bar.scrollAt(400));
        bar.reset();
        assertFalse(bar.isDragging());
        bar.hide();
        assertFalse(bar.isHovered(201, 60));
    }

    @Test
    void marqueeScrollsOnlyTextThatDoesNotFit() {
        assertEquals("Steve", Marquee.fit("Steve", 0, 30, String::length, 999_000L));
        assertEquals("Stev", Marquee.fit("Steve", 0, 4, String::length, 0L));
        assertEquals("teve", Marquee.fit("Steve", 0, 4, String::length, Marquee.STEP_MS));
        // After the last letter comes the gap, then the start again.
        assertEquals("e   ", Marquee.fit("Steve", 0, 4, String::length, 4 * Marquee.STEP_MS));
        assertEquals("   S", Marquee.fit("Steve", 0, 4, String::length, 5 * Marquee.STEP_MS));
    }

    @Test
    void cornerRowsAreInsetAlongACircle() {
        assertEquals(24, Easing2.ease(1, 256, 32));
        assertEquals(4, Easing2.ease(16, 256, 32));
        assertEquals(0, Easing2.ease(32, 256, 32));
        assertEquals(0, Easing2.ease(33, 256, 32));
        // The radius is held to half the height.
        assertEquals(Easing2.ease(1, 20, 10), Easing2.ease(1, 20, 32));
    }
}
