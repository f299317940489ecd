// Stand-in for the game's TitleScreen: the main menu.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
    // The Realms notice over the menu; the stand-in shows none.
    private com.mojang.realmsclient.gui.screens.RealmsNotificationsScreen realmsNotificationsScreen;

    public TitleScreen() {
        super(Component.translatable("narrator.screen.title"));
    }
}
