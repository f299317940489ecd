package com.prinolia.keys;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import com.prinolia.platform.LeafKeys;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;

class KeybindConflictsTest {
    @Test
    void aModKeyOnTheSameKeyAsAnotherIsFoundOnceTheOptionsExist() {
        Minecraft mc = new Minecraft(new User("Player", UUID.randomUUID(), "token"), new Window(854, 480, 2));
        KeybindConflicts.init();
        mc.options = null;
        ClientTickEvents.END_CLIENT_TICK.listeners().forEach(l -> l.onEndTick(mc));
        assertEquals(List.of(), KeybindConflicts.conflicts());
        mc.options = new net.minecraft.client.Options();
        KeyMapping clash = new KeyMapping("key.test.clash", InputConstants.Type.KEYBOARD, 20, KeyMapping.Category.MISC);
        KeyMapping free = new KeyMapping("key.test.free", InputConstants.Type.KEYBOARD, 29, KeyMapping.Category.MISC);
        KeyMapping unbound = new KeyMapping("key.test.unbound", InputConstants.Type.KEYBOARD, -1, KeyMapping.Category.MISC);
        KeyMapping unbound2 = new KeyMapping("key.test.unbound2", InputConstants.Type.KEYBOARD, -1, KeyMapping.Category.MISC);
        LeafKeys.register(clash);
        LeafKeys.register(free);
        LeafKeys.register(unbound);
        LeafKeys.register(unbound2);
        ClientTickEvents.END_CLIENT_TICK.listeners().forEach(l -> l.onEndTick(mc));
        assertEquals(List.of("key.test.clash / key.drop (" + clash.getKey() + ")"), KeybindConflicts.conflicts());
    }
}
