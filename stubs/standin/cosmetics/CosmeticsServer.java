// Stand-in for the maker's cosmetics server: players' looks (worn cosmetics, nametag role), skins, the catalog, emote clips, model files and the signed-in account's cosmetics over HTTP on 127.0.0.1.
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
 * {@code GET /skins/<uuid>.png} a skin PNG with its model in {@code X-Skin-Model};
 * {@code GET /catalog} the cosmetics catalog, {@code GET /emotes} the emote clips by slug,
 * {@code GET /models/<name>} a model file; with {@code Authorization: Bearer <jwt>},
 * {@code GET /cosmetics/owned} and {@code /cosmetics/equipped} the account's documents, and
 * {@code POST /cosmetics} ({@code {"items", "equipped": [ids]}}) wears the owned ids among
 * {@code equipped} and answers {@code {"equipped", "owned"}}.
 * The client finds it through the {@code prinolia.cosmetics.url} system property.
 */
public final class CosmeticsServer implements AutoCloseable {
    private final HttpServer server;
    private final Map<UUID, String> looks = new ConcurrentHashMap<>();
    private final Map<UUID, byte[]> skins = new ConcurrentHashMap<>();
    private final Map<UUID, Boolean> slim = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, java.util.List<String>> owned = new ConcurrentHashMap<>();
    private final Map<String, java.util.List<String>> equipped = new ConcurrentHashMap<>();
    private volatile String catalog = "{}";
    private volatile String emotes = "{}";

    /** Starts on a free port of the loopback address. */
    public CosmeticsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/looks", this::looks);
        server.createContext("/skins/", this::skin);
        server.createContext("/catalog", ex -> send(ex, 200, catalog.getBytes(StandardCharsets.UTF_8)));
        server.createContext("/emotes", ex -> send(ex, 200, emotes.getBytes(StandardCharsets.UTF_8)));
        server.createContext("/models/", ex -> {
            byte[] body = files.get(ex.getRequestURI().getPath().substring("/models/".length()));
            send(ex, body == null ? 404 : 200, body == null ? new byte[0] : body);
        });
        server.createContext("/cosmetics", this::cosmetics);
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

    public void putCatalog(String json) {
        catalog = json;
    }

    public void putEmotes(String json) {
        emotes = json;
    }

    /** Serves {@code body} at {@code /models/<name>}. */
    public void putModel(String name, byte[] body) {
        files.put(name, body);
    }

    /** The cosmetic ids the account signed in with {@code jwt} owns. */
    public void putOwned(String jwt, java.util.List<String> ids) {
        owned.put(jwt, ids);
    }

    private void cosmetics(HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String jwt = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
        if (jwt == null || !owned.containsKey(jwt)) {
            send(ex, 401, new byte[0]);
            return;
        }
        java.util.List<String> mine = owned.get(jwt);
        String path = ex.getRequestURI().getPath();
        if ("POST".equals(ex.getRequestMethod()) && path.equals("/cosmetics")) {
            com.google.gson.JsonObject body = com.google.gson.JsonParser.parseString(
                    new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            java.util.List<String> wear = new java.util.ArrayList<>();
            for (com.google.gson.JsonElement id : body.getAsJsonArray("equipped")) {
                if (mine.contains(id.getAsString())) wear.add(id.getAsString());
            }
            equipped.put(jwt, wear);
            com.google.gson.JsonObject answer = new com.google.gson.JsonObject();
            answer.add("equipped", equippedDoc(jwt));
            answer.add("owned", ownedDoc(jwt));
            send(ex, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/cosmetics/owned")) {
            send(ex, 200, ownedDoc(jwt).toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/cosmetics/equipped")) {
            send(ex, 200, equippedDoc(jwt).toString().getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, new byte[0]);
        }
    }

    private com.google.gson.JsonObject ownedDoc(String jwt) {
        com.google.gson.JsonObject doc = new com.google.gson.JsonObject();
        doc.add("owned", new com.google.gson.Gson().toJsonTree(owned.get(jwt)));
        return doc;
    }

    /** The worn ids, each under {@code <category>Id} with the category the catalog names ("cape" without one). */
    private com.google.gson.JsonObject equippedDoc(String jwt) {
        com.google.gson.JsonObject doc = new com.google.gson.JsonObject();
        com.google.gson.JsonObject cat = com.google.gson.JsonParser.parseString(catalog).getAsJsonObject();
        for (String id : equipped.getOrDefault(jwt, java.util.List.of())) {
            com.google.gson.JsonObject entry = cat.get(id) instanceof com.google.gson.JsonObject o ? o : new com.google.gson.JsonObject();
            String category = entry.has("category") ? entry.get("category").getAsString() : "cape";
            doc.addProperty(category + "Id", id);
        }
        return doc;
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
