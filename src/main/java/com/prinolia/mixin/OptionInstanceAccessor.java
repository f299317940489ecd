/*
 * Writes an OptionInstance's private value field directly, accepting any Object and skipping the
 * option's normal setter.
 */
package com.prinolia.mixin;

import net.minecraft.client.OptionInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(OptionInstance.class)
public interface OptionInstanceAccessor {
    @Accessor("value")
    void prinolia$setValue(Object value);
}
