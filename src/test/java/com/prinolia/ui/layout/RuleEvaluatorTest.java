package com.prinolia.ui.layout;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class RuleEvaluatorTest {
    private static RuleEvaluator.Context msg(String text, String sender) {
        RuleEvaluator.Context c = new RuleEvaluator.Context();
        c.set(text, sender);
        return c;
    }

    @Test
    void tabTakesMessagesByItsRules() {
        Tab party = new Tab(null, "Party");
        party.rules.items().add(new Config.Rule(Config.Kind.TEXT, "[party]", false));
        party.rules.items().add(new Config.Rule(Config.Kind.SENDER, "alex", false));
        party.rules.items().add(new Config.Rule(Config.Kind.REGEX, "^\\d+ coins$", false));
        party.rules.items().add(new Config.Rule(Config.Kind.TEXT, "spam", true));
        Config rules = party.copy().rules;
        RuleEvaluator.Options o = new RuleEvaluator.Options();
        assertTrue(RuleEvaluator.evaluate(rules, msg("[PARTY] Bob: hi", null), o));
        assertTrue(RuleEvaluator.evaluate(rules, msg("hello", "Alex"), o));
        assertTrue(RuleEvaluator.evaluate(rules, msg("42 coins", null), o));
        assertFalse(RuleEvaluator.evaluate(rules, msg("[party] spam", "Alex"), o));
        assertFalse(RuleEvaluator.evaluate(rules, msg("hello", "Bob"), o));
        o.ignoreCase = false;
        assertFalse(RuleEvaluator.evaluate(rules, msg("[PARTY] Bob: hi", "alex2"), o));
    }

    @Test
    void catchAllOnlyExcludesBadPatternAndBudget() {
        Config all = new Config();
        assertFalse(RuleEvaluator.evaluate(all, msg("x", null), null));
        all.catchAll = true;
        assertTrue(RuleEvaluator.evaluate(all, msg("x", null), null));

        Config notSpam = new Config();
        notSpam.items().add(new Config.Rule(Config.Kind.TEXT, "spam", true));
        assertTrue(RuleEvaluator.evaluate(notSpam, msg("hi", null), null));
        assertFalse(RuleEvaluator.evaluate(notSpam, msg("SPAM", null), null));

        Config regex = new Config();
        regex.items().add(new Config.Rule(Config.Kind.REGEX, "(", false));
        regex.items().add(new Config.Rule(Config.Kind.REGEX, "(a+)+b", false));
        RuleEvaluator.Options o = new RuleEvaluator.Options();
        o.regexBudget = 1000;
        assertFalse(RuleEvaluator.evaluate(regex, msg("a".repeat(40), null), o));
        assertTrue(RuleEvaluator.evaluate(regex, msg("aab", null), o));
    }
}
