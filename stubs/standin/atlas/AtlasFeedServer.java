// Stand-in for the maker's atlas feed server: serves the featured server list (GET /featured) as JSON on the loopback address.
package standin.atlas;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class AtlasFeedServer implements AutoCloseable {
    private final HttpServer server;
    private volatile String featured = "[]";

    // Listens on an ephemeral port of the loopback address.
    public AtlasFeedServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/featured", exchange -> {
            byte[] bytes = featured.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    public void setFeatured(String json) {
        featured = json;
    }

    // The address the mod's setting (prinolia.atlas.url) takes.
    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/featured";
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
