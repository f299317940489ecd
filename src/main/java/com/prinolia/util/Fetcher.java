package com.prinolia.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

/** HTTP reads with a cap on how many bytes a response may bring. */
public final class Fetcher {
    private Fetcher() {
    }

    /**
     * Sends {@code request} and returns the status code; {@code out[0]} receives the body as UTF-8 text, or
     * null when it is longer than {@code maxBytes}.
     */
    public static int fetch(HttpClient client, HttpRequest request, long maxBytes, String[] out)
            throws IOException, InterruptedException {
        HttpResponse<InputStream> response = client.send(request, HttpResponse.BodyHandlers.ofInputStream());
        try (InputStream body = response.body()) {
            byte[] data = readLimited(body, maxBytes);
            out[0] = data == null ? null : new String(data, StandardCharsets.UTF_8);
        }
        return response.statusCode();
    }

    /** Reads the whole stream, or returns null once it proves longer than {@code maxBytes}. */
    public static byte[] readLimited(InputStream in, long maxBytes) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        long total = 0;
        for (int n; (n = in.read(chunk)) != -1; ) {
            total += n;
            if (total > maxBytes) return null;
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }
}
