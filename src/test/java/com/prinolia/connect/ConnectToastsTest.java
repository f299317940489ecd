package com.prinolia.connect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prinolia.atlas.LockKeys;
import com.prinolia.connect.core.ConnectInbound;
import com.prinolia.connect.core.ConnectState;
import com.prinolia.connect.core.ConnectToast;
import org.junit.jupiter.api.Test;

class ConnectToastsTest {

    /** Shows the toasts a message asks for, as ConnectSession runs its TOAST effects. */
    private static void receive(ConnectState state, String json, long now) {
        for (ConnectState.Effect effect : state.apply(ConnectInbound.decode(json), now)) {
            if (effect.kind == ConnectState.Effect.Kind.TOAST) ConnectToasts.show((ConnectToast) effect.payload);
            if (effect.kind == ConnectState.Effect.Kind.TOAST_REMOVE) ConnectToasts.remove(effect.arg);
        }
    }

    @Test
    void serverToastsAreReplacedByIdRemovedAndExpire() {
        ConnectToasts.clear();
        ConnectState state = new ConnectState();
        receive(state, "{\"type\":\"toast\",\"id\":\"q\",\"title\":\"Queue\",\"text\":\"#4\",\"ms\":1000}", 0);
        receive(state, "{\"type\":\"toast\",\"id\":\"q\",\"title\":\"Queue\",\"text\":\"#3\",\"ms\":1000}", 500);
        receive(state, "{\"type\":\"toast\",\"id\":\"x\",\"text\":\"Welcome\",\"ms\":5000}", 500);
        assertEquals(2, ConnectToasts.showing().size());
        assertEquals("#3", ConnectToasts.showing().get(0).text.plain());

        ConnectToasts.tick(1500);
        assertEquals("x", ConnectToasts.showing().get(0).id, "the queue toast expired");
        receive(state, "{\"type\":\"toast_remove\",\"id\":\"x\"}", 1600);
        assertTrue(ConnectToasts.showing().isEmpty());

        for (int i = 0; i < ConnectToasts.MAX + 2; i++) {
            receive(state, "{\"type\":\"toast\",\"id\":\"t" + i + "\",\"text\":\"n\"}", 2000);
        }
        assertEquals(ConnectToasts.MAX, ConnectToasts.showing().size());
        assertEquals("t2", ConnectToasts.showing().get(0).id, "the oldest go first");
    }

    @Test
    void slotClicksAreClaimedWhileTheServerLocksTheInventory() {
        LockKeys.clear();
        assertFalse(ConnectItems.onSlotClick(null, 0, "PICKUP"));
        LockKeys.apply("inventory");
        assertTrue(ConnectItems.inventoryLocked());
        assertTrue(ConnectItems.onSlotClick(null, 0, "PICKUP"));
        LockKeys.clear("inventory");
        assertFalse(ConnectItems.onSlotClick(null, 0, "QUICK_MOVE"));
    }
}
