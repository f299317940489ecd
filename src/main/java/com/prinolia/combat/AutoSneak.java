package com.prinolia.combat;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

/** Toggle sneak: a press of the sneak key switches the held sneak on or off. */
public class AutoSneak extends AutoSprint {
    public AutoSneak() {
        super("AutoSneak");
    }

    @Override
    protected KeyMapping key(Minecraft mc) {
        return mc.options.keyShift;
    }
}
