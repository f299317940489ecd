// Stand-in for the game's JoinMultiplayerScreen: the server list; closing it goes back to the screen it came from.
package net.minecraft.client.gui.screens.multiplayer;

import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerList;
import net.minecraft.network.chat.Component;

public class JoinMultiplayerScreen extends Screen {
    private final Screen lastScreen;
    private final HeaderAndFooterLayout layout = new HeaderAndFooterLayout();
    private final ServerList servers = new ServerList();
    protected ServerSelectionList serverSelectionList;
    private ServerData joined;

    public JoinMultiplayerScreen(Screen lastScreen) {
        super(Component.translatable("multiplayer.title"));
        this.lastScreen = lastScreen;
    }

    @Override
    protected void init() {
        layout.addTitleHeader(title, minecraft == null ? null : minecraft.font);
        serverSelectionList = new ServerSelectionList(this, 0, 33, width, height - 97);
        serverSelectionList.updateOnlineServers(servers);
    }

    public ServerList getServers() {
        return servers;
    }

    public void tick() {
    }

    // Connects to the server; keeps which one here.
    public void join(ServerData server) {
        joined = server;
    }

    public ServerData joined() {
        return joined;
    }

    @Override
    public void onClose() {
        if (minecraft != null) minecraft.setScreen(lastScreen);
    }
}
