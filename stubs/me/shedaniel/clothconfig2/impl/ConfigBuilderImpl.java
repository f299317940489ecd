// Stand-in for Cloth Config's ConfigBuilderImpl (another mod): builds a mod's config screen; the mod reads the builder when build() is called.
package me.shedaniel.clothconfig2.impl;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ConfigBuilderImpl {
    private final Component title;

    public ConfigBuilderImpl(Component title) {
        this.title = title;
    }

    public Screen build() {
        return new Screen(title) { };
    }
}
