// Stand-in for the game's ActiveTextCollector: receives the text a widget wants drawn.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public interface ActiveTextCollector {
    void accept(Component text, int x, int y, int color);
}
