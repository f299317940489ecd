// Stand-in for the game's PacketDecoder: the inbound pipeline stage decoding packets for one protocol.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import net.minecraft.network.protocol.Packet;

// The protocol is private in the game; the mod reads it through its accessor mixin
// (ReplayPacketDecoderAccessor), which this stand-in implements as the applied mixin would.
public class PacketDecoder<T extends PacketListener> extends ChannelInboundHandlerAdapter
        implements com.prinolia.mixin.ReplayPacketDecoderAccessor {
    private final ProtocolInfo<T> protocolInfo;

    public PacketDecoder(ProtocolInfo<T> protocolInfo) {
        this.protocolInfo = protocolInfo;
    }

    @Override
    public ProtocolInfo<?> prinolia$protocolInfo() {
        return protocolInfo;
    }

    // Reads the packet id and hands on a packet; the stand-in knows no packet's fields, so the body stays as it came.
    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        if (!(msg instanceof ByteBuf buf)) {
            ctx.fireChannelRead(msg);
            return;
        }
        try {
            int id = 0;
            for (int shift = 0; ; shift += 7) {
                byte b = buf.readByte();
                id |= (b & 0x7F) << shift;
                if ((b & 0x80) == 0) break;
            }
            byte[] body = new byte[buf.readableBytes()];
            buf.readBytes(body);
            ctx.fireChannelRead(new Undecoded(protocolInfo.id(), id, body));
        } finally {
            buf.release();
        }
    }

    // A packet of the protocol by its id, its body not read.
    public record Undecoded(String protocol, int id, byte[] body) implements Packet<PacketListener> {
        @Override
        public void handle(PacketListener listener) {
            listener.handleUndecoded(this);
        }
    }
}
