package com.prinolia.combat;

import net.minecraft.client.Minecraft;

/** A module that runs macros each client tick (the mod finds it by name and ticks it). */
public interface MacroRunner {
    void tick(Minecraft mc);
}
