package com.prinolia.voice.audio;

/**
 * The microphone's own filters, run on each frame in place: a first-order high-pass that removes
 * rumble and DC offset, and an automatic gain control that moves a frame's speech towards a target
 * level. Both keep their state from one frame to the next.
 */
public final class VoiceDsp {

    /** Level the gain control aims speech at, in dB full-scale. */
    private static final double TARGET_DB = -20.0;
    private static final double MAX_GAIN_DB = 20.0;
    private static final double MIN_GAIN_DB = -10.0;
    /** Largest change of the gain per frame, in dB. */
    private static final double STEP_DB = 0.5;
    /** Frames quieter than this are not speech and leave the gain as it is. */
    private static final double SILENCE_DB = -60.0;
    /** Speech probability from which a frame counts as speech. */
    private static final float SPEECH = 0.5f;

    private final double alpha;
    private double lastIn;
    private double lastOut;
    private double gainDb;

    public VoiceDsp(int sampleRate, double cutoffHz) {
        double rc = 1.0 / (2 * Math.PI * cutoffHz);
        double dt = 1.0 / sampleRate;
        this.alpha = rc / (rc + dt);
    }

    /** High-pass filters the first {@code count} samples. */
    public void highPass(short[] pcm, int count) {
        for (int i = 0; i < count; i++) {
            double in = pcm[i];
            lastOut = alpha * (lastOut + in - lastIn);
            lastIn = in;
            pcm[i] = clip(lastOut);
        }
    }

    /**
     * Applies the gain control to the first {@code count} samples. With {@code adapt} set, a frame
     * that is speech (by level and {@code speechProbability}) moves the gain a step towards the target.
     */
    public void gain(short[] pcm, int count, boolean adapt, float speechProbability) {
        if (count <= 0) {
            return;
        }
        if (adapt && speechProbability >= SPEECH) {
            double frameDb = levelDb(pcm, count);
            if (frameDb > SILENCE_DB) {
                double wanted = Math.max(MIN_GAIN_DB, Math.min(MAX_GAIN_DB, TARGET_DB - frameDb));
                gainDb += Math.max(-STEP_DB, Math.min(STEP_DB, wanted - gainDb));
            }
        }
        if (gainDb == 0.0) {
            return;
        }
        double factor = Math.pow(10, gainDb / 20);
        for (int i = 0; i < count; i++) {
            pcm[i] = clip(pcm[i] * factor);
        }
    }

    /** The gain now applied, in dB. */
    public float gainDb() {
        return (float) gainDb;
    }

    private static double levelDb(short[] pcm, int count) {
        double sum = 0;
        for (int i = 0; i < count; i++) {
            sum += (double) pcm[i] * pcm[i];
        }
        double rms = Math.sqrt(sum / count);
        return rms < 1 ? -100.0 : 20 * Math.log10(rms / 32768);
    }

    private static short clip(double value) {
        long v = Math.round(value);
        return (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v));
    }
}
