package com.prinolia;

import com.prinolia.catalog.ModCatalog;
import com.prinolia.platform.Platform;

import net.fabricmc.api.ClientModInitializer;

/** The client entrypoint Fabric calls (named in fabric.mod.json): creates the mod, registers its hooks, and hands the catalog its source of installed mods. */
public final class PrinoLiaClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        PrinoLia mod = new PrinoLia();
        mod.registerScreenHooks();
        mod.registerTickHooks();
        mod.registerConnectionHooks();
        mod.registerBlockHooks();
        ModCatalog.setSource(Platform::installedMods);
    }
}
