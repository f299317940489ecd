package com.prinolia.replay.export;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.SoundInstance;

/**
 * Runs a video export frame by frame: each game frame between {@link #beginFrame} and
 * {@link #endFrame} is one video frame; a nested frame is held off until the tick ends.
 */
public final class ReplayExporter {

    private static ExportJob.State state;
    private static int frames;
    private static int totalFrames;
    private static boolean inFrame;
    private static boolean levelDone;
    private static final List<SoundInstance> sounds = new ArrayList<>();

    private ReplayExporter() {}

    /** Starts an export of {@code totalFrames} frames. */
    public static synchronized void start(int frameCount) {
        state = ExportJob.State.PREPARING;
        frames = 0;
        totalFrames = frameCount;
        sounds.clear();
    }

    public static synchronized void cancel() {
        if (isExporting()) state = ExportJob.State.CANCELLED;
    }

    public static synchronized ExportJob.State state() {
        return state;
    }

    public static synchronized int framesDone() {
        return frames;
    }

    public static synchronized boolean isExporting() {
        return state == ExportJob.State.PREPARING;
    }

    public static synchronized void beginFrame() {
        if (!isExporting()) return;
        inFrame = true;
        levelDone = false;
    }

    /** The world of the frame is drawn. */
    public static synchronized void endLevel() {
        if (inFrame) levelDone = true;
    }

    /** The frame is whole: counted, and the export is done after its last. */
    public static synchronized void endFrame() {
        if (!inFrame) return;
        if (levelDone) frames++;
        if (frames >= totalFrames) state = ExportJob.State.DONE;
    }

    /** Whether the current frame is still held, so a nested one is skipped. */
    public static synchronized boolean holdsFrame() {
        return isExporting() && inFrame;
    }

    /** The tick is over: the next frame may start. */
    public static synchronized void frameEnded() {
        inFrame = false;
    }

    public static synchronized void captureSound(SoundInstance sound) {
        sounds.add(sound);
    }

    public static synchronized List<SoundInstance> capturedSounds() {
        return List.copyOf(sounds);
    }
}
