package com.prinolia.connect;

import com.prinolia.connect.core.ConnectElement;
import com.prinolia.connect.core.ConnectPanel;

import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Which elements of a panel show at the current screen size. Nothing in the panels names a rule, so
 * the plainest one: an element of fixed height taller than the screen is left out (no screen height,
 * {@code NaN}, shows all). The signature has one bit per element in tree order, set when it shows,
 * so a cached layout is redone when the set changes. It also keeps how far each panel is scrolled.
 */
public final class ConnectRuntime {
    private static final Map<String, Integer> SCROLL = new HashMap<>();

    private ConnectRuntime() {
    }

    /** Forgets every panel's scroll. */
    public static synchronized void clear() {
        SCROLL.clear();
    }

    public static Predicate<ConnectElement> visibility(double screenH) {
        return e -> Double.isNaN(screenH) || e.height <= screenH;
    }

    public static BitSet signature(ConnectPanel panel, double screenH) {
        BitSet bits = new BitSet();
        mark(panel.root, visibility(screenH), bits, new int[1]);
        return bits;
    }

    /** How many pixels a panel is scrolled down. */
    public static synchronized int scroll(String panelId) {
        return SCROLL.getOrDefault(panelId, 0);
    }

    /** Scrolls a panel by {@code delta} pixels, between 0 and {@code max}. */
    public static synchronized void scrollBy(String panelId, int delta, int max) {
        SCROLL.put(panelId, Math.max(0, Math.min(Math.max(0, max), scroll(panelId) + delta)));
    }

    private static void mark(ConnectElement e, Predicate<ConnectElement> visible, BitSet bits, int[] index) {
        if (visible.test(e)) bits.set(index[0]);
        index[0]++;
        for (ConnectElement child : e.children) mark(child, visible, bits, index);
    }
}
