/*
 * Wraps reads and writes of the client GUI state held on a Minecraft instance: the current screen
 * and overlay, the HUD with its chat and boss-bar components, HUD visibility and debug-overlay
 * visibility. Each accessor reaches that state through minecraft.gui or minecraft.debugEntries at
 * call time, so nothing is cached between calls. Inside the two visibility methods, a
 * ClientException is passed through identity and rethrown unchanged.
 */
package com.prinolia.util;

import com.prinolia.PrinoLia;
import com.prinolia.error.ClientException;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Hud;
import net.minecraft.client.gui.components.BossHealthOverlay;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.components.debug.DebugScreenEntryList;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;

/**
 * Small accessor layer for Minecraft GUI state.
 */
public final class GuiAccess {
    /**
     * Shared slot that class initialisation sets to a two-element array if it is still null;
     * setCache can later replace it, including with null.
     */
    private static String[] cache;
    static {
        if (GuiAccess.getCache() == null) {
            GuiAccess.setCache(new String[2]);
        }
    }

    private GuiAccess() {
    }

    public static Screen getScreen(Minecraft minecraft) {
        return minecraft.gui.screen();
    }

    public static void setScreen(Minecraft minecraft, Screen screen) {
        minecraft.gui.setScreen(screen);
    }

    public static Overlay getOverlay(Minecraft minecraft) {
        return minecraft.gui.overlay();
    }

    public static void setOverlay(Minecraft minecraft, Overlay overlay) {
        minecraft.gui.setOverlay(overlay);
    }

    public static Hud getHud(Minecraft minecraft) {
        return minecraft.gui.hud;
    }

    public static ChatComponent getChat(Minecraft minecraft) {
        // Chat and boss overlay are both reached through getHud, so they come from whatever HUD
        // the gui holds at the moment of the call.
        return GuiAccess.getHud(minecraft).getChat();
    }

    public static BossHealthOverlay getBossOverlay(Minecraft minecraft) {
        return GuiAccess.getHud(minecraft).getBossOverlay();
    }

    public static boolean isHudHidden(Minecraft minecraft) {
        return minecraft.gui.hud.isHidden();
    }

    /**
     * Hud only offers toggle, so when Bootstrap reports clients the current state is compared
     * first and the call returns early if it already matches; for example, hidden=true on an
     * already hidden HUD leaves it hidden instead of flipping it back to visible.
     */
    public static void setHudHidden(Minecraft minecraft, boolean hidden) {
        PrinoLia[] clients = Bootstrap.getClients();
        try {
            Hud hud = minecraft.gui.hud;
            if (clients != null) {
                try {
                    if (hud.isHidden() == hidden) return;
                } catch (ClientException clientException) {
                    throw GuiAccess.identity(clientException);
                }
                hud = minecraft.gui.hud;
            }
            hud.toggle();
            return;
        } catch (ClientException clientException) {
            throw GuiAccess.identity(clientException);
        }
    }

    /**
     * When clients are present and the client has no debug entry list, this returns false instead
     * of dereferencing it; otherwise it returns the list's own overlay-visible flag.
     */
    public static boolean isDebugOverlayVisible(Minecraft minecraft) {
        PrinoLia[] clients = Bootstrap.getClients();
        DebugScreenEntryList debugEntries = minecraft.debugEntries;
        try {
            DebugScreenEntryList debugScreenEntryList = debugEntries;
            if (clients != null) {
                if (debugScreenEntryList == null) return false;
                debugScreenEntryList = debugEntries;
            }
            boolean visible = debugScreenEntryList.isOverlayVisible();
            if (clients == null) return visible;
            if (visible) return true;
            return false;
        } catch (ClientException clientException) {
            throw GuiAccess.identity(clientException);
        }
    }

    public static void setCache(String[] stringArray) {
        cache = stringArray;
    }

    public static String[] getCache() {
        return cache;
    }

    /**
     * Returns its argument as is, so each catch block rethrows the very same ClientException
     * object.
     */
    private static ClientException identity(ClientException clientException) {
        return clientException;
    }
}
