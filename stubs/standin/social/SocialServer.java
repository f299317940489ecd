// Stand-in for the maker's friends and messages server: serves the friends list and conversations as JSON on 127.0.0.1.
package standin.social;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class SocialServer implements AutoCloseable {
    private final HttpServer server;
    private volatile String friends = "{\"revision\":1,\"friends\":[],\"incoming\":[],\"invites\":[],\"accepts\":[]}";
    private volatile String chat = "{\"self\":\"me\",\"revision\":1,\"conversations\":[]}";

    // Listens on an ephemeral port of the loopback address: GET /friends and GET /chat.
    public SocialServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/friends", exchange -> {
            byte[] bytes = friends.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.createContext("/chat", exchange -> {
            byte[] bytes = chat.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    public void setFriends(String json) {
        friends = json;
    }

    public void setChat(String json) {
        chat = json;
    }

    // The base address the mod's setting takes.
    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
