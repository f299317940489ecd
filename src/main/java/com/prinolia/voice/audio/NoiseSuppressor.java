package com.prinolia.voice.audio;

import dev.onvoid.webrtc.media.audio.AudioProcessing;
import dev.onvoid.webrtc.media.audio.AudioProcessingConfig;
import dev.onvoid.webrtc.media.audio.AudioProcessingStreamConfig;
import dev.onvoid.webrtc.media.audio.VoiceActivityDetector;

/**
 * WebRTC's noise suppression and voice activity detection over 10 ms mono frames. It starts on the
 * first frame that asks for suppression; if WebRTC cannot be started (its native library does not
 * load) the reason is kept, frames pass through untouched and every frame counts as speech.
 */
public final class NoiseSuppressor {

    private AudioProcessing processing;
    private VoiceActivityDetector detector;
    private AudioProcessingStreamConfig stream;
    private int level = -1;
    private float speechProbability = 1f;
    private String failure = "";
    private byte[] in = new byte[0];
    private byte[] out = new byte[0];

    /** Name of a suppression level for diagnostics: 0 off, 1 moderate, 2 high. */
    public static String levelName(int level) {
        switch (level) {
            case 0: return "off";
            case 1: return "moderate";
            default: return "high";
        }
    }

    /** Suppresses noise in the first {@code count} samples at {@code level} (0 turns it off). */
    public void process(short[] pcm, int count, int level) {
        if (level <= 0 || !failure.isEmpty()) {
            speechProbability = 1f;
            return;
        }
        try {
            start(count * 100);
            configure(level);
            if (in.length != count * 2) {
                in = new byte[count * 2];
                out = new byte[count * 2];
            }
            for (int i = 0; i < count; i++) {
                in[i * 2] = (byte) pcm[i];
                in[i * 2 + 1] = (byte) (pcm[i] >> 8);
            }
            detector.process(in, count, stream.sampleRate);
            speechProbability = detector.getLastVoiceProbability();
            processing.processStream(in, stream, stream, out);
            for (int i = 0; i < count; i++) {
                pcm[i] = (short) ((out[i * 2 + 1] << 8) | (out[i * 2] & 0xff));
            }
        } catch (Throwable t) {
            failure = t.getClass().getSimpleName() + ": " + t.getMessage();
            speechProbability = 1f;
            close();
        }
    }

    private void start(int sampleRate) {
        if (processing == null) {
            stream = new AudioProcessingStreamConfig(sampleRate, 1);
            processing = new AudioProcessing();
            detector = new VoiceActivityDetector();
        }
    }

    private void configure(int wanted) {
        if (wanted == level) {
            return;
        }
        AudioProcessingConfig config = new AudioProcessingConfig();
        config.noiseSuppression.enabled = true;
        config.noiseSuppression.level = wanted == 1
                ? AudioProcessingConfig.NoiseSuppression.Level.MODERATE
                : AudioProcessingConfig.NoiseSuppression.Level.HIGH;
        processing.applyConfig(config);
        level = wanted;
    }

    /** Probability that the last frame held speech; 1 while suppression is off or failed. */
    public float speechProbability() {
        return speechProbability;
    }

    /** Whether WebRTC is running. */
    public boolean active() {
        return processing != null;
    }

    /** Why WebRTC could not run, or "" if it did not fail. */
    public String failure() {
        return failure;
    }

    public void close() {
        try {
            if (processing != null) processing.dispose();
            if (detector != null) detector.dispose();
        } catch (Throwable ignored) {
            // Releasing the native objects is best effort.
        }
        processing = null;
        detector = null;
        level = -1;
    }
}
