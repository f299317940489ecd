package com.prinolia.mixin;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Read access to an entity's numeric id.
 */
@Mixin(Entity.class)
public interface EntityIdAccessor {

    /**
     * Reads the entity's private id field directly; no setter is generated.
     */
    @Accessor("id")
    int leaf$getId();
}
