package com.prinolia.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.social.UpdateFeedServer;

class UpdateCheckerTest {
    @AfterEach
    void clearSetting() {
        System.clearProperty(UpdateChecker.URL_PROPERTY);
    }

    @Test
    void theCheckTellsANewerVersionFromTheFeedAndNothingWhenCurrent() throws Exception {
        String current = UpdateChecker.currentVersion();
        try (UpdateFeedServer feed = new UpdateFeedServer("999.0.0")) {
            System.setProperty(UpdateChecker.URL_PROPERTY, feed.url());
            assertEquals("999.0.0", UpdateChecker.check(false).get());
            feed.setLatest(current);
            assertNull(UpdateChecker.check(true).get());
        }
    }

    @Test
    void versionsCompareByNumberPartsIgnoringBuildSuffixes() {
        assertTrue(UpdateChecker.compare("1.10", "1.9") > 0);
        assertTrue(UpdateChecker.compare("1.2", "1.2.1") < 0);
        assertEquals(0, UpdateChecker.compare("1.2.0+build.5", "1.2"));
    }
}
