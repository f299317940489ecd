// Stand-in for the game's CreativeModeInventoryScreen: the creative inventory with its item tabs.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class CreativeModeInventoryScreen extends AbstractContainerScreen {
    public CreativeModeInventoryScreen(Player player) {
        super(Component.empty());
    }
}
