/*
 * Forces shouldShowName to return false when the squared distance it receives exceeds a squared
 * limit: 576 (24²) for players and 256 (16²) for all other entities. Comparing squares avoids a
 * square root.
 */
package com.prinolia.mixin.performance;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hides the floating name labels of far-away entities: beyond 24 blocks for
 * players and 16 blocks for everything else.
 */
@Mixin(EntityRenderer.class)
public abstract class EntityLabelCullMixin {
    private static final double PLAYER_LABEL_MAX_SQ = 576.0;
    private static final double MOB_LABEL_MAX_SQ = 256.0;

    @Inject(method = "shouldShowName", at = @At("HEAD"), cancellable = true, require = 0)
    private void prinolia$skipDistantLabel(Entity entity, double distanceSq,
                                             CallbackInfoReturnable<Boolean> cir) {
        if (entity == null) return;

        // Within the limit nothing is set, so the original method decides. For example, a mob at
        // distanceSq 300 is hidden, while one at 200 falls through.
        if (distanceSq > (entity instanceof Player ? PLAYER_LABEL_MAX_SQ : MOB_LABEL_MAX_SQ)) {
            cir.setReturnValue(false);
        }
    }
}
