// Stand-in for the game's HeaderAndFooterLayout: a screen's header, body and footer bands.
package net.minecraft.client.gui.layouts;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class HeaderAndFooterLayout {
    private Component title;

    // Puts the screen title in the header; keeps it here.
    public void addTitleHeader(Component title, Font font) {
        this.title = title;
    }

    public Component title() {
        return title;
    }
}
