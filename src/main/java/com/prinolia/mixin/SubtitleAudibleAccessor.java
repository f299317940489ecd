package com.prinolia.mixin;

import java.util.List;

import net.minecraft.client.gui.components.SubtitleOverlay;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Accessor for {@link SubtitleOverlay}'s list of currently audible subtitles.
 */
@Mixin(SubtitleOverlay.class)
public interface SubtitleAudibleAccessor {
    /**
     * The element type is left as a wildcard, so callers can read, count or remove entries but
     * cannot add typed ones.
     */
    @Accessor("audibleSubtitles")
    List<?> leaf$audibleSubtitles();
}
