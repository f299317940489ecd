package com.prinolia.combat;

import java.util.Map;

/** Sprints whenever the player moves forward; optionally also while sneaking. */
public class SprintModule extends SectionMod {
    private boolean autoSprint;
    private boolean sneakSprint;

    public SprintModule() {
        super("Sprint", false);
        load();
    }

    @Override
    protected void defaults() {
        autoSprint = true;
        sneakSprint = false;
    }

    @Override
    protected void read(Map<?, ?> s) {
        autoSprint = HudStyle.readBoolean(s, "autoSprint", autoSprint);
        sneakSprint = HudStyle.readBoolean(s, "sneakSprint", sneakSprint);
    }

    @Override
    protected void write(Map<String, Object> s) {
        s.put("autoSprint", autoSprint);
        s.put("sneakSprint", sneakSprint);
    }

    public boolean isActive() {
        return unlocked();
    }

    public boolean autoSprint() {
        return autoSprint;
    }

    public boolean allowsSneakSprint() {
        return sneakSprint;
    }
}
