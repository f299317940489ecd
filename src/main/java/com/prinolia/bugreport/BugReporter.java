package com.prinolia.bugreport;

import java.util.concurrent.CompletableFuture;

import com.google.gson.JsonObject;

import com.prinolia.diagnostics.ErrorReporter;
import com.prinolia.logging.ClientLog;

import net.minecraft.client.Minecraft;

/**
 * The bug-report key: a tap gathers a report of the moment (screen, world, position, Java and
 * system), and holding the key on for {@link #HOLD_TICKS} ticks sends it to the report server.
 * Letting go earlier drops it, so a stray press sends nothing.
 */
public final class BugReporter {
    public static final int HOLD_TICKS = 20;

    private static JsonObject armed;
    private static int heldTicks;
    private static CompletableFuture<Boolean> sending;

    private BugReporter() {}

    public static void trigger(Minecraft mc) {
        if (sending != null && !sending.isDone()) return;
        armed = gather(mc);
        heldTicks = 0;
    }

    /** Called every tick with whether the key is held; returns the upload once it starts. */
    public static CompletableFuture<Boolean> update(Minecraft mc, boolean down) {
        if (armed == null) return null;
        if (!down) {
            armed = null;
            return null;
        }
        if (++heldTicks < HOLD_TICKS) return null;
        JsonObject report = armed;
        armed = null;
        sending = CompletableFuture.supplyAsync(() -> {
            boolean sent = ErrorReporter.upload("bug", report);
            ClientLog.info(sent ? "Bug report sent" : "Bug report could not be sent");
            return sent;
        });
        return sending;
    }

    static JsonObject gather(Minecraft mc) {
        JsonObject report = new JsonObject();
        report.addProperty("time", System.currentTimeMillis());
        report.addProperty("java", System.getProperty("java.version"));
        report.addProperty("os", System.getProperty("os.name") + " " + System.getProperty("os.arch"));
        if (mc != null) {
            report.addProperty("screen", mc.screen == null ? "none" : mc.screen.getClass().getName());
            report.addProperty("inWorld", mc.level != null);
            if (mc.player != null) {
                report.addProperty("x", mc.player.getX());
                report.addProperty("y", mc.player.getY());
                report.addProperty("z", mc.player.getZ());
            }
        }
        return report;
    }
}
