// Stand-in for the game's IntegratedServer: the in-process server running a singleplayer world.
package net.minecraft.client.server;

public class IntegratedServer {
    private final String levelName;

    public IntegratedServer(String levelName) {
        this.levelName = levelName;
    }

    public String getLevelName() {
        return levelName;
    }

    private final net.minecraft.server.players.PlayerList playerList = new net.minecraft.server.players.PlayerList();

    public net.minecraft.server.players.PlayerList getPlayerList() {
        return playerList;
    }
}
