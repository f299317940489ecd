/*
 * Mixin getter for the Netty channel inside a Connection; cast the connection to this interface to
 * read it.
 */
package com.prinolia.mixin;

import io.netty.channel.Channel;

import net.minecraft.network.Connection;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Connection.class)
public interface ReplayConnectionAccessor {

    @Accessor("channel")
    Channel prinolia$channel();
}
