package com.prinolia.mixin;

import com.prinolia.util.render.DamageNumbersTracker;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;

/**
 * Live health-change detection: when the synced health value of a living
 * entity updates, the entity and its current health are handed to
 * {@link DamageNumbersTracker}. Entities with id 0 are ignored.
 */
@Mixin(LivingEntity.class)
public abstract class LivingEntityHealthMixin {

    /**
     * The accessor is compared by identity with the key passed to the hook.
     */
    @Shadow @Final private static EntityDataAccessor<Float> DATA_HEALTH_ID;

    /**
     * Runs at HEAD for every synced key, before the vanilla handling.
     */
    @Inject(method = "onSyncedDataUpdated(Lnet/minecraft/network/syncher/EntityDataAccessor;)V", at = @At("HEAD"))
    private void prinolia$onHealthTrackedDataSet(net.minecraft.network.syncher.EntityDataAccessor<?> key, org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        // Every other synced key is ignored.
        if (key != DATA_HEALTH_ID) return;
        int entityId = ((EntityIdAccessor) this).leaf$getId();
        // Entities with id 0 never reach the tracker.
        if (entityId == 0) return;
        LivingEntity self = (LivingEntity) (Object) this;
        // The health value passed along is whatever getHealth returns at this point.
        DamageNumbersTracker.INSTANCE.onHealthChange(self, self.getHealth());
    }
}
