/*
 * Exposes SynchedEntityData's private itemsById array so other code can reach an entity's synced
 * data items.
 */
package com.prinolia.mixin;

import net.minecraft.network.syncher.SynchedEntityData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(SynchedEntityData.class)
public interface ReplaySynchedEntityDataAccessor {
    @Accessor("itemsById")
    SynchedEntityData.DataItem<?>[] prinolia$itemsById();
}
