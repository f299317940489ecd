package com.prinolia.connect.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class ConnectStateTest {
    /** Six pixels a character, nine-pixel lines. */
    private static final ConnectLayout.TextMeasurer MONO = new ConnectLayout.TextMeasurer() {
        @Override
        public int width(ConnectText.Styled s) {
            return 6 * s.length();
        }

        @Override
        public int lineHeight() {
            return 9;
        }
    };

    private static final String PANEL = "{\"type\":\"panel\",\"panel\":{\"id\":\"shop\","
            + "\"place\":{\"in\":\"hud\",\"anchor\":\"top_left\"},"
            + "\"root\":{\"type\":\"col\",\"id\":\"root\",\"pad\":4,\"gap\":2,\"align\":\"center\",\"children\":["
            + "{\"type\":\"text\",\"id\":\"title\",\"text\":[{\"text\":\"Shop\",\"bold\":true}]},"
            + "{\"type\":\"input\",\"id\":\"name\",\"initial\":\"Steve\",\"max_chars\":8},"
            + "{\"type\":\"toggle\",\"id\":\"gift\",\"text\":\"Gift\"},"
            + "{\"type\":\"choice\",\"id\":\"size\",\"options\":[\"s\",\"m\",\"l\"],\"initial\":\"m\"},"
            + "{\"type\":\"wobble\",\"id\":\"unknown\"},"
            + "{\"type\":\"button\",\"id\":\"buy\",\"text\":\"Buy\",\"action\":\"buy\"}]}}}";

    private static List<ConnectState.Effect> apply(ConnectState state, String json, long now) {
        List<ConnectState.Effect> out = new ArrayList<>();
        state.apply(ConnectInbound.decode(json), now).forEach(out::add);
        return out;
    }

    @Test
    void aPanelFromTheServerIsLaidOutAndItsFormCollected() {
        ConnectState state = new ConnectState();
        List<ConnectState.Effect> effects = apply(state, PANEL, 0);
        assertEquals(ConnectState.Effect.Kind.PANELS_CHANGED, effects.get(0).kind);

        ConnectPanel panel = state.panel("shop");
        assertEquals(ConnectPlace.In.HUD, panel.place.in);
        assertNull(panel.find("unknown"), "an element of unknown type is dropped");

        ConnectLayout.Result r = ConnectLayout.layout(panel, MONO, e -> true, 0);
        // Widest child is the 120-px input; 4 px padding each side.
        assertEquals(128, r.width);
        assertEquals(4 + 9 + 2 + 26 + 2 + 12 + 2 + 26 + 2 + 15 + 4, r.height);
        ConnectLayout.Box title = r.box("title");
        assertEquals(4 + (120 - 24) / 2, title.x, "centred across the column");
        assertEquals("buy", r.at(64, r.height - 6).element.id);

        ConnectForm forms = state.forms();
        forms.setText("shop", panel.find("name"), "Alexander\u0007");
        forms.toggle("shop", panel.find("gift"));
        forms.cycle("shop", panel.find("size"), 1);
        assertEquals("{\"name\":\"Alexande\",\"gift\":true,\"size\":\"l\"}",
                forms.collect(panel).toString());
    }

    @Test
    void aFieldWhoseValueKeyChangesStartsAgainFromItsInitialValue() {
        ConnectState state = new ConnectState();
        apply(state, PANEL, 0);
        state.forms().setText("shop", state.panel("shop").find("name"), "Alex");
        apply(state, PANEL.replace("\"id\":\"name\",", "\"id\":\"name\",\"value_key\":\"v2\","), 0);
        assertEquals("Steve", state.forms().text("shop", state.panel("shop").find("name")));
    }

    @Test
    void layoutHidesWhatTheFilterRejectsAndFillsTheGivenWidth() {
        ConnectState state = new ConnectState();
        apply(state, PANEL, 0);
        ConnectLayout.Result r = ConnectLayout.layout(state.panel("shop"), MONO,
                e -> e.kind != ConnectElement.Kind.INPUT && e.kind != ConnectElement.Kind.CHOICE, 200);
        assertEquals(200, r.width);
        assertNull(r.box("name"));
        assertEquals(4 + 9 + 2 + 12 + 2 + 15 + 4, r.height);
    }

    @Test
    void messagesBecomeEffectsAndResetKeepsTheWelcome() {
        ConnectState state = new ConnectState();
        ConnectState.Effect welcome = apply(state, "{\"type\":\"welcome\",\"name\":\"Skyblock\"}", 0).get(0);
        assertEquals("Skyblock", welcome.text.plain());

        ConnectState.Effect lock = apply(state,
                "{\"type\":\"lock\",\"ids\":[\"zoom\",\"minimap\"],\"text\":\"5m\"}", 0).get(0);
        assertEquals(ConnectState.Effect.Kind.LOCK, lock.kind);
        assertEquals(List.of("zoom", "minimap"), lock.ids);
        assertEquals("5m", lock.text.plain());

        ConnectState.Effect toast = apply(state,
                "{\"type\":\"toast\",\"id\":\"t1\",\"text\":\"Hi\",\"ms\":3000}", 1000).get(0);
        assertEquals(4000, ((ConnectToast) toast.payload).expiresAt);

        apply(state, PANEL, 0);
        apply(state, "{\"type\":\"values\",\"values\":{\"coins\":12.5}}", 0);
        assertEquals("12.5", state.values().get("coins"));
        assertEquals(ConnectState.Effect.Kind.RESET,
                apply(state, "{\"type\":\"reset\"}", 0).get(0).kind);
        assertNull(state.panel("shop"));
        assertNull(state.values().get("coins"));
        assertEquals("Skyblock", state.welcome().name.plain());
        assertTrue(apply(state, "{\"type\":\"nonsense\"}", 0).isEmpty());
        state.clearAll();
        assertNull(state.welcome());
    }

    @Test
    void unknownTypesAreReportedOnceWithinTheRateLimit() {
        ConnectErrorGate gate = new ConnectErrorGate();
        assertTrue(gate.tryUnknownType("wobble", 0));
        assertFalse(gate.tryUnknownType("wobble", 0));
        assertTrue(gate.tryUnknownType("spin", 0));
        assertFalse(gate.tryUnknownType("flip", 0), "two a second");
        assertTrue(gate.tryUnknownType("flip", 500));
    }
}
