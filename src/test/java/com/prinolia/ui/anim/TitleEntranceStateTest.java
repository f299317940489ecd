package com.prinolia.ui.anim;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class TitleEntranceStateTest {
    @AfterEach
    void noOverlay() {
        TitleEntranceState.LIFECYCLE.overlayChanged(false);
    }

    @Test
    void entranceHoldsUnderTheOverlayUntilRevealedAndQuietReloadShowsAtOnce() {
        TitleEntranceState state = new TitleEntranceState();
        TitleEntranceState.LIFECYCLE.overlayChanged(true);
        state.shown();
        state.advance(0);
        state.advance(100);
        assertEquals(0f, state.entrance(0));
        assertEquals(1f, state.backgroundAlpha());

        TitleEntranceState.LIFECYCLE.revealed(true);
        for (long t = 200; t <= 2000; t += 50) state.advance(t);
        assertEquals(1f, state.entrance(11), 1e-4);
        assertEquals(0f, state.backgroundAlpha());

        TitleEntranceState.LIFECYCLE.revealed(false);
        state.shown();
        state.advance(3000);
        assertEquals(1f, state.entrance(11), 1e-4);
    }
}
