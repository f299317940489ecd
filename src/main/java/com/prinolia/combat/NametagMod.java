package com.prinolia.combat;

import java.util.Map;

/** Own nametag: shows or hides the player's own name above its head (third person). */
public class NametagMod extends SectionMod {
    private boolean showOwn;

    public NametagMod() {
        super("Nametag", false);
        load();
    }

    @Override
    protected void defaults() {
        showOwn = true;
    }

    @Override
    protected void read(Map<?, ?> s) {
        showOwn = HudStyle.readBoolean(s, "showOwn", showOwn);
    }

    @Override
    protected void write(Map<String, Object> s) {
        s.put("showOwn", showOwn);
    }

    public boolean showOwnNametag() {
        return showOwn;
    }
}
