// Stand-in for Mojang's session server: a client's join and a server's hasJoined check, on this machine's loopback, found through the prinolia.sessionserver setting.
package standin.session;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * POST /session/minecraft/join {accessToken, selectedProfile, serverId} answers 204 when the token is the
 * profile's, else 403, and records the join. GET /session/minecraft/hasJoined?username&serverId answers
 * 200 with the profile {id, name} when that player joined that server id, else 204.
 */
public final class SessionServer implements AutoCloseable {
    private record Account(String name, String profile) {
    }

    private final Map<String, Account> byToken = new ConcurrentHashMap<>();
    /** The server id each player name last joined. */
    private final Map<String, String> joins = new ConcurrentHashMap<>();
    private final HttpServer server;

    public SessionServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/session/minecraft/join", this::join);
        server.createContext("/session/minecraft/hasJoined", this::hasJoined);
        server.start();
    }

    /** Starts the session server and sets prinolia.sessionserver to it. */
    public static SessionServer startForMod() throws IOException {
        SessionServer s = new SessionServer();
        System.setProperty("prinolia.sessionserver", s.url());
        return s;
    }

    public String url() {
        InetSocketAddress a = server.getAddress();
        return "http://" + a.getAddress().getHostAddress() + ":" + a.getPort();
    }

    public void addAccount(String name, UUID id, String accessToken) {
        byToken.put(accessToken, new Account(name, id.toString().replace("-", "")));
    }

    /** Whether {@code name} joined {@code serverId}. */
    public boolean joined(String name, String serverId) {
        return serverId.equals(joins.get(name));
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void join(HttpExchange ex) throws IOException {
        JsonObject body = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(),
                StandardCharsets.UTF_8)).getAsJsonObject();
        Account account = byToken.get(body.get("accessToken").getAsString());
        if (account == null || !account.profile().equals(body.get("selectedProfile").getAsString())) {
            ex.sendResponseHeaders(403, -1);
        } else {
            joins.put(account.name(), body.get("serverId").getAsString());
            ex.sendResponseHeaders(204, -1);
        }
        ex.close();
    }

    private void hasJoined(HttpExchange ex) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : ex.getRequestURI().getRawQuery().split("&")) {
            int eq = pair.indexOf('=');
            query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String name = query.get("username");
        Account account = byToken.values().stream().filter(a -> a.name().equals(name)).findFirst().orElse(null);
        if (account == null || !joined(name, query.get("serverId"))) {
            ex.sendResponseHeaders(204, -1);
            ex.close();
            return;
        }
        JsonObject profile = new JsonObject();
        profile.addProperty("id", account.profile());
        profile.addProperty("name", account.name());
        byte[] bytes = profile.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
