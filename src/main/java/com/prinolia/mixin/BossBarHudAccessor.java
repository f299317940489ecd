/*
 * Exposes the overlay's map of active boss bars, keyed by UUID, so the bars currently shown can be
 * read.
 */
package com.prinolia.mixin;

import java.util.Map;
import java.util.UUID;

import net.minecraft.client.gui.components.BossHealthOverlay;
import net.minecraft.client.gui.components.LerpingBossEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(BossHealthOverlay.class)
public interface BossBarHudAccessor {

    @Accessor("events")
    Map<UUID, LerpingBossEvent> leaf$getBossBars();
}
