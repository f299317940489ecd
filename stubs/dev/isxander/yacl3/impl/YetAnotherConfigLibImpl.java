// Stand-in for YACL's YetAnotherConfigLibImpl (another mod): a mod's config that makes its screen; the mod reads it when generateScreen is called.
package dev.isxander.yacl3.impl;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class YetAnotherConfigLibImpl {
    private final Component title;

    public YetAnotherConfigLibImpl(Component title) {
        this.title = title;
    }

    public Screen generateScreen(Screen parent) {
        return new Screen(title) { };
    }
}
