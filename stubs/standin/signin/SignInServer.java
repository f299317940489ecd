// Stand-in for the maker's Leaf sign-in service: a small HTTP server on this machine's loopback, found by the mod through the prinolia.signin.url setting.
package standin.signin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * POST /login {username, password} answers the account (200) or {error} (401).
 * POST /device/start answers {deviceCode, userCode, verificationUri, interval};
 * POST /device/poll {deviceCode} answers 202 until {@link #approve} is called with the user code,
 * then the Microsoft account. Accounts carry a JWT whose exp claim is an hour ahead.
 */
public final class SignInServer implements AutoCloseable {
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, String> userCodes = new ConcurrentHashMap<>();
    private final Set<String> approved = ConcurrentHashMap.newKeySet();
    private final HttpServer server;
    private final int interval;

    public SignInServer(int interval) throws IOException {
        this.interval = interval;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/login", this::login);
        server.createContext("/device/start", this::start);
        server.createContext("/device/poll", this::poll);
        server.start();
    }

    /** Starts the service and sets prinolia.signin.url to it. */
    public static SignInServer startForMod(int interval) throws IOException {
        SignInServer s = new SignInServer(interval);
        System.setProperty("prinolia.signin.url", s.url());
        return s;
    }

    public String url() {
        InetSocketAddress a = server.getAddress();
        return "http://" + a.getAddress().getHostAddress() + ":" + a.getPort();
    }

    public void addUser(String username, String password) {
        passwords.put(username, password);
    }

    public void approve(String userCode) {
        approved.add(userCode);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void login(HttpExchange ex) throws IOException {
        JsonObject body = read(ex);
        String name = body.get("username").getAsString();
        if (!body.get("password").getAsString().equals(passwords.get(name))) {
            JsonObject error = new JsonObject();
            error.addProperty("error", "Wrong username or password.");
            answer(ex, 401, error);
            return;
        }
        answer(ex, 200, account(name, "leaf"));
    }

    private void start(HttpExchange ex) throws IOException {
        read(ex);
        String deviceCode = UUID.randomUUID().toString();
        String userCode = deviceCode.substring(0, 8).toUpperCase();
        userCodes.put(deviceCode, userCode);
        JsonObject out = new JsonObject();
        out.addProperty("deviceCode", deviceCode);
        out.addProperty("userCode", userCode);
        out.addProperty("verificationUri", url() + "/device");
        out.addProperty("interval", interval);
        answer(ex, 200, out);
    }

    private void poll(HttpExchange ex) throws IOException {
        String userCode = userCodes.get(read(ex).get("deviceCode").getAsString());
        if (userCode == null) {
            JsonObject error = new JsonObject();
            error.addProperty("error", "This code has expired.");
            answer(ex, 400, error);
        } else if (!approved.contains(userCode)) {
            answer(ex, 202, new JsonObject());
        } else {
            answer(ex, 200, account("Player" + userCode.substring(0, 4), "microsoft"));
        }
    }

    private static JsonObject account(String name, String type) {
        String id = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString();
        JsonObject claims = new JsonObject();
        claims.addProperty("sub", id);
        claims.addProperty("exp", System.currentTimeMillis() / 1000 + 3600);
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String jwt = b64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + ".standin";
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.addProperty("uuid", id);
        out.addProperty("username", name);
        out.addProperty("type", type);
        out.addProperty("jwt", jwt);
        out.addProperty("refreshToken", UUID.randomUUID().toString());
        out.addProperty("minecraftAccessToken", "microsoft".equals(type) ? jwt : "");
        return out;
    }

    private static JsonObject read(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        return text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private static void answer(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
