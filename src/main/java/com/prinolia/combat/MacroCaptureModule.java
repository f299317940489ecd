package com.prinolia.combat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;

/**
 * Macros: each binds a key to lines of chat or commands ("/..."); pressing the key in game (no
 * screen open) sends its lines. The macro editor key opens this module's page.
 */
public class MacroCaptureModule extends SectionMod implements MacroRunner {
    private final List<Macro> macros = new ArrayList<>();
    private final Set<Integer> down = new HashSet<>();

    public MacroCaptureModule() {
        super("Macros", false);
        load();
    }

    public record Macro(int key, List<String> lines) {
    }

    @Override
    protected void defaults() {
        macros.clear();
    }

    @Override
    protected void read(Map<?, ?> s) {
        if (!(s.get("macros") instanceof List<?> list)) return;
        for (Object o : list) {
            if (!(o instanceof Map<?, ?> m) || !(m.get("lines") instanceof List<?> lines)) continue;
            List<String> text = new ArrayList<>();
            for (Object line : lines) if (line instanceof String str) text.add(str);
            macros.add(new Macro(HudStyle.readInt(m, "key", InputConstants.KEY_UNKNOWN), text));
        }
    }

    @Override
    protected void write(Map<String, Object> s) {
        List<Object> list = new ArrayList<>();
        for (Macro macro : macros) list.add(Map.of("key", macro.key(), "lines", new ArrayList<>(macro.lines())));
        s.put("macros", list);
    }

    /** Sends the lines of each macro whose key went down since the last tick. */
    @Override
    public void tick(Minecraft mc) {
        if (!enabled || mc == null || mc.player == null) return;
        ClientPacketListener connection = mc.getConnection();
        for (Macro macro : macros) {
            boolean pressed = InputConstants.isKeyDown(mc.getWindow(), macro.key());
            boolean wasDown = pressed ? !down.add(macro.key()) : !down.remove(macro.key());
            if (!pressed || wasDown || mc.screen != null || connection == null) continue;
            for (String line : macro.lines()) {
                if (line.startsWith("/")) connection.sendCommand(line.substring(1));
                else connection.sendChat(line);
            }
        }
    }
}
