package com.prinolia.voice.audio;

import com.prinolia.util.AppDirs;

import dev.onvoid.webrtc.media.audio.CustomAudioSource;

import java.io.File;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Consumer;

import javax.sound.sampled.TargetDataLine;

/**
 * Captures the microphone on its own thread and delivers fixed-size PCM frames to a sink.
 *
 * <p>Each frame is high-pass filtered, noise suppressed, gain controlled and scaled by the
 * user's input gain, then gated by push-to-talk or voice activation. Level, transmitting
 * state and diagnostics are published through volatile fields read by other threads.
 */
public final class MicCapture {

    public static final int SAMPLE_RATE;
    public static final int FRAME_SAMPLES;
    public static final int FRAME_BYTES;

    private static final long FRAME_NANOS;
    private static final long HANGOVER_NANOS;
    private static final long STALL_NANOS;
    private static final int LATE_READ_MS;
    private static final long REOPEN_DELAY_NANOS;
    private static final int MAX_BACKLOG_FRAMES;
    private static final int LINE_BUFFER_BYTES;
    private static final int DUMP_SECONDS;

    /** Whether the raw and processed PCM dumps are enabled by system property. */
    private static boolean dumpEnabled() {
        String v = System.getProperty(decodeString(30678, 18782), "");
        return v.equals("1") || v.equalsIgnoreCase(decodeString(30669, 27693));
    }

    private final Consumer<byte[]> sink;
    private final Thread thread;

    private volatile boolean running = true;

    /** Whether the capture may hold the microphone at all; while false the line is closed. */
    private volatile boolean micAllowed;
    /** The selected microphone, or "" for the system default. */
    private volatile String deviceName = "";
    /** Noise suppression level, 0 to 2. */
    private volatile int noiseSuppression;

    private volatile float gain = 1f;
    private volatile boolean pushToTalkHeld;
    private volatile boolean voiceActivation;
    private volatile float thresholdDb = -40f;
    private volatile boolean muted;
    /** Whether frames are delivered to the sink at all. */
    private volatile boolean live;
    /** Level of the last processed frame in dB full-scale, for the meter. */
    private volatile float levelDb = -100f;
    private volatile boolean transmitting;
    private volatile boolean deviceOpen;
    private volatile String failure = "";

    /** Diagnostic counters reported by {@link #stats}. */
    private volatile int reads;
    private volatile int stalls;
    private volatile int reopens;
    private volatile int backlogDrops;
    /** Frames in which every sample was zero. */
    private volatile int zeroFrames;
    /** Frames identical, sample for sample, to the one before them. */
    private volatile int repeatFrames;
    /** Reads that returned something other than a whole frame. */
    private volatile int readErrors;
    private volatile long lastSampleNanos;
    /** Name of the device actually opened. */
    private volatile String openedName = "";
    /** Whether the configured device failed and the system default was opened instead. */
    private volatile boolean fallback;
    /** Level of the raw frame before processing, in dB full-scale. */
    private volatile int rawDb = decodeInt(26080, 3713815534773110523L);
    /** Largest absolute sample of the raw frame. */
    private volatile int rawPeak;
    /** Mean sample value of the raw frame. */
    private volatile int rawMean;
    /** Gain applied by the DSP's gain control to the last frame, in dB. */
    private volatile float agcGainDb;
    /** Speech probability the suppressor reported for the last frame. */
    private volatile float speechProbability = 1f;
    /** Whether the noise suppressor is active. */
    private volatile boolean noiseActive;
    /** Why the noise suppressor failed, or "" if it did not. */
    private volatile String noiseFailure = "";
    /** Reads that came later than the late-read threshold after the previous one. */
    private volatile int lateReads;
    /** Largest gap between reads since the last {@link #stats} call, in milliseconds. */
    private volatile int maxReadGapMs;
    /** Time of the previous successful read, or 0 right after a line opens. */
    private long lastReadNanos;

    private static final String[] scrambledStrings;
    private static final String[] stringCache;
    private static final long[] scrambledInts;
    private static final Integer[] intCache;
    private static final long[] scrambledLongs;
    private static final Long[] longCache;

    static {
        try {
            // Unscrambles the string table: each of the two data strings holds chunks whose
            // length is stored in the character before them.
            String[] table = new String[33];
            int count = 0;
            String data = "";
            int dataLength = data.length();
            char chunkLength = '\u0006';
            int key = 82;
            boolean secondPart = false;
            int pos = -1;
            while (true) {
                pos++;
                char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
                int j = 0;
                do {
                    int mask;
                    switch (j % 7) {
                        case 0:
                            mask = 60;
                            break;
                        case 1:
                            mask = 88;
                            break;
                        case 2:
                            mask = 111;
                            break;
                        case 3:
                            mask = 109;
                            break;
                        case 4:
                            mask = 27;
                            break;
                        case 5:
                            mask = 119;
                            break;
                        default:
                            mask = 28;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (key ^ mask));
                    j++;
                } while (j < chars.length);
                table[count++] = new String(chars).intern();
                pos += chunkLength;
                if (pos < dataLength) {
                    chunkLength = data.charAt(pos);
                    continue;
                }
                if (secondPart) {
                    break;
                }
                data = "";
                dataLength = data.length();
                chunkLength = '\u0002';
                pos = -1;
                key = 127;
                secondPart = true;
            }
            scrambledStrings = table;
            stringCache = new String[33];

            // Unscrambles the int table from big-endian 8-byte blocks.
            long[] ints = new long[29];
            count = 0;
            data = "";
            dataLength = data.length();
            pos = 0;
            secondPart = false;
            while (true) {
                byte[] bytes = data.substring(pos, pos + 8).getBytes("");
                pos += 8;
                ints[count++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
                        | (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
                        | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ 2904439810421777792L;
                if (pos < dataLength) {
                    continue;
                }
                if (secondPart) {
                    break;
                }
                data = "";
                dataLength = data.length();
                pos = 0;
                secondPart = true;
            }
            scrambledInts = ints;
            intCache = new Integer[29];
            LINE_BUFFER_BYTES = decodeInt(16619, 6999966798397776878L);
            LATE_READ_MS = decodeInt(29446, 7654856374806450176L);
            FRAME_SAMPLES = decodeInt(12469, 3093954482045309856L);
            FRAME_BYTES = decodeInt(9935, 4707287320087217605L);
            DUMP_SECONDS = decodeInt(29446, 7654856374806450176L);
            SAMPLE_RATE = decodeInt(28315, 2144118089060191637L);
            MAX_BACKLOG_FRAMES = decodeInt(31102, 8009847518660401791L);

            // Unscrambles the long table the same way.
            long[] longs = new long[15];
            count = 0;
            data = "";
            dataLength = data.length();
            pos = 0;
            secondPart = false;
            while (true) {
                byte[] bytes = data.substring(pos, pos + 8).getBytes("");
                pos += 8;
                longs[count++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
                        | (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
                        | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ 5759178007710547017L;
                if (pos < dataLength) {
                    continue;
                }
                if (secondPart) {
                    break;
                }
                data = "";
                dataLength = data.length();
                pos = 0;
                secondPart = true;
            }
            scrambledLongs = longs;
            longCache = new Long[15];
            FRAME_NANOS = decodeLong(21799, 7463528867165201086L);
            STALL_NANOS = decodeLong(18400, 3417373104922488955L);
            REOPEN_DELAY_NANOS = decodeLong(17087, 2662407097286358313L);
            HANGOVER_NANOS = decodeLong(5116, 8101930737158890601L);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public MicCapture(CustomAudioSource source, String deviceName, int noiseSuppression, boolean open) {
        this(frame -> source.pushAudio(frame, decodeInt(6289, 3752953102137326477L),
                        decodeInt(28757, 362185342574367564L), 1, decodeInt(24700, 4899410127636726643L)),
                deviceName, noiseSuppression, open);
    }

    MicCapture(Consumer<byte[]> sink, String deviceName, int noiseSuppression,
               boolean open) {
        this.sink = sink;
        this.deviceName = deviceName == null ? "" : deviceName;
        this.noiseSuppression = noiseSuppression;
        this.micAllowed = open;
        this.thread = new Thread(this::run, decodeString(30659, -3572));
        this.thread.setDaemon(true);
        this.thread.setPriority(decodeInt(11128, 6239123835242498156L));
        this.thread.start();
    }

    /** Switches to another microphone; the line is reopened on the loop's next pass. */
    public void setDevice(String device) {
        String name = device == null ? "" : device;
        if (!Objects.equals(name, deviceName)) {
            deviceName = name;
            reopen = true;
        }
    }

    public void setNoiseSuppression(int level) {
        noiseSuppression = Math.max(0, Math.min(2, level));
    }
    public void setGain(float gain) { this.gain = Math.max(0f, Math.min(4f, gain)); }
    public void setPushToTalkHeld(boolean held) { this.pushToTalkHeld = held; }
    public void setVoiceActivation(boolean voice) { this.voiceActivation = voice; }
    public void setThresholdDb(float db) { this.thresholdDb = db; }
    public void setMuted(boolean muted) { this.muted = muted; }
    /** Whether frames are sent to the sink at all. */
    public void setLive(boolean live) { this.live = live; }
    /** Whether the microphone may be held; when false the line is closed. */
    public void setMicAllowed(boolean allowed) { this.micAllowed = allowed; }

    public float levelDb() { return levelDb; }
    public boolean transmitting() { return transmitting; }
    public boolean deviceOpen() { return deviceOpen; }
    public String failure() { return failure; }

    /** Diagnostics snapshot; resets the largest read gap. */
    public String stats() {
        long silent = lastSampleNanos == 0L
                ? decodeLong(24555, 4821636308606642294L)
                : (System.nanoTime() - lastSampleNanos) / decodeLong(17538, 8177320457929224982L);
        int gap = maxReadGapMs;
        maxReadGapMs = 0;
        int r = reads, s = stalls, re = reopens, bl = backlogDrops, z = zeroFrames, rp = repeatFrames, ex = readErrors;
        int late = lateReads, db = rawDb, peak = rawPeak, mean = rawMean;
        String gain = String.format(decodeString(30663, -9941), agcGainDb),
                nsi = NoiseSuppressor.levelName(noiseSuppression);
        boolean on = noiseActive;
        String vad = String.format(decodeString(30711, -15730), speechProbability),
                held = noiseFailure.isEmpty() ? "" : decodeString(30684, 26251) + noiseFailure,
                open = openedName, want = deviceName;
        boolean fb = fallback;
        return decodeString(30670, -15294) + r + decodeString(30665, -4458) + s
                + decodeString(30662, -19817) + re + decodeString(30683, 4776) + bl
                + decodeString(30679, -11280) + z + decodeString(30667, -8310) + rp
                + decodeString(30656, 3418) + ex
                + decodeString(30677, -26092) + silent + decodeString(30671, -23016) + late
                + decodeString(30672, -528) + gap + decodeString(30682, 12552) + db
                + decodeString(30687, 29101) + peak + decodeString(30661, 5052) + mean
                + decodeString(30673, 4391) + gain + decodeString(30658, 31550) + nsi
                + decodeString(30657, 25033) + on + decodeString(30681, -15646) + vad + held
                + decodeString(30675, 10325) + open + decodeString(30674, 2510) + want
                + decodeString(30676, 25201) + fb;
    }

    public void stop() {
        running = false;
        live = false;
        thread.interrupt();
        if (Thread.currentThread() != thread) {
            // Wait for the capture thread to close the line.
            try { thread.join(decodeLong(445, 8998436614135690787L)); } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Set to ask the loop to (re)open the line. */
    private volatile boolean reopen = true;

    private void run() {
        VoiceDsp dsp = new VoiceDsp(decodeInt(6868, 6305468870978304468L), 80.0);
        NoiseSuppressor suppressor = new NoiseSuppressor();
        short[] pcm = new short[decodeInt(5759, 1599255811623187826L)];
        short[] previous = new short[decodeInt(24700, 4899410127636726643L)];
        byte[] raw = new byte[decodeInt(4213, 7661757584611373943L)];
        byte[] frame = new byte[decodeInt(17852, 5079849441443325620L)];
        byte[] silence = new byte[decodeInt(17852, 5079849441443325620L)];
        TargetDataLine line = null;
        long lastOpenAttempt = 0;
        long lastVoiceNanos = 0;
        long nextSend = System.nanoTime();

        // Optional taps: one before and one after processing.
        PcmDump dumpIn = null;
        PcmDump dumpOut = null;
        if (dumpEnabled()) {
            String tag = String.valueOf(System.currentTimeMillis());
            dumpIn = PcmDump.open(new File(AppDirs.getDataDir(),
                            decodeString(30686, 10410) + tag + decodeString(30660, 28867)),
                    decodeInt(28757, 362185342574367564L), decodeInt(15552, 5939366539637252049L));
            dumpOut = PcmDump.open(new File(AppDirs.getDataDir(),
                            decodeString(30680, 31864) + tag + decodeString(30668, 25436)),
                    decodeInt(28757, 362185342574367564L), decodeInt(19931, 1027099667999370962L));
        }

        try {
            while (running) {
                if (!micAllowed) {
                    if (line != null) {
                        closeLine(line);
                        line = null;
                    }
                    lastOpenAttempt = 0;
                    nextSend = idle(silence, nextSend);
                    continue;
                }
                if (reopen || line == null) {
                    long now = System.nanoTime();
                    if (line != null) {
                        closeLine(line);
                        line = null;
                        reopens++;
                    }
                    // Attempts are spaced by the reopen delay.
                    if (now >= lastOpenAttempt) {
                        reopen = false;
                        line = openLine();
                        lastOpenAttempt = now + decodeLong(6, 8340367360938194838L);
                        lastSampleNanos = now; // start the stall clock for this line
                        lastReadNanos = 0; // the first read on a new line is not counted as late
                    }
                }

                if (line == null) {
                    nextSend = idle(silence, nextSend);
                    continue;
                }

                int available = line.available();
                if (available < decodeInt(17852, 5079849441443325620L)) {
                    if (System.nanoTime() - lastSampleNanos > decodeLong(31565, 3367230370663320785L)) {
                        // No frame for too long: count a stall and reopen the line.
                        stalls++;
                        reopen = true;
                        lastOpenAttempt = 0;
                        continue;
                    }
                    LockSupport.parkNanos(decodeLong(23441, 5118579103933950990L));
                    continue;
                }

                // Drop frames while the line holds more than the backlog limit, so the uplink
                // catches up instead of trailing behind.
                while (available > decodeInt(24205, 175514280264973717L)) {
                    int dropped = line.read(raw, 0, decodeInt(17852, 5079849441443325620L));
                    if (dropped <= 0) break;
                    available -= dropped;
                    backlogDrops++;
                }
                int read = line.read(raw, 0, decodeInt(17852, 5079849441443325620L));
                if (read != decodeInt(17852, 5079849441443325620L)) {
                    readErrors++;
                    if (read <= 0) reopen = true;
                    continue;
                }
                lastSampleNanos = System.nanoTime();
                if (lastReadNanos != 0) {
                    int gapMs = (int) ((lastSampleNanos - lastReadNanos) / decodeLong(9902, 4267938096377860412L));
                    if (gapMs > maxReadGapMs) maxReadGapMs = gapMs;
                    if (gapMs > decodeInt(19931, 1027099667999370962L)) lateReads++;
                }
                lastReadNanos = lastSampleNanos;
                reads++;

                boolean seen = false;
                long sumSquares = 0;
                long sum = 0;
                int peakMagnitude = 0;
                for (int i = 0; i < decodeInt(24700, 4899410127636726643L); i++) {
                    short sample = (short) ((raw[i * 2 + 1] << decodeInt(11524, 4583607702835383830L))
                            | (raw[i * 2] & decodeInt(26788, 592739603203427255L)));
                    pcm[i] = sample;
                    if (sample != 0) seen = true;
                    sumSquares += (long) sample * sample;
                    sum += sample;
                    if (Math.abs(sample) > peakMagnitude) peakMagnitude = Math.abs(sample);
                }
                if (!seen) zeroFrames++;
                if (Arrays.equals(pcm, previous)) repeatFrames++;
                System.arraycopy(pcm, 0, previous, 0, decodeInt(24700, 4899410127636726643L));
                double rms = Math.sqrt(sumSquares / 480.0);
                rawDb = rms < 1.0
                        ? decodeInt(11214, 3737689102836975838L)
                        : (int) Math.round(20.0 * Math.log10(rms / 32768.0));
                rawPeak = peakMagnitude;
                rawMean = (int) (sum / decodeLong(24300, 4617729782648727935L));
                if (dumpIn != null) dumpIn.write(raw, decodeInt(17852, 5079849441443325620L));

                dsp.highPass(pcm, decodeInt(24700, 4899410127636726643L));
                // Denoise, then control gain, so the gate and meter below see the cleaned audio.
                suppressor.process(pcm, decodeInt(24700, 4899410127636726643L), noiseSuppression);
                dsp.gain(pcm, decodeInt(24700, 4899410127636726643L), true, suppressor.speechProbability());
                agcGainDb = dsp.gainDb();
                speechProbability = suppressor.speechProbability();
                noiseActive = suppressor.active();
                noiseFailure = suppressor.failure();
                for (int i = 0; i < decodeInt(24700, 4899410127636726643L); i++) {
                    frame[i * 2] = (byte) pcm[i];
                    frame[i * 2 + 1] = (byte) (pcm[i] >> decodeInt(18128, 2032394499717408219L));
                }
                applyGain(frame, gain);
                if (dumpOut != null) dumpOut.write(frame, decodeInt(17852, 5079849441443325620L));

                float level = measureDb(frame);
                levelDb = level;

                long now = System.nanoTime();
                boolean open;
                if (voiceActivation) {
                    // Voice keeps the gate open for the hangover time after the last loud frame.
                    if (level >= thresholdDb) {
                        lastVoiceNanos = now + decodeLong(28133, 1680525725945551474L);
                    }
                    open = now < lastVoiceNanos;
                } else {
                    open = pushToTalkHeld;
                }
                boolean send = open && !muted && live && micAllowed;
                transmitting = send;
                if (live && running) {
                    sink.accept(send ? frame : silence);
                }
                nextSend = now + decodeLong(20290, 3650482426803157203L);
            }
        } catch (Throwable t) {
            // Carry the exception class with the message.
            failure = t.getClass().getSimpleName() + decodeString(30685, 20954) + t.getMessage();
        } finally {
            transmitting = false;
            suppressor.close();
            if (dumpIn != null) dumpIn.close();
            if (dumpOut != null) dumpOut.close();
            if (line != null) closeLine(line);
        }
    }

    /**
     * Runs one pass without a usable line: sends silence on schedule while live, otherwise
     * sleeps. Returns the next send time.
     */
    private long idle(byte[] silence, long lastSend) {
        transmitting = false;
        levelDb = -100f;
        if (live) {
            pushSilence(silence, lastSend);
        } else {
            LockSupport.parkNanos(decodeLong(21677, 8269612983815758647L));
        }
        return Math.max(lastSend + decodeLong(20290, 3650482426803157203L), System.nanoTime());
    }

    /** Sends one silent frame once the given time is reached. */
    private void pushSilence(byte[] frame, long now) {
        long wait = now - System.nanoTime();
        if (wait > 0) LockSupport.parkNanos(wait);
        if (!running) return;
        try {
            sink.accept(frame);
        } catch (Throwable ignored) {
            // Errors from the sink are ignored while idling.
        }
    }

    private TargetDataLine openLine() {
        String wanted = deviceName;
        TargetDataLine line = null;
        fallback = false;
        try {
            line = CaptureDevices.open(wanted, decodeInt(8666, 8592649322247832269L));
        } catch (Throwable t) {
            // With no device configured there is nothing to fall back from.
            if (wanted.isEmpty()) {
                failure = t.getClass().getSimpleName() + decodeString(30664, -389) + t.getMessage();
                deviceOpen = false;
                return null;
            }
        }
        if (line == null) {
            // The configured device could not be opened: use the system default instead.
            fallback = true;
            try {
                line = CaptureDevices.open("", decodeInt(20242, 644387360947481608L));
            } catch (Throwable again) {
                failure = again.getClass().getSimpleName() + decodeString(30664, -389) + again.getMessage();
                deviceOpen = false;
                return null;
            }
        }
        try {
            line.start();
            openedName = fallback ? decodeString(30666, 23458)
                    : wanted.isEmpty() ? decodeString(30666, 23458) : wanted;
            failure = "";
            deviceOpen = true;
            return line;
        } catch (Throwable t) {
            closeLine(line);
            failure = t.getClass().getSimpleName() + decodeString(30664, -389) + t.getMessage();
            deviceOpen = false;
            return null;
        }
    }

    private void closeLine(TargetDataLine line) {
        deviceOpen = false;
        try {
            line.stop();
            line.flush();
            line.close();
        } catch (Throwable ignored) {
            // Closing a line is best-effort.
        }
    }

    /** Applies a gain multiplier in place with hard clipping. */
    static void applyGain(byte[] frame, float gain) {
        if (gain == 1f) {
            return;
        }
        int samples = frame.length / 2;
        for (int i = 0; i < samples; i++) {
            short sample = (short) ((frame[i * 2 + 1] << decodeInt(18128, 2032394499717408219L))
                    | (frame[i * 2] & decodeInt(20557, 4128888489366369115L)));
            int scaled = Math.round(sample * gain);
            if (scaled > decodeInt(5239, 4096124026570831731L)) scaled = decodeInt(15144, 6640498821643524139L);
            else if (scaled < decodeInt(3488, 7886505565606112935L)) scaled = decodeInt(21546, 4663870230352377638L);
            frame[i * 2] = (byte) scaled;
            frame[i * 2 + 1] = (byte) (scaled >> decodeInt(18128, 2032394499717408219L));
        }
    }

    /** RMS level of a frame in dB full-scale. */
    static float measureDb(byte[] frame) {
        int samples = frame.length / 2;
        if (samples == 0) {
            return -100f;
        }
        long sumSquares = 0;
        for (int i = 0; i < samples; i++) {
            short sample = (short) ((frame[i * 2 + 1] << decodeInt(18128, 2032394499717408219L))
                    | (frame[i * 2] & decodeInt(20557, 4128888489366369115L)));
            sumSquares += (long) sample * sample;
        }
        double rms = Math.sqrt((double) sumSquares / samples);
        if (rms < 1) {
            return -100f;
        }
        return (float) (20 * Math.log10(rms / 32768));
    }

    /** Returns an entry of the string table, unscrambling it on first use. */
    private static String decodeString(int id, int salt) {
        int index = (id ^ 0x77d7) & 0xffff;
        if (stringCache[index] == null) {
            char[] chars = scrambledStrings[index].toCharArray();
            int offset;
            switch (chars[0] & 0xff) {
                case 0: offset = 150; break;
                case 1: offset = 144; break;
                case 2: offset = 74; break;
                case 3: offset = 173; break;
                case 4: offset = 185; break;
                case 5: offset = 172; break;
                case 6: offset = 214; break;
                case 7: offset = 93; break;
                case 8: offset = 13; break;
                case 9: offset = 21; break;
                case 10: offset = 147; break;
                case 11: offset = 228; break;
                case 12: offset = 17; break;
                case 13: offset = 254; break;
                case 14: offset = 124; break;
                case 15: offset = 246; break;
                case 16: offset = 146; break;
                case 17: offset = 62; break;
                case 18: offset = 153; break;
                case 19: offset = 202; break;
                case 20: offset = 66; break;
                case 21: offset = 9; break;
                case 22: offset = 46; break;
                case 23: offset = 223; break;
                case 24: offset = 94; break;
                case 25: offset = 169; break;
                case 26: offset = 50; break;
                case 27: offset = 237; break;
                case 28: offset = 126; break;
                case 29: offset = 247; break;
                case 30: offset = 219; break;
                case 31: offset = 70; break;
                case 32: offset = 8; break;
                case 33: offset = 165; break;
                case 34: offset = 86; break;
                case 35: offset = 114; break;
                case 36: offset = 164; break;
                case 37: offset = 120; break;
                case 38: offset = 141; break;
                case 39: offset = 186; break;
                case 40: offset = 181; break;
                case 41: offset = 22; break;
                case 42: offset = 112; break;
                case 43: offset = 95; break;
                case 44: offset = 26; break;
                case 45: offset = 91; break;
                case 46: offset = 88; break;
                case 47: offset = 143; break;
                case 48: offset = 195; break;
                case 49: offset = 45; break;
                case 50: offset = 64; break;
                case 51: offset = 5; break;
                case 52: offset = 32; break;
                case 53: offset = 212; break;
                case 54: offset = 61; break;
                case 55: offset = 253; break;
                case 56: offset = 2; break;
                case 57: offset = 155; break;
                case 58: offset = 227; break;
                case 59: offset = 174; break;
                case 60: offset = 145; break;
                case 61: offset = 12; break;
                case 62: offset = 125; break;
                case 63: offset = 221; break;
                case 64: offset = 96; break;
                case 65: offset = 218; break;
                case 66: offset = 192; break;
                case 67: offset = 28; break;
                case 68: offset = 217; break;
                case 69: offset = 41; break;
                case 70: offset = 18; break;
                case 71: offset = 40; break;
                case 72: offset = 196; break;
                case 73: offset = 30; break;
                case 74: offset = 197; break;
                case 75: offset = 255; break;
                case 76: offset = 7; break;
                case 77: offset = 226; break;
                case 78: offset = 189; break;
                case 79: offset = 105; break;
                case 80: offset = 37; break;
                case 81: offset = 81; break;
                case 82: offset = 14; break;
                case 83: offset = 117; break;
                case 84: offset = 224; break;
                case 85: offset = 129; break;
                case 86: offset = 20; break;
                case 87: offset = 122; break;
                case 88: offset = 194; break;
                case 89: offset = 225; break;
                case 90: offset = 99; break;
                case 91: offset = 251; break;
                case 92: offset = 168; break;
                case 93: offset = 131; break;
                case 94: offset = 222; break;
                case 95: offset = 60; break;
                case 96: offset = 240; break;
                case 97: offset = 213; break;
                case 98: offset = 177; break;
                case 99: offset = 47; break;
                case 100: offset = 100; break;
                case 101: offset = 1; break;
                case 102: offset = 182; break;
                case 103: offset = 229; break;
                case 104: offset = 79; break;
                case 105: offset = 3; break;
                case 106: offset = 233; break;
                case 107: offset = 201; break;
                case 108: offset = 10; break;
                case 109: offset = 16; break;
                case 110: offset = 210; break;
                case 111: offset = 89; break;
                case 112: offset = 103; break;
                case 113: offset = 0; break;
                case 114: offset = 133; break;
                case 115: offset = 48; break;
                case 116: offset = 178; break;
                case 117: offset = 59; break;
                case 118: offset = 110; break;
                case 119: offset = 57; break;
                case 120: offset = 206; break;
                case 121: offset = 24; break;
                case 122: offset = 38; break;
                case 123: offset = 244; break;
                case 124: offset = 152; break;
                case 125: offset = 149; break;
                case 126: offset = 63; break;
                case 127: offset = 39; break;
                case 128: offset = 109; break;
                case 129: offset = 42; break;
                case 130: offset = 241; break;
                case 131: offset = 249; break;
                case 132: offset = 90; break;
                case 133: offset = 80; break;
                case 134: offset = 67; break;
                case 135: offset = 53; break;
                case 136: offset = 72; break;
                case 137: offset = 132; break;
                case 138: offset = 203; break;
                case 139: offset = 119; break;
                case 140: offset = 163; break;
                case 141: offset = 11; break;
                case 142: offset = 34; break;
                case 143: offset = 230; break;
                case 144: offset = 73; break;
                case 145: offset = 65; break;
                case 146: offset = 215; break;
                case 147: offset = 216; break;
                case 148: offset = 204; break;
                case 149: offset = 248; break;
                case 150: offset = 154; break;
                case 151: offset = 92; break;
                case 152: offset = 136; break;
                case 153: offset = 200; break;
                case 154: offset = 98; break;
                case 155: offset = 208; break;
                case 156: offset = 179; break;
                case 157: offset = 102; break;
                case 158: offset = 184; break;
                case 159: offset = 190; break;
                case 160: offset = 142; break;
                case 161: offset = 113; break;
                case 162: offset = 137; break;
                case 163: offset = 87; break;
                case 164: offset = 31; break;
                case 165: offset = 127; break;
                case 166: offset = 25; break;
                case 167: offset = 71; break;
                case 168: offset = 158; break;
                case 169: offset = 27; break;
                case 170: offset = 68; break;
                case 171: offset = 235; break;
                case 172: offset = 130; break;
                case 173: offset = 104; break;
                case 174: offset = 108; break;
                case 175: offset = 115; break;
                case 176: offset = 44; break;
                case 177: offset = 52; break;
                case 178: offset = 156; break;
                case 179: offset = 191; break;
                case 180: offset = 207; break;
                case 181: offset = 250; break;
                case 182: offset = 75; break;
                case 183: offset = 123; break;
                case 184: offset = 234; break;
                case 185: offset = 238; break;
                case 186: offset = 135; break;
                case 187: offset = 111; break;
                case 188: offset = 58; break;
                case 189: offset = 69; break;
                case 190: offset = 167; break;
                case 191: offset = 82; break;
                case 192: offset = 4; break;
                case 193: offset = 205; break;
                case 194: offset = 188; break;
                case 195: offset = 231; break;
                case 196: offset = 180; break;
                case 197: offset = 139; break;
                case 198: offset = 198; break;
                case 199: offset = 175; break;
                case 200: offset = 232; break;
                case 201: offset = 33; break;
                case 202: offset = 107; break;
                case 203: offset = 161; break;
                case 204: offset = 23; break;
                case 205: offset = 78; break;
                case 206: offset = 43; break;
                case 207: offset = 193; break;
                case 208: offset = 84; break;
                case 209: offset = 211; break;
                case 210: offset = 138; break;
                case 211: offset = 183; break;
                case 212: offset = 243; break;
                case 213: offset = 220; break;
                case 214: offset = 166; break;
                case 215: offset = 252; break;
                case 216: offset = 162; break;
                case 217: offset = 56; break;
                case 218: offset = 160; break;
                case 219: offset = 51; break;
                case 220: offset = 36; break;
                case 221: offset = 49; break;
                case 222: offset = 176; break;
                case 223: offset = 236; break;
                case 224: offset = 118; break;
                case 225: offset = 199; break;
                case 226: offset = 121; break;
                case 227: offset = 76; break;
                case 228: offset = 55; break;
                case 229: offset = 97; break;
                case 230: offset = 134; break;
                case 231: offset = 140; break;
                case 232: offset = 85; break;
                case 233: offset = 242; break;
                case 234: offset = 15; break;
                case 235: offset = 128; break;
                case 236: offset = 6; break;
                case 237: offset = 101; break;
                case 238: offset = 106; break;
                case 239: offset = 209; break;
                case 240: offset = 157; break;
                case 241: offset = 171; break;
                case 242: offset = 54; break;
                case 243: offset = 35; break;
                case 244: offset = 29; break;
                case 245: offset = 77; break;
                case 246: offset = 159; break;
                case 247: offset = 83; break;
                case 248: offset = 151; break;
                case 249: offset = 245; break;
                case 250: offset = 170; break;
                case 251: offset = 19; break;
                case 252: offset = 148; break;
                case 253: offset = 116; break;
                case 254: offset = 187; break;
                default: offset = 239; break;
            }
            int evenKey = (salt & 0xff) - offset;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((salt & 0xffff) >>> 8) - offset;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            stringCache[index] = new String(chars).intern();
        }
        return stringCache[index];
    }

    /** Returns an entry of the int table, unscrambling it on first use. */
    private static int decodeInt(int id, long salt) {
        int index = id ^ (int) (salt & 0x7fffL) ^ 0x6300;
        if (intCache[index] == null) {
            intCache[index] = (int) (scrambledInts[index] ^ salt);
        }
        return intCache[index];
    }

    /** Returns an entry of the long table, unscrambling it on first use. */
    private static long decodeLong(int id, long salt) {
        int index = (id ^ (int) salt ^ 0x3797) & 0x7fff;
        if (longCache[index] == null) {
            longCache[index] = scrambledLongs[index] ^ salt;
        }
        return longCache[index];
    }

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
