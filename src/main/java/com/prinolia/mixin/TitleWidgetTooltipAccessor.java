/*
 * Exposes AbstractWidget's private tooltip holder field through a generated getter, which is read
 * by casting any widget to this interface.
 */
package com.prinolia.mixin;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.WidgetTooltipHolder;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AbstractWidget.class)
public interface TitleWidgetTooltipAccessor
{
    @Accessor("tooltip")
    WidgetTooltipHolder leaf$tooltipHolder();
}
