/*
 * Decides how signed chat messages are handled while a replay is being caught up. runCatchUp sets
 * a static flag for the length of the given work and clears it in a finally block.
 * handleSignedMessage reads that flag. While it is set, each message body that can be unpacked is
 * pushed into the signature cache, and the call returns true. Outside catch-up, a message whose
 * body unpacks returns false, and any other message returns true after a single console notice.
 */
package com.prinolia.replay.clock;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.MessageSignature;
import net.minecraft.network.chat.MessageSignatureCache;
import net.minecraft.network.chat.SignedMessageBody;

public final class CatchUpGate {
    public static boolean isReady(ClientPacketListener networkHandler) {
        return ListenerGuard.check(networkHandler);
    }

    /**
     * Static and shared by every caller; it is true only while runCatchUp is executing its work.
     */
    private static boolean catchingUp;

    /**
     * The finally block clears the flag even when work throws, so later messages are not handled
     * as catch-up.
     */
    static void runCatchUp(Runnable work) {
        catchingUp = true;
        try {
            work.run();
        } finally {
            catchingUp = false;
        }
    }

    /**
     * Prefers the final value whenever one exists: pick(false, 3, 9) gives 3 and pick(true, 3, 9)
     * gives 9.
     */
    public static int pick(boolean hasFinal, int partialValue, int finalValue) {
        return hasFinal ? finalValue : partialValue;
    }

    /**
     * Once set, it stays set for the life of the class, so skipMessage is printed at most once.
     */
    private static boolean skipLogged;
    private static final String skipMessage;

    // The message text is stored encoded and decoded once at class load.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 32;
                    break;
                case 1:
                    mask = 106;
                    break;
                case 2:
                    mask = 127;
                    break;
                case 3:
                    mask = 83;
                    break;
                case 4:
                    mask = 1;
                    break;
                case 5:
                    mask = 108;
                    break;
                default:
                    mask = 81;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (121 ^ mask));
            index++;
        } while (index < chars.length);
        skipMessage = new String(chars).intern();
    }

    public static boolean handleSignedMessage(boolean playing, MessageSignatureCache signatureCache,
                                              SignedMessageBody.Packed packed, MessageSignature signature) {
        if (!playing) {
            return false;
        }
        // The return is true whether or not the body unpacks; the unpack result only decides
        // whether anything is pushed into the cache.
        if (catchingUp) {
            packed.unpack(signatureCache).ifPresent(body -> signatureCache.push(body, signature));
            return true;
        }
        if (packed.unpack(signatureCache).isPresent()) {
            return false;
        }
        // Reached only when not catching up and the body cannot be unpacked from the cache.
        if (!skipLogged) {
            skipLogged = true;
            System.out.println(skipMessage);
        }
        return true;
    }

    private CatchUpGate() {}
}
