/*
 * Ends the client's session in its current world or server. disconnect first records whether the
 * world is hosted locally, then disconnects the level with a translatable reason whose key is
 * fixed once at class load, and finally shows the saving screen for a local world or the progress
 * screen otherwise.
 */
package com.prinolia.util;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public final class ServerDisconnector {
    /**
     * Set once in the static initializer below and passed to Component.translatable as the
     * disconnect reason.
     */
    private static final String disconnectMessageKey;

    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int seed = 35;
        boolean decodeNext = length <= 1;
        while (true) {
            if (decodeNext) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 53;
                        break;
                    case 1:
                        mask = 93;
                        break;
                    case 2:
                        mask = 35;
                        break;
                    case 3:
                        mask = 10;
                        break;
                    case 4:
                        mask = 82;
                        break;
                    case 5:
                        mask = 12;
                        break;
                    default:
                        mask = 26;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
                decodeNext = false;
                continue;
            }
            if (length <= index) {
                break;
            }
            decodeNext = true;
        }
        disconnectMessageKey = new String(chars).intern();
    }

    /**
     * Private constructor, since the class only offers a static method.
     */
    private ServerDisconnector() {}

    public static void disconnect(Minecraft minecraft) {
        // Captured before the level is disconnected, so the branch below uses the state from the
        // start of the call.
        boolean localServer = minecraft.isLocalServer();
        // A null minecraft.level would throw here, so call this only while a world is loaded.
        minecraft.level.disconnect(Component.translatable(disconnectMessageKey));
        if (localServer) {
            minecraft.disconnectWithSavingScreen();
        } else {
            minecraft.disconnectWithProgressScreen();
        }
    }
}
