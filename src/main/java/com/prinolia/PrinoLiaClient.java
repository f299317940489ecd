package com.prinolia;

import com.prinolia.catalog.ModCatalog;
import com.prinolia.platform.Platform;
import com.prinolia.ui.HudRenderer;
import com.prinolia.util.render.VoiceToastRenderer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

/** The client entrypoint Fabric calls (named in fabric.mod.json): creates the mod, registers its hooks, and hands the catalog its source of installed mods, and draws the HUD each frame, the voice client's notices over it. */
public final class PrinoLiaClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        PrinoLia mod = new PrinoLia();
        mod.registerScreenHooks();
        mod.registerTickHooks();
        mod.registerConnectionHooks();
        mod.registerBlockHooks();
        ModCatalog.setSource(Platform::installedMods);
        HudRenderCallback.EVENT.register(HudRenderer::render);
        HudRenderCallback.EVENT.register((g, partialTick) -> VoiceToastRenderer.render(g, g.guiWidth()));
    }
}
