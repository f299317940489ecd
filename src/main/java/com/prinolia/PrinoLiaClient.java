package com.prinolia;

import net.fabricmc.api.ClientModInitializer;

/** The client entrypoint Fabric calls (named in fabric.mod.json): creates the mod and registers its hooks. */
public final class PrinoLiaClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        PrinoLia mod = new PrinoLia();
        mod.registerScreenHooks();
        mod.registerTickHooks();
        mod.registerConnectionHooks();
        mod.registerBlockHooks();
    }
}
