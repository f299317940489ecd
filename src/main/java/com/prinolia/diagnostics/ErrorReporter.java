package com.prinolia.diagnostics;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.gson.JsonObject;

import com.prinolia.logging.ClientLog;

/**
 * Error reports: queued as they happen and sent to the report server when the player joins a
 * world. A text is queued once per run, however often it is reported. Reports that can't be sent
 * stay queued for the next join. The server is the system property {@code prinolia.reportUrl};
 * unset, nothing is sent.
 */
public final class ErrorReporter {
    public static final String URL_PROPERTY = "prinolia.reportUrl";

    private static final Deque<String> pending = new ArrayDeque<>();
    private static final Set<String> seen = new HashSet<>();
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "PrinoLia report upload");
        t.setDaemon(true);
        return t;
    });

    private ErrorReporter() {}

    public static synchronized void report(String text) {
        if (text == null || text.isEmpty() || !seen.add(text)) return;
        pending.add(text);
    }

    /** The resource reload finished; a failed one is queued with its time and pack counts. */
    public static void reportReloadDone(long createdNanos, Throwable err, int selected, int servers) {
        if (err == null) return;
        long ms = (System.nanoTime() - createdNanos) / 1_000_000L;
        report("Resource reload failed after " + ms + " ms (" + selected + " packs, " + servers
            + " from the server): " + err);
    }

    /** Sends everything queued; resolves to the number sent. */
    public static CompletableFuture<Integer> flushPending() {
        List<String> batch;
        synchronized (ErrorReporter.class) {
            if (pending.isEmpty()) return CompletableFuture.completedFuture(0);
            batch = new ArrayList<>(pending);
            pending.clear();
        }
        return CompletableFuture.supplyAsync(() -> {
            int sent = 0;
            for (int i = 0; i < batch.size(); i++) {
                JsonObject body = new JsonObject();
                body.addProperty("text", batch.get(i));
                if (!upload("error", body)) {
                    synchronized (ErrorReporter.class) {
                        for (int j = batch.size() - 1; j >= i; j--) pending.addFirst(batch.get(j));
                    }
                    break;
                }
                sent++;
            }
            return sent;
        }, SENDER);
    }

    /** Posts one report of the given kind to the report server; false if it was not taken. */
    public static boolean upload(String kind, JsonObject body) {
        String base = System.getProperty(URL_PROPERTY);
        if (base == null || base.isEmpty()) return false;
        body.addProperty("kind", kind);
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(base).openConnection();
            con.setConnectTimeout(5000);
            con.setReadTimeout(5000);
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = con.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = con.getResponseCode();
            con.disconnect();
            return code / 100 == 2;
        } catch (IOException e) {
            ClientLog.error("ErrorReporter", "report not sent", e);
            return false;
        }
    }
}
