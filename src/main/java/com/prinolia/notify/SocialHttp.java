package com.prinolia.notify;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import com.google.gson.Gson;

import net.minecraft.client.Minecraft;

/** The friends and messages server (system property {@code prinolia.socialUrl}): reads its JSON, hands results to the game thread. */
final class SocialHttp {
    static final String URL_PROPERTY = "prinolia.socialUrl";
    static final Gson GSON = new Gson();

    private SocialHttp() {}

    static boolean configured() {
        String base = System.getProperty(URL_PROPERTY);
        return base != null && !base.isEmpty();
    }

    static <T> T get(String path, Class<T> type) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(System.getProperty(URL_PROPERTY) + path).openConnection();
        con.setConnectTimeout(5000);
        con.setReadTimeout(5000);
        try (Reader in = new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8)) {
            return GSON.fromJson(in, type);
        } finally {
            con.disconnect();
        }
    }

    static void deliver(Runnable task) {
        Minecraft mc = Minecraft.getInstance();
        if (mc != null) mc.execute(task);
        else task.run();
    }
}
