package com.prinolia.replay.audio;

import com.prinolia.replay.export.ReplayExporter;
import net.minecraft.client.resources.sounds.SoundInstance;

/** Keeps game sounds out of the speakers while a video is exported; the exporter takes them instead. */
public final class ReplaySoundFilter {

    private ReplaySoundFilter() {}

    /** True when the sound was taken for the export and must not be played live. */
    public static boolean captureForExport(SoundInstance sound) {
        if (!ReplayExporter.isExporting()) return false;
        ReplayExporter.captureSound(sound);
        return true;
    }
}
