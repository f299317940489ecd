package com.prinolia.replay.control;

import com.prinolia.mixin.ReplayPacketDecoderAccessor;
import com.prinolia.mixin.ReplaySynchedEntityDataAccessor;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;

import java.util.Map;

import net.minecraft.network.ProtocolInfo;
import net.minecraft.network.syncher.SynchedEntityData;

/**
 * Reaches into the connection for the recorder: the inbound protocol, the place of the tap in the
 * pipeline, and an entity's synced values.
 */
final class EntityDataAccess {

    /** Name of the inbound tap in the pipeline. */
    static final String TAP = "prinolia_replay_in";

    private EntityDataAccess() {}

    /** The protocol the pipeline's packet decoder reads, or null when it has none. */
    static ProtocolInfo<?> protocolInfo(ChannelPipeline pipeline) {
        for (Map.Entry<String, ChannelHandler> entry : pipeline) {
            Object handler = entry.getValue();
            if (handler instanceof ReplayPacketDecoderAccessor decoder) return decoder.prinolia$protocolInfo();
        }
        return null;
    }

    /** Whether the tap of this context sits right before the packet decoder, where whole packets pass. */
    static boolean isInstalled(ChannelHandlerContext ctx) {
        String decoder = decoderName(ctx.pipeline());
        if (decoder == null || !TAP.equals(ctx.name())) return false;
        String previous = null;
        for (Map.Entry<String, ChannelHandler> entry : ctx.pipeline()) {
            if (entry.getKey().equals(decoder)) return TAP.equals(previous);
            previous = entry.getKey();
        }
        return false;
    }

    /** Puts the tap right before the packet decoder, replacing an earlier one; false without a decoder. */
    static boolean install(Channel channel, ChannelHandler tap) {
        ChannelPipeline pipeline = channel.pipeline();
        if (pipeline.get(TAP) != null) pipeline.remove(TAP);
        String decoder = decoderName(pipeline);
        if (decoder == null) return false;
        pipeline.addBefore(decoder, TAP, tap);
        return true;
    }

    /** The entity's synced values, by id; entries may be null. */
    static SynchedEntityData.DataItem<?>[] getItems(SynchedEntityData data) {
        return ((ReplaySynchedEntityDataAccessor) (Object) data).prinolia$itemsById();
    }

    private static String decoderName(ChannelPipeline pipeline) {
        for (Map.Entry<String, ChannelHandler> entry : pipeline) {
            if (entry.getValue() instanceof ReplayPacketDecoderAccessor) return entry.getKey();
        }
        return null;
    }
}
