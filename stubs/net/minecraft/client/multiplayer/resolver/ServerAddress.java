// Stand-in for the game's ServerAddress: a host name and port.
package net.minecraft.client.multiplayer.resolver;

public final class ServerAddress {
    public static final int DEFAULT_PORT = 25565;

    private final String host;
    private final int port;

    public ServerAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    // "host", "host:port" or "[ipv6]:port"; a missing or bad port means the default port.
    public static ServerAddress parseString(String text) {
        String s = text.trim();
        String host = s;
        String portText = null;
        if (s.startsWith("[") && s.indexOf(']') > 0) {
            int close = s.indexOf(']');
            host = s.substring(1, close);
            if (s.startsWith(":", close + 1)) portText = s.substring(close + 2);
        } else if (s.indexOf(':') >= 0 && s.indexOf(':') == s.lastIndexOf(':')) {
            host = s.substring(0, s.indexOf(':'));
            portText = s.substring(s.indexOf(':') + 1);
        }
        int port = DEFAULT_PORT;
        if (portText != null) {
            try {
                port = Integer.parseInt(portText);
            } catch (NumberFormatException e) {
                port = DEFAULT_PORT;
            }
        }
        return new ServerAddress(host, port);
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ServerAddress a && a.host.equals(host) && a.port == port;
    }

    @Override
    public int hashCode() {
        return host.hashCode() * 31 + port;
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
