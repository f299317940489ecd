// Stand-in for the game's RealmsNotificationsScreen: the Realms notice drawn over the title screen.
package com.mojang.realmsclient.gui.screens;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class RealmsNotificationsScreen extends Screen {
    public RealmsNotificationsScreen() {
        super(Component.empty());
    }
}
