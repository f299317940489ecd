// Stand-in for the game's InventoryScreen: the player's own inventory screen.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class InventoryScreen extends AbstractContainerScreen {
    public InventoryScreen(Player player) {
        super(Component.translatable("container.crafting"));
    }
}
