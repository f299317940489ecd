package com.prinolia.offhand;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

class OffhandSwitchTrackerTest {
    @Test
    void aChangeOfItemKindCountsAsASwitchButAStackShrinkingDoesNot() {
        Minecraft mc = new Minecraft(new User("Player", UUID.randomUUID(), "token"), new Window(854, 480, 2));
        OffhandSwitchTracker.tick(mc);
        LocalPlayer player = new LocalPlayer(null, null, new GameProfile(UUID.randomUUID(), "Player"));
        mc.player = player;
        Item totem = new Item();
        Item shield = new Item();
        player.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(totem, 2));
        OffhandSwitchTracker.tick(mc);
        assertEquals(-1, OffhandSwitchTracker.ticksSinceSwitch());
        player.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(totem, 1));
        OffhandSwitchTracker.tick(mc);
        player.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(shield));
        OffhandSwitchTracker.tick(mc);
        player.setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
        OffhandSwitchTracker.tick(mc);
        OffhandSwitchTracker.tick(mc);
        assertEquals(2, OffhandSwitchTracker.getSwitches());
        assertEquals(1, OffhandSwitchTracker.ticksSinceSwitch());
        mc.player = null;
        OffhandSwitchTracker.tick(mc);
        assertEquals(0, OffhandSwitchTracker.getSwitches());
    }
}
