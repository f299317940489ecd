/*
 * Netty inbound handler that gives raw inbound buffers to a SessionTarget while it reports active,
 * and forwards every message on down the pipeline. The constructor taking a ReplaySession wraps it
 * in a SessionTarget whose handleBuffer looks up protocol info from the pipeline and calls
 * session.handleInbound. That adapter reports any throwable to the session instead of propagating
 * it. Channel closure is passed to the target before normal inactive handling continues.
 */
package com.prinolia.replay.control;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelPipeline;

import net.minecraft.network.ProtocolInfo;

/**
 * Netty inbound handler that hands raw inbound buffers to the replay session while it is active.
 */
final class PacketReadHandler extends ChannelInboundHandlerAdapter {

    private final SessionTarget target;

    PacketReadHandler(ReplaySession session) {
        // Every adapter method delegates to the captured session.
        this(new SessionTarget() {
            private static final String READ_CONTEXT;

            static {
                // Each char is XORed with 88 and a key cycling over seven values
                char[] chars = "".toCharArray();
                int index = 0;
                do {
                    int mask = switch (index % 7) {
                        case 0 -> 105;
                        case 1 -> 61;
                        case 2 -> 42;
                        case 3 -> 6;
                        case 4 -> 12;
                        case 5 -> 8;
                        default -> 119;
                    };
                    chars[index] = (char) (chars[index] ^ (88 ^ mask));
                    index++;
                } while (index < chars.length);
                // The interned string is the context label passed to reportError.
                READ_CONTEXT = new String(chars).intern();
            }

            @Override public boolean isActive() { return session.isActive(); }

            @Override
            public void handleBuffer(ChannelPipeline pipeline, ByteBuf buf) {
                // A throwable from the lookup or from the session is reported rather than
                // rethrown, so channelRead still forwards the buffer afterwards.
                try {
                    ProtocolInfo<?> protocolInfo = EntityDataAccess.protocolInfo(pipeline);
                    // When no protocol info is found, the buffer is skipped without handling or
                    // reporting.
                    if (protocolInfo != null) {
                        session.handleInbound(protocolInfo, buf);
                    }
                } catch (Throwable t) {
                    session.reportError(READ_CONTEXT, t);
                }
            }

            @Override
            public void channelClosed(Channel channel) {
                session.channelClosed(channel);
            }
        });
    }

    PacketReadHandler(SessionTarget target) {
        this.target = target;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        if (msg instanceof ByteBuf buf && this.target.isActive()) {
            // Handle the buffer here unless a fresh handler was just installed on the channel.
            if (!EntityDataAccess.isInstalled(ctx)
                    && EntityDataAccess.install(ctx.channel(), new PacketReadHandler(this.target))) {
                ctx.fireChannelRead(msg);
                return;
            }
            this.target.handleBuffer(ctx.pipeline(), buf);
        }
        // Non-buffer messages, and any message while the target is inactive, are forwarded
        // unhandled.
        ctx.fireChannelRead(msg);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        // The target is notified before super propagates channelInactive.
        this.target.channelClosed(ctx.channel());
        super.channelInactive(ctx);
    }

    interface SessionTarget {
        boolean isActive();

        void handleBuffer(ChannelPipeline pipeline, ByteBuf buf);

        void channelClosed(Channel channel);
    }
}
