package com.prinolia.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.mojang.blaze3d.platform.Window;

import java.lang.reflect.Method;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.layouts.GridLayout;
import net.minecraft.client.gui.layouts.LayoutElement;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

/** The pause menu gets a full-row Multiplayer button, except while playing on the integrated server. */
class PauseMenuHooksTest {
    private static LayoutElement addRow(GridLayout.RowHelper helper, LayoutElement child) throws Exception {
        Method hook = GameMenuScreenMixin.class.getDeclaredMethod("leaf$addMultiplayerRow", GridLayout.RowHelper.class, LayoutElement.class);
        hook.setAccessible(true);
        return (LayoutElement) hook.invoke(new GameMenuScreenMixin() { }, helper, child);
    }

    @Test
    void aMultiplayerButtonFollowsTheWrappedRowOnlyAwayFromTheIntegratedServer() throws Exception {
        Minecraft mc = new Minecraft(new User("Me", UUID.randomUUID(), "token"), new Window(854, 480, 2));
        Button options = Button.builder(Component.literal("Options"), b -> { }).build();

        GridLayout grid = new GridLayout();
        assertSame(options, addRow(grid.createRowHelper(2), options));
        assertEquals(2, grid.children().size());
        Button multiplayer = (Button) grid.children().get(1);
        assertEquals(Component.translatable("menu.multiplayer").getString(), multiplayer.getMessage().getString());
        assertEquals(204, multiplayer.getWidth());

        mc.doWorldLoad(new IntegratedServer("world"));
        GridLayout local = new GridLayout();
        assertSame(options, addRow(local.createRowHelper(2), options));
        assertEquals(1, local.children().size());
    }
}
