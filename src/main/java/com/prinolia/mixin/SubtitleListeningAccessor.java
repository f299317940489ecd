package com.prinolia.mixin;

import net.minecraft.client.gui.components.SubtitleOverlay;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Read and write access to {@link SubtitleOverlay}'s {@code isListening} flag.
 */
@Mixin(SubtitleOverlay.class)
public interface SubtitleListeningAccessor {

    @Accessor("isListening") boolean leaf$isListening();

    /**
     * Writes the same field the getter reads, so the overlay sees the new value on its next
     * render.
     */
    @Accessor("isListening") void leaf$setListening(boolean listening);
}
