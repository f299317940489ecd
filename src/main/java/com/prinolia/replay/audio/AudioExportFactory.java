/*
 * Builds an export sample source: clips are collected from the project once, and each request
 * mixes them for the given frame end and sample count at the player's sample rate.
 */
package com.prinolia.replay.audio;

import com.prinolia.replay.archive2.Project;
import com.prinolia.replay.export.SampleSource;

public final class AudioExportFactory {

    private AudioExportFactory() {
    }

    public static SampleSource createExporter(Project project) throws Exception {
        Mixer.ClipSource clips = Mixer.collectClips(project);
        return new SampleSource() {
            @Override
            public short[] samples(double frameEndMs, int sampleCount) {
                return Mixer.mix(project, clips, frameEndMs, sampleCount, AudioPlayer.RATE);
            }
        };
    }
}
