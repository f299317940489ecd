package com.prinolia.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class FeatureToggleTest {
    @Test
    void aFeatureIsOnUnlessItsPropertyTurnsItOffAndADebugSwitchTheOtherWay() {
        assertTrue(FeatureToggle.isEnabled("perf/x", "test.feature.unset"));
        assertFalse(FeatureToggle.getInstance().isDisabled("mixins/x", "test.feature.unset"));
        System.setProperty("test.feature.off", "0");
        System.setProperty("test.feature.on", "true");
        assertFalse(FeatureToggle.isEnabled("perf/x", "test.feature.off"));
        assertTrue(FeatureToggle.getInstance().isDisabled("mixins/x", "test.feature.on"));
    }

    @Test
    void aRegisteredToggleRunsItsChangeHookOnlyOnAChange() {
        AtomicInteger cleared = new AtomicInteger();
        FeatureToggle.Toggle toggle = FeatureToggle.register("perf/cache", "test.feature.cache", cleared::incrementAndGet);
        toggle.set(true);
        toggle.set(false);
        assertFalse(toggle.get());
        assertEquals(1, cleared.get());
    }
}
