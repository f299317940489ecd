package com.prinolia.voice.audio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class VoiceDspTest {
    private static short[] tone(double hz, int amplitude, int offset) {
        short[] pcm = new short[480];
        for (int i = 0; i < pcm.length; i++) {
            pcm[i] = (short) (offset + amplitude * Math.sin(2 * Math.PI * hz * i / 48000));
        }
        return pcm;
    }

    private static double rms(short[] pcm) {
        double s = 0;
        for (short v : pcm) s += (double) v * v;
        return Math.sqrt(s / pcm.length);
    }

    @Test
    void highPassRemovesOffsetAndKeepsVoiceBand() {
        VoiceDsp dsp = new VoiceDsp(48000, 80.0);
        short[] pcm = null;
        for (int frame = 0; frame < 20; frame++) {
            pcm = tone(1000, 5000, 8000);
            dsp.highPass(pcm, pcm.length);
        }
        double mean = Arrays.stream(toInts(pcm)).average().orElse(0);
        assertTrue(Math.abs(mean) < 200, "offset left: " + mean);
        assertTrue(Math.abs(rms(pcm) - 5000 / Math.sqrt(2)) < 200, "1 kHz tone changed: " + rms(pcm));
    }

    @Test
    void gainRaisesQuietSpeechOnlyAndClips() {
        VoiceDsp dsp = new VoiceDsp(48000, 80.0);
        short[] noise = tone(300, 500, 0);
        dsp.gain(noise, noise.length, true, 0.1f);
        assertEquals(0f, dsp.gainDb(), "a frame that is not speech moves the gain");
        dsp.gain(new short[480], 480, true, 1f);
        assertEquals(0f, dsp.gainDb(), "silence moves the gain");

        for (int frame = 0; frame < 200; frame++) {
            short[] speech = tone(300, 200, 0);
            dsp.gain(speech, speech.length, true, 0.9f);
        }
        assertEquals(20f, dsp.gainDb(), 0.01f);
        short[] loud = tone(300, 30000, 0);
        dsp.gain(loud, loud.length, false, 0.9f);
        assertEquals(20f, dsp.gainDb(), 0.01f);
        assertEquals(Short.MAX_VALUE, Arrays.stream(toInts(loud)).max().getAsInt());
    }

    @Test
    void suppressorWithoutWebRtcPassesFramesThrough() {
        NoiseSuppressor suppressor = new NoiseSuppressor();
        short[] pcm = tone(300, 2000, 0);
        short[] before = pcm.clone();
        suppressor.process(pcm, pcm.length, 0);
        assertEquals("", suppressor.failure(), "level 0 starts WebRTC");
        suppressor.process(pcm, pcm.length, 2);
        if (!suppressor.failure().isEmpty()) {
            // The native library does not load here: the frame is left as it was and counts as speech.
            assertTrue(Arrays.equals(before, pcm));
            assertEquals(1f, suppressor.speechProbability());
            assertTrue(!suppressor.active());
        }
        suppressor.close();
    }

    private static int[] toInts(short[] pcm) {
        int[] out = new int[pcm.length];
        for (int i = 0; i < pcm.length; i++) out[i] = pcm[i];
        return out;
    }
}
