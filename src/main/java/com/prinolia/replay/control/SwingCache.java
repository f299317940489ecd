/*
 * Detects a new swing by reference identity of the player's current swing description, keeping the
 * last one seen.
 */
package com.prinolia.replay.control;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

final class SwingCache {
    private Object last;

    void recordSwing(final Player player) {
        this.last = player.getCurrentSwing();
    }

    boolean hasSwingChanged(final Player player) {
        final LivingEntity.SwingDescription currentSwing = player.getCurrentSwing();
        // A null swing never counts as new.
        final boolean changed = currentSwing != null && currentSwing != this.last;
        this.last = currentSwing;
        return changed;
    }
}
