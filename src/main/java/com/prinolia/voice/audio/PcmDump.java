package com.prinolia.voice.audio;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A WAV file of 16-bit mono PCM, for listening to what the microphone chain hears. It holds at most
 * the given number of seconds; later frames are dropped. The header's sizes are written on close.
 */
public final class PcmDump {

    private static final int HEADER_BYTES = 44;

    private final RandomAccessFile file;
    private final int sampleRate;
    private final long limit;
    private long written;

    private PcmDump(RandomAccessFile file, int sampleRate, int seconds) {
        this.file = file;
        this.sampleRate = sampleRate;
        this.limit = (long) sampleRate * 2 * seconds;
    }

    /** Creates the file, or returns null if it cannot be written. */
    public static PcmDump open(File target, int sampleRate, int seconds) {
        try {
            File parent = target.getParentFile();
            if (parent != null) parent.mkdirs();
            RandomAccessFile file = new RandomAccessFile(target, "rw");
            file.setLength(0);
            PcmDump dump = new PcmDump(file, sampleRate, seconds);
            dump.writeHeader();
            return dump;
        } catch (IOException e) {
            return null;
        }
    }

    /** Appends the first {@code length} bytes of little-endian samples while there is room. */
    public synchronized void write(byte[] pcm, int length) {
        int n = (int) Math.min(length, limit - written);
        if (n <= 0) {
            return;
        }
        try {
            file.write(pcm, 0, n);
            written += n;
        } catch (IOException ignored) {
            // A failed write only shortens the dump.
        }
    }

    public synchronized void close() {
        try {
            writeHeader();
            file.close();
        } catch (IOException ignored) {
            // The samples are already on disk.
        }
    }

    private void writeHeader() throws IOException {
        file.seek(0);
        file.writeBytes("RIFF");
        writeIntLe((int) (HEADER_BYTES - 8 + written));
        file.writeBytes("WAVEfmt ");
        writeIntLe(16);
        writeShortLe(1);
        writeShortLe(1);
        writeIntLe(sampleRate);
        writeIntLe(sampleRate * 2);
        writeShortLe(2);
        writeShortLe(16);
        file.writeBytes("data");
        writeIntLe((int) written);
        file.seek(HEADER_BYTES + written);
    }

    private void writeIntLe(int v) throws IOException {
        file.write(new byte[] {(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)});
    }

    private void writeShortLe(int v) throws IOException {
        file.write(new byte[] {(byte) v, (byte) (v >> 8)});
    }
}
