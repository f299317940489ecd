package com.prinolia.ui.layout;

import java.util.UUID;

/** One chat tab: a name, the rules that pick its messages, and a prefix put before what is sent from it. */
public final class Tab {
    public final String id;
    public String name;
    public String prefix = "";
    public final Config rules = new Config();

    public Tab(String id, String name) {
        this.id = id != null && !id.isEmpty() ? id : generateId();
        this.name = name == null ? "" : name;
    }

    public static String generateId() {
        return UUID.randomUUID().toString();
    }

    public Tab copy() {
        Tab t = new Tab(id, name);
        t.prefix = prefix;
        t.rules.catchAll = rules.catchAll;
        for (Config.Rule r : rules.items()) t.rules.items().add(new Config.Rule(r.kind, r.value, r.exclude));
        return t;
    }
}
