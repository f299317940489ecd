// Stand-in for the game's ServerData: a saved server entry (name, address, kind).
package net.minecraft.client.multiplayer;

public class ServerData {
    public String name;
    public String ip;
    private final Type type;
    public net.minecraft.network.chat.Component motd;
    public long ping;
    public Players players;
    private byte[] iconBytes;

    public ServerData(String name, String ip, Type type) {
        this.name = name;
        this.ip = ip;
        this.type = type;
    }

    public Type type() {
        return type;
    }

    public boolean isLan() {
        return type == Type.LAN;
    }

    public boolean isRealm() {
        return type == Type.REALM;
    }

    public byte[] getIconBytes() {
        return iconBytes;
    }

    public void setIconBytes(byte[] iconBytes) {
        this.iconBytes = iconBytes;
    }

    /** Players online and the server's limit, from a status answer. */
    public record Players(int max, int online) {
    }

    public enum Type {
        LAN,
        REALM,
        OTHER
    }
}
