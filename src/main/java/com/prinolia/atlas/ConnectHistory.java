/*
 * Keeps the most recent connection target (address, server list entry and transfer state) in one
 * static gate so a later screen can reconnect to it. remember replaces the stored target and clear
 * drops it. lookup flattens a chat component's translation keys and passes them, with the
 * message's plain text, to the gate, which decides which stored target applies. reconnect starts a
 * new connection from a target and dereferences it, so it needs a non-null target.
 */
package com.prinolia.atlas;

import com.prinolia.util.ServerGate;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.TransferState;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public final class ConnectHistory {

    /**
     * Translatable label built once, at class load, from the key produced by the static block
     * below.
     */
    public static final Component LABEL;

    static {
        char[] chars = "".toCharArray();
        int i = 0;
        // XOR-decode the translation key in place
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 81;
                    break;
                case 4:
                    key = 88;
                    break;
                case 5:
                    key = 33;
                    break;
                default:
                    key = 28;
                    break;
            }
            // Each character is XORed with 100 combined with one of seven key values, chosen in a
            // repeating cycle by i % 7; applying the same XOR again gives back the input.
            chars[i] = (char) (chars[i] ^ (100 ^ key));
            i++;
        } while (i < chars.length);
        LABEL = Component.translatable(new String(chars).intern());
    }

    private ConnectHistory() {
    }

    /**
     * Bundles the three values that ConnectScreen.startConnecting needs to repeat a connection.
     */
    public record ConnectTarget(ServerAddress address, ServerData entry, TransferState transfer) {
    }

    /**
     * Static, so the whole client process holds a single remembered target.
     */
    private static final ServerGate<ConnectTarget> LAST = new ServerGate<>();

    public static void remember(ServerAddress address, ServerData entry, TransferState transfer) {
        LAST.setServer(new ConnectTarget(address, entry, transfer));
    }

    public static void clear() {
        LAST.clearServer();
    }

    public static ConnectTarget lookup(Component message) {
        List<String> keys = new ArrayList<>();
        // Keys are gathered depth-first: a component's own key comes first, then the keys in its
        // component arguments, then its siblings in order.
        collectKeys(message, keys);
        return LAST.resolveServer(keys, message.getString());
    }

    public static void reconnect(Screen parent, ConnectTarget last) {
        Minecraft mc = Minecraft.getInstance();
        // Reuses the stored address, entry and transfer state unchanged, with the current
        // Minecraft instance.
        ConnectScreen.startConnecting(parent, mc, last.address(), last.entry(), false, last.transfer());
    }

    /**
     * When the guard array is non-null, only translatable components add a key, their component
     * arguments are visited recursively, and every sibling is visited afterwards.
     */
    private static void collectKeys(Component c, List<String> into) {
        String[] guard = Checks.getStrings();
        ComponentContents contents = c.getContents();
        if (guard == null || contents instanceof TranslatableContents) {
            TranslatableContents tc = (TranslatableContents) contents;
            into.add(tc.getKey());
            for (Object arg : tc.getArgs()) {
                if (guard == null) {
                    break;
                }
                if (arg instanceof Component) {
                    collectKeys((Component) arg, into);
                }
            }
        }
        for (Component sibling : c.getSiblings()) {
            collectKeys(sibling, into);
            if (guard == null) {
                break;
            }
        }
    }

}
