// Stand-in for the game's WidgetTooltipHolder: the tooltip slot every widget carries.
package net.minecraft.client.gui.components;

public class WidgetTooltipHolder {
    // The widget's own tooltip; the stand-in's widgets have none.
    private Object tooltip;

    public Object get() {
        return tooltip;
    }
}
