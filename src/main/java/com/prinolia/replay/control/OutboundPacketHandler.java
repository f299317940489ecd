package com.prinolia.replay.control;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;

import net.minecraft.network.protocol.Packet;

/**
 * Outbound counterpart to {@link PacketReadHandler}: passes outgoing packets to the {@link ReplaySession}
 * while it is active, then forwards them. Failures in the session are reported and do not stop the write.
 */
final class OutboundPacketHandler extends ChannelOutboundHandlerAdapter {

    private static final String WRITE_CONTEXT;

    static {
        // Each char is XORed with 64 and a key cycling over seven values
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask = switch (index % 7) {
                case 0 -> 52;
                case 1 -> 37;
                case 2 -> 61;
                case 3 -> 86;
                case 4 -> 113;
                case 5 -> 22;
                default -> 3;
            };
            chars[index] = (char) (chars[index] ^ (64 ^ mask));
            index++;
        } while (index < chars.length);
        WRITE_CONTEXT = new String(chars).intern();
    }

    private final ReplaySession session;

    OutboundPacketHandler(ReplaySession session) {
        this.session = session;
    }

    @Override
    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
        if (!(msg instanceof Packet<?> packet) || !this.session.isActive()) {
            ctx.write(msg, promise);
            return;
        }
        try {
            this.session.handleOutbound(packet);
        } catch (Throwable t) {
            this.session.reportError(WRITE_CONTEXT, t);
        }
        ctx.write(msg, promise);
    }
}
