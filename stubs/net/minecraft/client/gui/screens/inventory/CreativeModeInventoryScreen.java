// Stand-in for the game's CreativeModeInventoryScreen: the creative inventory with its item tabs.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;

public class CreativeModeInventoryScreen extends AbstractContainerScreen {
    // The slot that deletes what is dropped on it; the stand-in has no inventory slots.
    private Slot destroyItemSlot;

    public CreativeModeInventoryScreen(Player player) {
        super(Component.empty());
    }

    @Override
    protected void slotClicked(Slot slot, int slotId, int button, ContainerInput input) {
    }
}
