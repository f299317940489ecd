package com.prinolia.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.prinolia.atlas.LockKeys;

/** The HUD editor's snapping and box selection over the registry's measured elements. */
class HudEditorRulesTest {

    private static HudRegistry.HudEntry entry(String key, boolean enabled, int[] bounds) {
        if (bounds != null) HudRenderer.renderedBounds.put(key, bounds);
        return HudRegistry.register(key, () -> enabled, (sw, sh, w, h) -> new int[]{0, 0}, null);
    }

    @BeforeEach
    void clear() {
        HudRenderer.renderedBounds.clear();
    }

    @AfterEach
    void unlock() {
        LockKeys.clear();
        HudRenderer.renderedBounds.clear();
    }

    @Test
    void aDraggedElementSnapsToAnotherElementsEdgeButNotToItselfOrDisabledOnes() {
        entry("rules.anchor", true, new int[]{100, 50, 40, 20});
        entry("rules.off", true, null);
        entry("rules.hidden", false, new int[]{141, 52, 10, 10});
        HudRegistry.HudEntry self = entry("rules.dragged", true, new int[]{143, 200, 30, 10});

        HudSnap.Result r = HudSnap.snap(self, 143, 200, 30, 10, 427, 240, 4);

        assertEquals(140, r.x);               // left edge onto the anchor's right edge
        assertEquals(140, r.guideX);
        assertEquals(200, r.y);               // no horizontal line within 4 px
        assertNull(r.guideY);
    }

    @Test
    void eachAxisTakesTheNearestGuideLeftEdgeFirstAndAZeroThresholdTurnsSnappingOff() {
        // pos 17, size 4: left 17, centre 19, right 21; guide 20 is 1 px from centre and right.
        HudSnap.Axis centre = HudSnap.axis(17, 4, List.of(20), 3);
        assertEquals(18, centre.pos);           // the centre wins the tie: 20 - 4 / 2
        assertEquals(20, centre.line);

        HudSnap.Axis tie = HudSnap.axis(10, 0, List.of(12), 3);  // left, centre and right all 2 away
        assertEquals(12, tie.pos);

        HudSnap.Axis far = HudSnap.axis(10, 4, List.of(30), 3);
        assertEquals(10, far.pos);
        assertNull(far.line);

        HudRegistry.HudEntry self = entry("rules.free", true, null);
        HudSnap.Result off = HudSnap.snap(self, 1, 1, 10, 10, 427, 240, 0);
        assertEquals(1, off.x);
        assertNull(off.guideX);
    }

    @Test
    void boxSelectionGrabsOverlappingUnlockedMeasuredElementsOnly() {
        HudRegistry.HudEntry hit = entry("box.hit", true, new int[]{10, 10, 20, 20});
        HudRegistry.HudEntry locked = entry("box.locked", true, new int[]{12, 12, 5, 5});
        HudRegistry.HudEntry unmeasured = entry("box.unmeasured", true, null);
        HudRegistry.HudEntry touching = entry("box.touching", true, new int[]{40, 10, 10, 10});
        LockKeys.lock("box.locked");

        // Dragged from bottom-right to top-left: the rectangle is 5..40 x 5..25.
        List<HudRegistry.HudEntry> got = HudMarquee.within(List.of(hit, locked, unmeasured, touching), 40.9, 25, 5, 5);

        assertEquals(List.of(hit), got);
    }
}
