package com.prinolia.connect;

import com.prinolia.atlas.LockKeys;

import net.minecraft.world.inventory.Slot;

/** Item clicks on container screens while the connected server has locked the inventory. */
public final class ConnectItems {
    /** The lock id a server sends to lock the inventory. */
    static final String INVENTORY = "inventory";

    private ConnectItems() {
    }

    public static boolean inventoryLocked() {
        return LockKeys.isLocked(INVENTORY);
    }

    /** {@code true} claims the click, so the screen does not move the item: every click while locked. */
    public static boolean onSlotClick(Slot slot, int button, String clickType) {
        return inventoryLocked();
    }
}
