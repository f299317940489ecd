package com.prinolia.combat;

import java.util.LinkedHashMap;
import java.util.Map;

import com.prinolia.ConfigStore;
import com.prinolia.atlas.LockKeys;
import com.prinolia.replay.control.StringTable;

/**
 * The replay module: whether worlds are recorded when they are joined (every join, or only the
 * next one), and whether markers are named when they are added.
 */
public class ReplaySession implements Mod {
    private static final String SECTION = "REPLAY";

    private boolean enabled = true;
    /** Record every join. */
    private boolean persistent;
    /** Record the next join only; never saved. */
    private boolean transientNext;
    /** Ask for a name when a marker is added. */
    private boolean named;

    public ReplaySession() {
        loadSettings();
        StringTable.useModule(this);
    }

    @Override
    public String getName() {
        return "Replay";
    }

    /** The id a server locks the module under. */
    public String getId() {
        return LockKeys.keyOf(this);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) close();
    }

    /** Whether a recording is being written now. */
    public boolean isLive() {
        return StringTable.isRecording();
    }

    /** Ends the recording being written, if any; it is saved. */
    public void close() {
        StringTable.stop();
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    public void setTransient(boolean next) {
        this.transientNext = next;
    }

    public boolean isNamed() {
        return named;
    }

    /**
     * Whether a join should be recorded now: on, not locked by the server, and asked for every join
     * or for this one. Asking for this one is used up by the answer.
     */
    public boolean takeRecordRequest() {
        if (!enabled || LockKeys.isLocked(getId())) return false;
        if (persistent) return true;
        boolean next = transientNext;
        transientNext = false;
        return next;
    }

    public void loadSettings() {
        if (!(ConfigStore.getConfig().get(SECTION) instanceof Map<?, ?> section)) return;
        if (section.get("persistent") instanceof Boolean value) persistent = value;
        if (section.get("named") instanceof Boolean value) named = value;
    }

    @Override
    public void saveSettings() {
        Map<String, Object> settings = ConfigStore.getConfig();
        Map<String, Object> section = new LinkedHashMap<>();
        if (settings.get(SECTION) instanceof Map<?, ?> old) {
            old.forEach((key, value) -> section.put(String.valueOf(key), value));
        }
        section.put("enabled", enabled);
        section.put("persistent", persistent);
        section.put("named", named);
        settings.put(SECTION, section);
        ConfigStore.saveConfig(settings);
    }

    @Override
    public void reset() {
        persistent = false;
        transientNext = false;
        named = false;
        saveSettings();
    }
}
