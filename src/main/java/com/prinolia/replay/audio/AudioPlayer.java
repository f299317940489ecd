package com.prinolia.replay.audio;

import com.prinolia.replay.archive2.Project;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

/** Plays a project's audio clips along with the editor's playhead. */
final class AudioPlayer {

    static final int RATE = 48000;

    private Project project;
    private Mixer.ClipSource clips;
    private SourceDataLine line;
    private double playedMs = Double.NaN;

    AudioPlayer() {}

    /** Decodes the clips and opens a sound line; without a sound device nothing is heard. */
    void start(Project project) {
        this.project = project;
        this.clips = Mixer.collectClips(project);
        if (clips.audio.isEmpty()) return;
        try {
            AudioFormat format = new AudioFormat(RATE, 16, 2, true, false);
            line = AudioSystem.getSourceDataLine(format);
            line.open(format);
            line.start();
        } catch (LineUnavailableException | IllegalArgumentException | SecurityException e) {
            line = null;
        }
    }

    /** Writes the audio from the last synced time up to {@code timelineMs}; a stop or jump starts over. */
    void sync(double timelineMs, boolean playing, long nowNanos) {
        if (!playing || line == null || !Double.isNaN(playedMs) && (timelineMs < playedMs || timelineMs - playedMs > 1000)) {
            playedMs = playing ? timelineMs : Double.NaN;
            return;
        }
        if (Double.isNaN(playedMs)) {
            playedMs = timelineMs;
            return;
        }
        int count = (int) ((timelineMs - playedMs) * RATE / 1000.0);
        if (count <= 0) return;
        short[] mixed = Mixer.mix(project, clips, timelineMs, count, RATE);
        byte[] bytes = new byte[mixed.length * 2];
        for (int i = 0; i < mixed.length; i++) {
            bytes[i * 2] = (byte) mixed[i];
            bytes[i * 2 + 1] = (byte) (mixed[i] >> 8);
        }
        line.write(bytes, 0, bytes.length);
        playedMs += count * 1000.0 / RATE;
    }

    void stop() {
        if (line != null) {
            line.stop();
            line.close();
            line = null;
        }
    }
}
