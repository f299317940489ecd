/*
 * Keeps, per entity, the last display component seen together with the custom name and team
 * objects it came with. A later call with those same two objects, within the age limit, gets the
 * stored component back instead of the one passed in. The memo object lives on the entity through
 * LeafPrefetchHolder and is reused after its first allocation.
 */
package com.prinolia.perf;

import java.io.UnsupportedEncodingException;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.scores.PlayerTeam;

public final class NameTagComponentMemo {
    private static final long TTL_MS;
    private static final long MAX_AGE_MS;

    // Both constants are stored masked in a string and unpacked eight bytes at a time.
    static {
        // Two constants are recovered: eight characters of the string become one long, most
        // significant byte first, masked once by a shared key and again by a per-constant key.
        long[] longs = new long[2];
        try {
            String encoded = "";
            int index = 0;
            int offset = 0;
            do {
                byte[] bytes = encoded.substring(offset, offset + 8).getBytes("");
                long value = 0L;
                for (int k = 0; k < 8; k++) {
                    // The & 0xffL stops a negative byte from sign-extending over the bits already
                    // shifted in.
                    value = value << 8 | bytes[k] & 0xffL;
                }
                longs[index++] = value ^ 6234930231583387230L;
                offset += 8;
            } while (offset < encoded.length());
        } catch (UnsupportedEncodingException e) {
            // A failed charset lookup fails class initialization.
            throw new ExceptionInInitializerError(e);
        }
        TTL_MS = longs[1] ^ 4784236332378371141L;
        MAX_AGE_MS = longs[0] ^ 5534476707665101686L;
    }

    private NameTagComponentMemo() {
    }

    public static Component canonical(Entity entity, Component display) {
        // Entities without the holder interface, or any call while a stateTag is set, pass the
        // given component through untouched.
        if (ShaderLinker.stateTag() != null || !(entity instanceof LeafPrefetchHolder leaf)) {
            return display;
        }
        Component customName;
        PlayerTeam team;
        try {
            customName = entity.getCustomName();
            team = entity.getTeam();
        } catch (Throwable ignored) {
            return display;
        }
        long now = System.currentTimeMillis();
        // A memo of another type is treated as absent and overwritten below.
        Memo memo = leaf.leaf$nameMemo() instanceof Memo m ? m : null;
        // Uses reference identity, so an equal but newly built name component counts as a change
        // and refreshes the memo.
        if (memo != null && memo.nameRef == customName && memo.teamRef == team && now - memo.builtMs < MAX_AGE_MS) {
            return memo.display;
        }
        // The memo is allocated once per entity and mutated in place after that.
        if (memo == null) {
            memo = new Memo();
            leaf.leaf$setNameMemo(memo);
        }
        memo.nameRef = customName;
        memo.teamRef = team;
        memo.builtMs = now;
        memo.display = display;
        return display;
    }

    private static final class Memo {
        Object nameRef;
        Object teamRef;
        long builtMs;
        Component display;
    }
}
