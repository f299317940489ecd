package com.prinolia.ui.layout;

import java.util.ArrayList;
import java.util.List;

/** A tab's message rules. A catch-all tab takes every message and needs no rules. */
public final class Config {
    public boolean catchAll;
    private final List<Rule> items = new ArrayList<>();

    public List<Rule> items() { return items; }

    public enum Kind { TEXT, REGEX, SENDER }

    /** Matches text contained in the message, a pattern found in it, or the sender's name; an exclude rule rejects. */
    public static final class Rule {
        public final Kind kind;
        public final String value;
        public final boolean exclude;

        public Rule(Kind kind, String value, boolean exclude) {
            this.kind = kind;
            this.value = value == null ? "" : value;
            this.exclude = exclude;
        }
    }
}
