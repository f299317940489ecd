package com.prinolia.ui.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ListOpsTest {
    record Line(Object key, int order) {}

    @Test
    void removeMatchingDropsElementsWhoseKeyIsOneOfTheKeysByIdentity() {
        Object a = new Object(), b = new Object();
        List<Line> lines = new ArrayList<>(List.of(new Line(a, 1), new Line(b, 2), new Line(a, 3)));
        assertEquals(2, ListOps.removeMatching(lines, List.of(a), Line::key));
        assertEquals(List.of(b), lines.stream().map(Line::key).toList());
        assertEquals(0, ListOps.removeMatching(lines, List.of(), Line::key));
    }

    @Test
    void mergeSortedAddsOnlyNovelElementsInDescendingOrderWithinTheBudget() {
        Line l9 = new Line("a", 9), l5 = new Line("b", 5), l7 = new Line("c", 7), l1 = new Line("d", 1);
        List<Line> set = new ArrayList<>(List.of(l9, l5));
        int added = ListOps.mergeSorted(set, List.of(l7, l5, l1), null, Line::order, 3);
        assertEquals(2, added);
        assertEquals(List.of(l9, l7, l5), set);
        assertEquals(0, ListOps.mergeSorted(set, List.of(l9), List.of(List.of(l1)), Line::order, 3));
    }
}
