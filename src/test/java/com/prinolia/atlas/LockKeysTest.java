package com.prinolia.atlas;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prinolia.platform.ClientNet;
import net.fabricmc.fabric.api.client.networking.v1.GameServerHost;
import org.junit.jupiter.api.Test;

class LockKeysTest {

    @Test
    void theServerLocksAndClearsFeaturesOverItsStringChannels() {
        // Registered as the mod's registerNetChannels does (its channel names are hidden strings).
        ClientNet.registerS2CString("test:lock_clear", LockKeys::clear);
        ClientNet.registerS2CString("test:lock_apply", LockKeys::apply);
        LockKeys.clear();

        assertTrue(GameServerHost.send("test:lock_apply", "Zoom, minimap freelook"));
        assertTrue(LockKeys.isLocked("zoom"));
        assertTrue(LockKeys.isLocked("minimap"));
        assertTrue(LockKeys.isLocked("FreeLook"));

        GameServerHost.send("test:lock_clear", "minimap");
        assertFalse(LockKeys.isLocked("minimap"));
        assertTrue(LockKeys.isLocked("zoom"));

        GameServerHost.send("test:lock_clear", "");
        assertFalse(LockKeys.isLocked("zoom"));
        assertFalse(LockKeys.isLocked("freelook"));
    }
}
