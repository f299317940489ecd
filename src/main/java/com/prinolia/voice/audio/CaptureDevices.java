package com.prinolia.voice.audio;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;

/** Opens microphones as 16-bit little-endian mono lines. */
public final class CaptureDevices {

    private CaptureDevices() {}

    /**
     * Opens the microphone called {@code name}, or the system default for "". Returns null when no
     * device of that name can capture; throws when the default cannot be opened.
     */
    public static TargetDataLine open(String name, int sampleRate) throws LineUnavailableException {
        AudioFormat format = new AudioFormat(sampleRate, 16, 1, true, false);
        DataLine.Info info = new DataLine.Info(TargetDataLine.class, format);
        TargetDataLine line;
        if (name == null || name.isEmpty()) {
            line = (TargetDataLine) AudioSystem.getLine(info);
        } else {
            line = null;
            for (Mixer.Info mixerInfo : AudioSystem.getMixerInfo()) {
                Mixer mixer = AudioSystem.getMixer(mixerInfo);
                if (mixerInfo.getName().equals(name) && mixer.isLineSupported(info)) {
                    line = (TargetDataLine) mixer.getLine(info);
                    break;
                }
            }
            if (line == null) {
                return null;
            }
        }
        line.open(format);
        return line;
    }
}
