/*
 * Mixin accessor that reads FoodData's private exhaustionLevel field through leaf$exhaustion().
 */
package com.prinolia.mixin;

import net.minecraft.world.food.FoodData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(FoodData.class)
public interface FoodDataAccessor {
    @Accessor("exhaustionLevel")
    float leaf$exhaustion();
}
