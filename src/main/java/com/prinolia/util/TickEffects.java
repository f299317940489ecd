package com.prinolia.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;

/** Effects that run once every client tick for a number of ticks, then end. */
public final class TickEffects {
    private static final List<Effect> ACTIVE = new ArrayList<>();

    private TickEffects() {
    }

    /** Runs {@code action} on each of the next {@code ticks} client ticks. */
    public static synchronized void add(int ticks, Consumer<Minecraft> action) {
        if (ticks > 0 && action != null) ACTIVE.add(new Effect(ticks, action));
    }

    public static synchronized void tick(Minecraft mc) {
        for (Iterator<Effect> it = ACTIVE.iterator(); it.hasNext(); ) {
            Effect e = it.next();
            e.action.accept(mc);
            if (--e.left <= 0) it.remove();
        }
    }

    private static final class Effect {
        int left;
        final Consumer<Minecraft> action;

        Effect(int left, Consumer<Minecraft> action) {
            this.left = left;
            this.action = action;
        }
    }
}
