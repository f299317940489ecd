/*
 * Spawns an estimated damage number when an arrow fired by the local player hits another living
 * entity. The check runs at the head of onHitEntity. It is gated by the client option, the
 * DamageNumbersModule enabled state and the module's player and mob filters. The estimate and the
 * crit flag are then passed to DamageNumbersTracker.
 */
package com.prinolia.mixin;

import com.prinolia.PrinoLia;
import com.prinolia.combat.DamageNumbersModule;
import com.prinolia.util.ClientOptions;
import com.prinolia.util.render.DamageNumbersTracker;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.phys.EntityHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractArrow.class)
public abstract class ArrowHitMixin {

    /**
     * Reads the arrow's baseDamage field, which is multiplied by speed for the estimate.
     */
    @Accessor("baseDamage")
    public abstract double prinolia$getDamageField();

    @Inject(method = "onHitEntity", at = @At("HEAD"))
    private void prinolia$onArrowEntityHit(EntityHitResult entityHitResult, CallbackInfo ci) {
        if (ClientOptions.DISABLE_DAMAGE_NUMBERS) return;
        if (PrinoLia.modManager == null) return;
        DamageNumbersModule module = PrinoLia.modManager.getModule(DamageNumbersModule.class);
        if (module == null || !module.isEnabled()) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.level == null || mc.player == null) return;

        AbstractArrow arrow = (AbstractArrow) (Object) this;
        // Only arrows owned by the local player produce numbers.
        if (arrow.getOwner() != mc.player) return;

        Entity target = entityHitResult.getEntity();
        if (!(target instanceof LivingEntity living)) return;
        if (target == mc.player) return;

        // Players and mobs are filtered separately, each by its own module setting.
        if (target instanceof Player && !module.shouldShowPlayers()) return;
        if (!(target instanceof Player) && !module.shouldShowMobs()) return;

        // Estimate from arrow speed and base damage, since the real damage is only known server-side
        float estimatedDamage = (float) Math.max(0, Math.ceil(
                arrow.getDeltaMovement().length() * this.prinolia$getDamageField()));
        boolean isCritical = arrow.isCritArrow();

        // A crit adds a flat 1: speed 3.0 times base damage 2.0 gives ceil(6.0) = 6, and a crit
        // makes it 7.
        if (isCritical) {
            estimatedDamage += 1.0f;
        }

        // The estimate is a whole number of at least 0, so this only skips a zero estimate on a
        // non-critical arrow, such as one with no velocity.
        if (estimatedDamage < 0.5f) return;

        DamageNumbersTracker.INSTANCE.spawnEstimated(living, estimatedDamage, isCritical);
    }
}
