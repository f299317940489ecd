// Stand-in for the game's ServerSelectionList: the multiplayer screen's list, one row per saved server.
package net.minecraft.client.gui.screens.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.screens.FaviconTexture;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerList;
import net.minecraft.resources.Identifier;

public class ServerSelectionList extends AbstractSelectionList<ServerSelectionList.Entry> {
    private final JoinMultiplayerScreen screen;
    private final List<OnlineServerEntry> onlineServers = new ArrayList<>();

    public ServerSelectionList(JoinMultiplayerScreen screen, int x, int y, int width, int height) {
        super(x, y, width, height);
        this.screen = screen;
    }

    // Rows for the saved servers, in order.
    public void updateOnlineServers(ServerList list) {
        onlineServers.clear();
        for (int i = 0; i < list.size(); i++) onlineServers.add(new OnlineServerEntry(screen, list.get(i)));
        refreshEntries();
    }

    private void refreshEntries() {
        replaceEntries(new ArrayList<Entry>(onlineServers));
    }

    public abstract static class Entry extends AbstractSelectionList.Entry<Entry> {
    }

    public static class OnlineServerEntry extends Entry {
        private final JoinMultiplayerScreen screen;
        private final ServerData serverData;
        private final FaviconTexture icon;
        private Identifier statusIcon;

        public OnlineServerEntry(JoinMultiplayerScreen screen, ServerData serverData) {
            this.screen = screen;
            this.serverData = serverData;
            this.icon = new FaviconTexture(Identifier.withDefaultNamespace("textures/misc/unknown_server.png"));
        }

        public ServerData getServerData() {
            return serverData;
        }

        public void join() {
            screen.join(serverData);
        }

        // Draws the row's icon, name and status; draws nothing here.
        public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
        }

        // Moves the row's server in the saved list and rebuilds the rows.
        protected void swap(int fromIndex, int toIndex) {
            screen.getServers().swap(fromIndex, toIndex);
            screen.serverSelectionList.updateOnlineServers(screen.getServers());
        }

        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            screen.serverSelectionList.setSelected(this);
            if (doubleClick) join();
            return true;
        }
    }
}
