package com.prinolia.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.platform.Window;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

class ClientEventsTest {
    private final Minecraft mc = new Minecraft(new User("Player", UUID.randomUUID(), "token"), new Window(854, 480, 2));

    @Test
    void aClickTheCallbackTakesIsSwallowedAndOthersPassOn() {
        List<Integer> seen = new ArrayList<>();
        ClientEvents.onScreenMouseClick((x, y, button) -> seen.add(button) && x < 100);
        Screen screen = new Screen(Component.literal("test")) {};
        ScreenEvents.AFTER_INIT.listeners().forEach(l -> l.afterInit(mc, screen, 427, 240));
        var allow = ScreenMouseEvents.allowMouseClick(screen).listeners();
        assertFalse(allow.stream().allMatch(l -> l.allowMouseClick(screen, new MouseButtonEvent(10, 10, 0))));
        assertTrue(allow.stream().allMatch(l -> l.allowMouseClick(screen, new MouseButtonEvent(200, 10, 1))));
        assertEquals(List.of(0, 1), seen);
    }
}
