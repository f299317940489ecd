// Stand-in for the maker's update feed: serves the latest version as JSON on 127.0.0.1.
package standin.social;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class UpdateFeedServer implements AutoCloseable {
    private final HttpServer server;
    private volatile String latest;

    // Listens on an ephemeral port of the loopback address and announces the given version.
    public UpdateFeedServer(String latest) throws IOException {
        this.latest = latest;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/latest", exchange -> {
            String json = "{\"version\":\"" + this.latest + "\",\"url\":\"" + url().replace("/latest", "/download") + "\"}";
            byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    public void setLatest(String latest) {
        this.latest = latest;
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/latest";
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
