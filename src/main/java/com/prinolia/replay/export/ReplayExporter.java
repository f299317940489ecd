package com.prinolia.replay.export;

import com.prinolia.replay.clock.ReplayController;
import com.prinolia.util.ScreenshotUtil;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;

/**
 * Runs a video export frame by frame: each game frame between {@link #beginFrame} and
 * {@link #endFrame} is one video frame, taken once its world is drawn; a nested frame is held off
 * until the tick ends. The open replay is paused and sought to each frame's time.
 */
public final class ReplayExporter {

    private static ExportJob job;
    private static int frames;
    private static boolean inFrame;
    private static boolean levelDone;
    private static final List<SoundInstance> sounds = new ArrayList<>();

    private ReplayExporter() {}

    /** Starts the export: the next frames drawn go to it. */
    public static synchronized void start(ExportJob exportJob) {
        if (job != null && job != exportJob) job.cancel();
        job = exportJob;
        frames = 0;
        inFrame = false;
        sounds.clear();
        seekReplay(0);
    }

    public static synchronized void cancel() {
        if (job != null) job.cancel();
    }

    public static synchronized int framesDone() {
        return frames;
    }

    /** Whether frames are still being taken; the encoder may finish after the last. */
    public static synchronized boolean isExporting() {
        return job != null && job.state() == ExportJob.State.PREPARING && frames < job.range().count;
    }

    public static synchronized void beginFrame() {
        if (!isExporting()) return;
        inFrame = true;
        levelDone = false;
    }

    /** The world of the frame is drawn: its pixels go to the export. */
    public static synchronized void endLevel() {
        if (!inFrame || levelDone || !isExporting()) return;
        levelDone = true;
        ScreenshotUtil.takeScreenshot(Minecraft.getInstance(), job::writeFrame);
    }

    /**
     * The frame is whole: counted (the job may already be finishing after its last frame), and the
     * replay goes on to the next frame's time.
     */
    public static synchronized void endFrame() {
        if (!inFrame || !levelDone || job == null) return;
        levelDone = false;
        frames++;
        if (isExporting()) seekReplay(frames);
    }

    /** The paused replay is sought and its records delivered at once, before the next frame is drawn. */
    private static void seekReplay(int frame) {
        ReplayController c = ReplayController.current();
        if (c == null) return;
        c.setPaused(true);
        c.seek((long) job.range().frameToMs(frame));
        ReplayController.tick(Minecraft.getInstance());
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
