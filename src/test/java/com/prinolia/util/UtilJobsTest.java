package com.prinolia.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.state.gui.GuiRenderState;

class UtilJobsTest {
    @AfterEach
    void noClient() {
        Minecraft.setInstance(null);
    }

    private static Minecraft client() {
        Minecraft mc = new Minecraft(new User("Steve", UUID.randomUUID(), "token"), new Window(854, 480, 2));
        mc.font = new Font();
        return mc;
    }

    @Test
    void scheduledTasksRunOnTheirTickInOrder() {
        List<String> ran = new ArrayList<>();
        TickScheduler.schedule(2, () -> ran.add("late"));
        TickScheduler.schedule(1, () -> ran.add("first"));
        TickScheduler.schedule(1, () -> ran.add("second"));
        TickScheduler.schedule(0, () -> TickScheduler.schedule(1, () -> ran.add("rescheduled")));
        TickScheduler.tick();
        assertEquals(List.of("first", "second"), ran);
        TickScheduler.tick();
        assertEquals(List.of("first", "second", "late", "rescheduled"), ran);
        TickScheduler.tick();
        assertEquals(4, ran.size());
    }

    @Test
    void overlayNoticesShowInTurnAndExpire() {
        Minecraft mc = client();
        OverlayNotices.show("Saved", 2);
        OverlayNotices.show("Copied", 1);
        OverlayNotices.tick(mc);
        assertTrue(OverlayNotices.isShowing());
        assertEquals("Saved", mc.gui.hud.getOverlayMessage().getString());
        OverlayNotices.tick(mc);
        assertEquals("Saved", mc.gui.hud.getOverlayMessage().getString());
        OverlayNotices.tick(mc);
        assertEquals("Copied", mc.gui.hud.getOverlayMessage().getString());
        OverlayNotices.tick(mc);
        assertFalse(OverlayNotices.isShowing());
    }

    @Test
    void chatTimestampStylesAndMentions() {
        long t = ((13 * 60 + 5) * 60 + 9) * 1000L;
        assertEquals("[13:05] ", TimeFormatter.format(t, TimeFormatter.STYLE_24H, false, true));
        assertEquals("1:05:09 PM ", TimeFormatter.format(t, TimeFormatter.STYLE_12H_AMPM, true, false));
        assertEquals("12:00 ", TimeFormatter.format(-12 * 3_600_000L, TimeFormatter.STYLE_12H, false, false));
        assertTrue(TimeFormatter.mentionsName("hey steve, gg", "Steve", false));
        assertFalse(TimeFormatter.mentionsName("Steven left", "Steve", false));
        assertTrue(TimeFormatter.mentionsName("[VIP]Steve_x joined", "Steve", true));
    }

    @Test
    void textFilesWriteCreatesTheFolderAndReplaces(@TempDir Path dir) throws Exception {
        File file = dir.resolve("config/prinolia/prefs.json").toFile();
        TextFiles.write(file, "{\"a\":1}");
        TextFiles.write(file, "{\"é\":2}");
        assertEquals("{\"é\":2}", Files.readString(file.toPath()));
    }

    @Test
    void openUrlHandsTheLinkToTheBrowserAndSkipsBlanks() {
        Clipboard.openUrl(" https://example.org/store ");
        assertEquals("https://example.org/store", Util.getPlatform().lastOpened());
        Clipboard.openUrl(null);
        Clipboard.openUrl("  ");
        assertEquals("https://example.org/store", Util.getPlatform().lastOpened());
    }

    @Test
    void readLimitedStopsAtTheCap() throws Exception {
        assertEquals(5, Fetcher.readLimited(new ByteArrayInputStream(new byte[5]), 5).length);
        assertNull(Fetcher.readLimited(new ByteArrayInputStream(new byte[20000]), 19999));
    }

    @Test
    void textIsCentredAndShadowed() {
        Minecraft mc = client();
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(mc, new GuiRenderState(), 0, 0);
        TextUtil.update();
        TextUtil.drawCentered(g, "Done", 100, TextUtil.lineCenterY(10, 19), 0xFFFFFFFF);
        TextUtil.drawShadowed(g, "Hi", 5, 5, 0xFFFFFFFF);
        assertEquals(new GuiGraphicsExtractor.DrawnText("Done", 88, 15, 0xFFFFFFFF), g.drawnTexts().get(0));
        assertEquals(new GuiGraphicsExtractor.DrawnText("Hi", 6, 6, 0xFF3F3F3F), g.drawnTexts().get(1));
        assertEquals(new GuiGraphicsExtractor.DrawnText("Hi", 5, 5, 0xFFFFFFFF), g.drawnTexts().get(2));
        assertEquals(TextUtil.width("Done") + 4, TextUtil.boldWidth("Done"));
    }

    @Test
    void heldKeysAndModifierBits() {
        Minecraft mc = client();
        assertFalse(InputState.isShiftDown());
        mc.getWindow().keysDown.add(InputState.KEY_RIGHT_SHIFT);
        mc.getWindow().mouseButtonsDown.add(1);
        assertTrue(InputState.isShiftDown());
        assertTrue(InputState.isMouseButtonDown(1));
        assertFalse(InputState.isMouseButtonDown(0));
        // SDL key-modifier bits: either shift (0x1, 0x2), either control (0x40, 0x80)
        assertTrue(InputState.hasShift(0x0002));
        assertFalse(InputState.hasShift(0x0040));
        if (!System.getProperty("os.name", "").toLowerCase().startsWith("mac")) assertTrue(InputState.hasControl(0x0080));
    }

    @Test
    void roundedTextureNeedsATextureAndInsetsCorners() {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(client(), new GuiRenderState(), 0, 0);
        assertFalse(GuiDrawUtil.drawTexture(g, null, 0, 0, 10, 10, 4, -1));
        assertEquals(0, g.pose().m00() - 1.0F, 1e-6);
        assertTrue(GuiDrawUtil.cornerInset(4, 0) > GuiDrawUtil.cornerInset(4, 3));
        assertEquals(0, GuiDrawUtil.cornerInset(4, 3));
    }
}
