package com.prinolia.ui.layout;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/** Decides whether a message belongs in a tab by the tab's rules. */
public final class RuleEvaluator {
    private static final Map<String, Pattern> PATTERNS = new HashMap<>();

    private RuleEvaluator() {}

    public static final class Options {
        public boolean ignoreCase = true;
        /** Characters a pattern may read per message before it counts as not matching. */
        public int regexBudget = 100_000;
    }

    /** The message being judged: its plain text and, for player chat, the sender's name. */
    public static final class Context {
        public String text;
        public String sender;

        public void set(String text, String sender) {
            this.text = text;
            this.sender = sender;
        }
    }

    /**
     * A catch-all config takes everything. Otherwise any matching exclude rule rejects the message,
     * and it is taken when an include rule matches, or when there are only exclude rules.
     */
    public static boolean evaluate(Config config, Context context, Options options) {
        if (config == null || context == null) return false;
        if (config.catchAll) return true;
        Options o = options == null ? new Options() : options;
        boolean hasInclude = false;
        boolean included = false;
        for (Config.Rule rule : config.items()) {
            boolean match = matches(rule, context, o);
            if (rule.exclude) {
                if (match) return false;
            } else {
                hasInclude = true;
                included |= match;
            }
        }
        return included || (!hasInclude && !config.items().isEmpty());
    }

    private static boolean matches(Config.Rule rule, Context c, Options o) {
        String text = c.text == null ? "" : c.text;
        switch (rule.kind) {
            case SENDER:
                return c.sender != null && (o.ignoreCase ? c.sender.equalsIgnoreCase(rule.value) : c.sender.equals(rule.value));
            case REGEX:
                Pattern p = pattern(rule.value, o.ignoreCase);
                if (p == null) return false;
                try {
                    return p.matcher(new LimitedCharSequence(text, o.regexBudget)).find();
                } catch (LimitedCharSequence.ExhaustedException e) {
                    return false;
                }
            default:
                if (rule.value.isEmpty()) return false;
                return o.ignoreCase
                        ? text.toLowerCase(Locale.ROOT).contains(rule.value.toLowerCase(Locale.ROOT))
                        : text.contains(rule.value);
        }
    }

    private static synchronized Pattern pattern(String regex, boolean ignoreCase) {
        String key = (ignoreCase ? "i:" : "c:") + regex;
        if (PATTERNS.containsKey(key)) return PATTERNS.get(key);
        Pattern p;
        try {
            p = Pattern.compile(regex, ignoreCase ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0);
        } catch (PatternSyntaxException e) {
            p = null;
        }
        PATTERNS.put(key, p);
        return p;
    }
}
