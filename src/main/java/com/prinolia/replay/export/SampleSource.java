package com.prinolia.replay.export;

/** The export's audio: 16-bit samples, asked for frame by frame. */
public interface SampleSource {
    /** The {@code sampleCount} samples that end at {@code frameEndMs}. */
    short[] samples(double frameEndMs, int sampleCount);
}
