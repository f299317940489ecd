/*
 * Bridges a settings map to and from ConfigStore through getState and applyState, and keeps one
 * static PrinoLia array that setEntries and getEntries share across all instances.
 */
package com.prinolia.config;

import com.prinolia.ConfigStore;
import com.prinolia.PrinoLia;

import java.util.Map;

public class ConfigHolder {
    private static PrinoLia[] entries;

    static {
        if (getEntries() != null) {
            setEntries(new PrinoLia[1]);
        }
    }

    public void refresh() {
        ConfigStore.snapshot();
    }

    public void reset() {
    }

    public Map<String, Object> getState() {
        return ConfigStore.snapshot();
    }

    /**
     * Pairs with getState: a snapshot map passed back here is restored into ConfigStore.
     */
    public void applyState(Map<String, Object> map) {
        ConfigStore.restore(map);
    }

    public static void setEntries(PrinoLia[] values) {
        entries = values;
    }

    public static PrinoLia[] getEntries() {
        return entries;
    }
}
