// Stand-in for the game's ConnectScreen: the "connecting" screen; remembers the last connection started.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.TransferState;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.Component;

public class ConnectScreen extends Screen {
    private static ConnectScreen lastStarted;

    private final Screen parent;
    private final ServerAddress address;
    private final ServerData serverData;
    private final boolean quickPlay;
    private final TransferState transferState;

    private ConnectScreen(Screen parent, ServerAddress address, ServerData serverData, boolean quickPlay,
            TransferState transferState) {
        super(Component.translatable("connect.connecting"));
        this.parent = parent;
        this.address = address;
        this.serverData = serverData;
        this.quickPlay = quickPlay;
        this.transferState = transferState;
    }

    public static void startConnecting(Screen parent, Minecraft minecraft, ServerAddress address, ServerData serverData,
            boolean quickPlay, TransferState transferState) {
        ConnectScreen screen = new ConnectScreen(parent, address, serverData, quickPlay, transferState);
        screen.minecraft = minecraft;
        lastStarted = screen;
    }
}
