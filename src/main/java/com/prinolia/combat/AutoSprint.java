package com.prinolia.combat;

import com.prinolia.util.KeyHolder;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

/**
 * Toggle sprint: a press of the sprint key switches the hold on or off, and the mod then keeps the
 * key held ({@code KeyHolder}) while it is on. {@link AutoSneak} does the same for the sneak key.
 */
public class AutoSprint extends SectionMod {
    private static final List<AutoSprint> TOGGLES = new CopyOnWriteArrayList<>();

    private boolean toggled;

    public AutoSprint() {
        this("AutoSprint");
    }

    protected AutoSprint(String name) {
        super(name, false);
        load();
        TOGGLES.add(this);
    }

    /** The key whose presses switch this toggle. */
    protected KeyMapping key(Minecraft mc) {
        return mc.options.keySprint;
    }

    public boolean isToggled() {
        return toggled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The start's tick holds the key only for an enabled toggle, so the hold is let go here.
        if (!enabled && toggled) KeyHolder.release(key(Minecraft.getInstance()));
        if (!enabled) toggled = false;
    }

    /** Each client tick: every press of a toggle's key since the last tick switches it once. */
    public static void tick(Minecraft mc) {
        if (mc == null || mc.options == null) return;
        Map<KeyMapping, Integer> presses = new IdentityHashMap<>();
        for (AutoSprint toggle : TOGGLES) {
            if (!toggle.isEnabled()) continue;
            int n = presses.computeIfAbsent(toggle.key(mc), AutoSprint::drainClicks);
            if (n % 2 == 1) toggle.toggled = !toggle.toggled;
        }
    }

    private static int drainClicks(KeyMapping key) {
        int n = 0;
        while (key.consumeClick()) n++;
        return n;
    }
}
