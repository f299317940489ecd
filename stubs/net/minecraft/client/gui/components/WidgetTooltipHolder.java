// Stand-in for the game's WidgetTooltipHolder: the tooltip slot every widget carries.
package net.minecraft.client.gui.components;

public class WidgetTooltipHolder {
}
