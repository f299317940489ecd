package com.prinolia.replay.archive;

import com.prinolia.replay.control.StringTable;
import net.minecraft.client.Minecraft;

/** Splits a running recording: what was recorded so far is saved and a new part starts. */
public final class ReplayRecorder {

    private ReplayRecorder() {}

    public static void finishPart(Minecraft mc) {
        StringTable.restart(mc);
    }
}
