package com.prinolia.offhand;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Counts offhand switches: ticks in which the item kind in the offhand changes (a stack merely
 * growing or shrinking is no switch). Leaving the world starts over.
 */
public final class OffhandSwitchTracker {
    private static boolean tracking;
    private static Item last;
    private static int switches;
    private static long ticks;
    private static long lastSwitchTick = -1;

    private OffhandSwitchTracker() {}

    public static void tick(Minecraft mc) {
        if (mc == null || mc.player == null) {
            tracking = false;
            last = null;
            switches = 0;
            lastSwitchTick = -1;
            return;
        }
        ticks++;
        ItemStack stack = mc.player.getItemBySlot(EquipmentSlot.OFFHAND);
        Item now = stack.isEmpty() ? null : stack.getItem();
        if (tracking && now != last) {
            switches++;
            lastSwitchTick = ticks;
        }
        tracking = true;
        last = now;
    }

    public static int getSwitches() {
        return switches;
    }

    /** Ticks since the last switch, or -1 if none since joining. */
    public static long ticksSinceSwitch() {
        return lastSwitchTick < 0 ? -1 : ticks - lastSwitchTick;
    }
}
