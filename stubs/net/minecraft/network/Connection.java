// Stand-in for the game's Connection: the network connection to a server over a netty channel.
package net.minecraft.network;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.SimpleChannelInboundHandler;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

// The netty channel is private in the game; the mod reads it through its accessor mixin
// (ReplayConnectionAccessor), which this stand-in implements as the applied mixin would.
// Like the game's, it is the pipeline's last stage: decoded packets go to its listener.
public class Connection extends SimpleChannelInboundHandler<Packet<?>> implements com.prinolia.mixin.ReplayConnectionAccessor {
    private Channel channel;
    private DisconnectionDetails disconnectionDetails;
    private PacketListener packetListener;

    public Connection() {
    }

    // A joined connection: its channel carries the game's decoder, reading play, and this connection.
    public Connection(Channel channel) {
        this.channel = channel;
        channel.pipeline().addLast("decoder", new PacketDecoder<>(ProtocolInfo.named("play"))).addLast("packet_handler", this);
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        channel = ctx.channel();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void channelRead0(ChannelHandlerContext ctx, Packet<?> packet) {
        if (packetListener != null) ((Packet<PacketListener>) packet).handle(packetListener);
    }

    // The channel reads the protocol from now on (its decoder is replaced) and the listener takes its packets.
    public <T extends PacketListener> void setupInboundProtocol(ProtocolInfo<T> protocol, T listener) {
        packetListener = listener;
        ChannelPipeline pipeline = channel.pipeline();
        PacketDecoder<T> decoder = new PacketDecoder<>(protocol);
        if (pipeline.get("decoder") != null) pipeline.replace("decoder", "decoder", decoder);
        else pipeline.addBefore("packet_handler", "decoder", decoder);
    }

    public PacketListener getPacketListener() {
        return packetListener;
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
