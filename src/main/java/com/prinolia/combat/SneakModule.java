package com.prinolia.combat;

import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

/**
 * Toggle sneak on the player itself: a press of the sneak key switches it (through
 * {@link AutoSprint#tick}); while on, the player sneaks, in screens too when forced.
 */
public class SneakModule extends AutoSprint {
    private boolean forced;

    public SneakModule() {
        super("Sneak");
    }

    @Override
    protected void defaults() {
        forced = false;
    }

    @Override
    protected void read(Map<?, ?> s) {
        forced = HudStyle.readBoolean(s, "forced", forced);
    }

    @Override
    protected void write(Map<String, Object> s) {
        s.put("forced", forced);
    }

    @Override
    protected KeyMapping key(Minecraft mc) {
        return mc.options.keyShift;
    }

    public boolean isSneakToggled() {
        return unlocked() && isToggled();
    }

    /** Keeps sneaking while a screen is open. */
    public boolean isForced() {
        return forced;
    }
}
