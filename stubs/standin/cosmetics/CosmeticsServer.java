// Stand-in for the maker's cosmetics server: players' looks (worn cosmetics, nametag role) and skins over HTTP on 127.0.0.1.
package standin.cosmetics;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * {@code GET /looks?ids=a,b} answers {@code {"<uuid>": <looks>, ...}} for the ids it knows;
 * {@code GET /skins/<uuid>.png} a skin PNG with its model in {@code X-Skin-Model}.
 * The client finds it through the {@code prinolia.cosmetics.url} system property.
 */
public final class CosmeticsServer implements AutoCloseable {
    private final HttpServer server;
    private final Map<UUID, String> looks = new ConcurrentHashMap<>();
    private final Map<UUID, byte[]> skins = new ConcurrentHashMap<>();
    private final Map<UUID, Boolean> slim = new ConcurrentHashMap<>();

    /** Starts on a free port of the loopback address. */
    public CosmeticsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/looks", this::looks);
        server.createContext("/skins/", this::skin);
        server.start();
    }

    /** The base URL to put in {@code prinolia.cosmetics.url}. */
    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    /** Sets a player's looks (a JSON object). */
    public void putLooks(UUID id, String json) {
        looks.put(id, json);
    }

    public void putSkin(UUID id, byte[] png, boolean slimModel) {
        skins.put(id, png);
        slim.put(id, slimModel);
    }

    private void looks(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        StringBuilder out = new StringBuilder("{");
        if (query != null && query.startsWith("ids=")) {
            for (String id : URLDecoder.decode(query.substring(4), StandardCharsets.UTF_8).split(",")) {
                String json;
                try {
                    json = looks.get(UUID.fromString(id));
                } catch (IllegalArgumentException e) {
                    json = null;
                }
                if (json != null) out.append(out.length() > 1 ? "," : "").append('"').append(id).append("\":").append(json);
            }
        }
        send(ex, 200, out.append('}').toString().getBytes(StandardCharsets.UTF_8));
    }

    private void skin(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/skins/".length()).replace(".png", "");
        UUID id;
        try {
            id = UUID.fromString(name);
        } catch (IllegalArgumentException e) {
            id = null;
        }
        byte[] png = id == null ? null : skins.get(id);
        if (png == null) {
            send(ex, 404, new byte[0]);
            return;
        }
        ex.getResponseHeaders().add("X-Skin-Model", slim.get(id) ? "slim" : "wide");
        send(ex, 200, png);
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** Runs the server alone and prints its URL. */
    public static void main(String[] args) throws IOException {
        System.out.println(new CosmeticsServer().url());
    }
}
