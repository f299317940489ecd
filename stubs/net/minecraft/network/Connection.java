// Stand-in for the game's Connection: the network connection to a server over a netty channel.
package net.minecraft.network;

import io.netty.channel.Channel;
import net.minecraft.network.chat.Component;

// The netty channel is private in the game; the mod reads it through its accessor mixin
// (ReplayConnectionAccessor), which this stand-in implements as the applied mixin would.
public class Connection implements com.prinolia.mixin.ReplayConnectionAccessor {
    private Channel channel;
    private DisconnectionDetails disconnectionDetails;

    public Connection() {
    }

    public Connection(Channel channel) {
        this.channel = channel;
    }

    @Override
    public Channel prinolia$channel() {
        return channel;
    }

    public boolean isConnected() {
        return disconnectionDetails == null && (channel == null || channel.isOpen());
    }

    public void disconnect(Component reason) {
        disconnect(new DisconnectionDetails(reason));
    }

    public void disconnect(DisconnectionDetails details) {
        if (disconnectionDetails == null) disconnectionDetails = details;
        if (channel != null && channel.isOpen()) channel.close();
    }

    public DisconnectionDetails getDisconnectionDetails() {
        return disconnectionDetails;
    }
}
