// Stand-in for the maker's voice server: its control channel on this machine (loopback, a free port), no audio.
package standin.voice;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One JSON object per line. The server first hands each client a server id to prove against
 * ({@code prove}). A client says hello (name, uuid, and for a Microsoft account the proven server id);
 * a proof is checked at the session server ({@code prinolia.sessionserver}, hasJoined) and a failed one
 * is closed. The client is welcomed with an id; it then sends
 * its state (muted, deafened, talking) and is sent, on every change, the other clients as speakers. A
 * talking client shows a fixed level, since no audio passes here. Bye or a closed socket removes it.
 */
public final class VoiceServer implements AutoCloseable {

    public static final class Client {
        final String id;
        final PrintWriter out;
        volatile String name = "";
        volatile String uuid;
        volatile boolean muted;
        volatile boolean deafened;
        volatile boolean talking;
        volatile boolean proven;

        Client(String id, PrintWriter out) {
            this.id = id;
            this.out = out;
        }

        public String name() { return name; }
        public boolean muted() { return muted; }
        public boolean deafened() { return deafened; }
        public boolean talking() { return talking; }
        public boolean proven() { return proven; }
    }

    private final ServerSocket server;
    private final Map<String, Client> clients = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();

    public VoiceServer() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::accept, "voice-server");
        accept.setDaemon(true);
        accept.start();
    }

    /** The address to put in the client's setting. */
    public String address() {
        return server.getInetAddress().getHostAddress() + ":" + server.getLocalPort();
    }

    /** The welcomed clients. */
    public List<Client> clients() {
        return List.copyOf(clients.values());
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread t = new Thread(() -> serve(socket), "voice-server-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        Client client = null;
        try (socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            PrintWriter out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
            String serverId = Long.toHexString(new SecureRandom().nextLong());
            JsonObject prove = new JsonObject();
            prove.addProperty("type", "prove");
            prove.addProperty("serverId", serverId);
            out.println(prove);
            String line;
            while ((line = in.readLine()) != null) {
                JsonObject m = JsonParser.parseString(line).getAsJsonObject();
                String type = m.get("type").getAsString();
                if (type.equals("hello") && client == null) {
                    String name = m.get("name").getAsString();
                    boolean proven = m.has("proof");
                    if (proven && !(m.get("proof").getAsString().equals(serverId) && hasJoined(name, serverId))) {
                        break;
                    }
                    client = new Client(String.valueOf(ids.incrementAndGet()), out);
                    client.name = name;
                    client.proven = proven;
                    client.uuid = m.has("uuid") ? m.get("uuid").getAsString() : null;
                    JsonObject welcome = new JsonObject();
                    welcome.addProperty("type", "welcome");
                    welcome.addProperty("id", client.id);
                    out.println(welcome);
                    clients.put(client.id, client);
                } else if (type.equals("state") && client != null) {
                    client.muted = m.get("muted").getAsBoolean();
                    client.deafened = m.get("deafened").getAsBoolean();
                    client.talking = m.get("talking").getAsBoolean();
                } else if (type.equals("bye")) {
                    break;
                } else {
                    continue;
                }
                broadcast();
            }
        } catch (IOException | RuntimeException ignored) {
            // A broken client is dropped below.
        } finally {
            if (client != null) {
                clients.remove(client.id);
                broadcast();
            }
        }
    }

    /** Asks the session server whether {@code name} joined {@code serverId}: it answers 200 with the profile if so. */
    private static boolean hasJoined(String name, String serverId) throws IOException {
        String base = System.getProperty("prinolia.sessionserver", "");
        if (base.isEmpty()) return false;
        HttpURLConnection http = (HttpURLConnection) new URL(base + "/session/minecraft/hasJoined?username="
                + URLEncoder.encode(name, StandardCharsets.UTF_8) + "&serverId=" + serverId).openConnection();
        try {
            return http.getResponseCode() == 200;
        } finally {
            http.disconnect();
        }
    }

    private synchronized void broadcast() {
        for (Client to : clients.values()) {
            JsonArray list = new JsonArray();
            for (Client c : clients.values()) {
                if (c == to) continue;
                JsonObject s = new JsonObject();
                s.addProperty("id", c.id);
                s.addProperty("name", c.name);
                s.addProperty("account", c.name);
                if (c.uuid != null) s.addProperty("uuid", c.uuid);
                s.addProperty("speaking", c.talking);
                s.addProperty("level", c.talking ? 0.5f : 0f);
                list.add(s);
            }
            JsonObject m = new JsonObject();
            m.addProperty("type", "speakers");
            m.add("speakers", list);
            to.out.println(m);
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws Exception {
        VoiceServer server = new VoiceServer();
        System.out.println("-Dprinolia.voice.server=" + server.address());
        Thread.currentThread().join();
    }
}
