package com.prinolia.hud;

import com.prinolia.screen.HudEditorScreen;
import com.prinolia.ui.HudRenderer;
import com.prinolia.ui.VanillaHudForce;

import net.minecraft.client.Minecraft;

/**
 * Once per client tick: the HUD preview (sample contents, forced vanilla parts) is on exactly
 * while the HUD editor is the open screen, however the editor was left.
 */
public final class HudTicker {
    private HudTicker() {
    }

    public static void tick() {
        Minecraft mc = Minecraft.getInstance();
        boolean editing = mc != null && mc.screen instanceof HudEditorScreen;
        HudRenderer.editorPreviewMode = editing;
        VanillaHudForce.setActive(editing);
    }
}
