// Stand-in for the game's LerpingBossEvent: one boss bar shown by the client.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class LerpingBossEvent {
    private Component name = Component.empty();

    public Component getName() {
        return name;
    }

    public void setName(Component name) {
        this.name = name;
    }
}
