package com.prinolia.diagnostics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;
import com.mojang.blaze3d.platform.Window;
import com.prinolia.bugreport.BugReporter;
import standin.social.ReportServer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;

class ReportsTest {
    @AfterEach
    void clearSetting() {
        System.clearProperty(ErrorReporter.URL_PROPERTY);
    }

    @Test
    void errorsAreQueuedOnceAndFlushedOnJoinKeepingThoseTheServerMissed() throws Exception {
        String downUrl;
        try (ReportServer down = new ReportServer()) {
            downUrl = down.url();
        }
        ErrorReporter.report("boom 1");
        ErrorReporter.report("boom 1");
        ErrorReporter.reportReloadDone(System.nanoTime(), new IllegalStateException("bad pack"), 3, 1);
        ErrorReporter.reportReloadDone(System.nanoTime(), null, 3, 1);
        System.setProperty(ErrorReporter.URL_PROPERTY, downUrl);
        assertEquals(0, ErrorReporter.flushPending().get());
        try (ReportServer server = new ReportServer()) {
            System.setProperty(ErrorReporter.URL_PROPERTY, server.url());
            assertEquals(2, ErrorReporter.flushPending().get());
            List<JsonObject> got = server.received();
            assertEquals("boom 1", got.get(0).get("text").getAsString());
            assertTrue(got.get(1).get("text").getAsString().contains("bad pack"));
            assertEquals("error", got.get(1).get("kind").getAsString());
            assertEquals(0, ErrorReporter.flushPending().get());
        }
    }

    @Test
    void theBugKeyHeldLongEnoughSendsAReportAndAShortPressSendsNothing() throws Exception {
        Minecraft mc = new Minecraft(new User("Player", UUID.randomUUID(), "token"), new Window(854, 480, 2));
        try (ReportServer server = new ReportServer()) {
            System.setProperty(ErrorReporter.URL_PROPERTY, server.url());
            BugReporter.trigger(mc);
            for (int i = 1; i < 5; i++) assertNull(BugReporter.update(mc, true));
            assertNull(BugReporter.update(mc, false));
            assertNull(BugReporter.update(mc, true));
            BugReporter.trigger(mc);
            for (int i = 1; i < BugReporter.HOLD_TICKS; i++) assertNull(BugReporter.update(mc, true));
            assertTrue(BugReporter.update(mc, true).get());
            assertEquals(1, server.received().size());
            JsonObject report = server.received().get(0);
            assertEquals("bug", report.get("kind").getAsString());
            assertEquals("none", report.get("screen").getAsString());
        }
    }
}
