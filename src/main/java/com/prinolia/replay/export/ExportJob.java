package com.prinolia.replay.export;

import com.mojang.blaze3d.platform.NativeImage;
import com.prinolia.replay.archive2.Project;
import com.prinolia.replay.audio.AudioExportFactory;
import com.prinolia.util.ScreenshotUtil;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * One export of a project to video and audio: the project's audio is mixed into a WAV file beside
 * the video, and each frame's pixels go to an encoder process (ffmpeg) that puts both into the video.
 */
public final class ExportJob {

    /** Where an export stands. */
    public enum State {
        PREPARING,
        DONE,
        FAILED,
        CANCELLED
    }

    static final int SAMPLE_RATE = 48000;
    /** Seconds the encoder may leave the video unchanged before the export counts as failed. */
    static final long ENCODER_IDLE_SECONDS = 30;

    private final Project project;
    private final FrameRange range;
    private final Path output;
    private volatile State state = State.PREPARING;
    private Process encoder;
    private OutputStream frames;
    private byte[] frameBytes;
    private int written;

    public ExportJob(Project project, FrameRange range, Path output) {
        this.project = project;
        this.range = range;
        this.output = output;
    }

    public State state() {
        return state;
    }

    public FrameRange range() {
        return range;
    }

    public Path output() {
        return output;
    }

    /** The export's audio track, kept beside the video. */
    public Path audioFile() {
        return output.resolveSibling(output.getFileName() + ".wav");
    }

    /**
     * Hands one frame to the encoder, which starts with the first frame's size; after the range's
     * last frame the encoder finishes the video on a thread of its own.
     */
    public synchronized void writeFrame(NativeImage image) {
        try {
            if (state != State.PREPARING) return;
            if (encoder == null) startEncoder(image.getWidth(), image.getHeight());
            // The encoder was started for the first frame's size; a resized window can't go on.
            if (image.getWidth() * image.getHeight() * 4 != frameBytes.length) {
                fail();
                return;
            }
            ScreenshotUtil.copyPixelsTo(image, frameBytes);
            frames.write(frameBytes);
            if (++written == range.count) finishLater();
        } catch (Exception | LinkageError e) {
            fail();
        } finally {
            image.close();
        }
    }

    private void finishLater() {
        Thread thread = new Thread(() -> {
            try {
                finish();
            } catch (Throwable t) {
                fail();
            }
        }, "Replay export");
        thread.setDaemon(true);
        thread.start();
    }

    private void startEncoder(int width, int height) throws Exception {
        writeAudio();
        frameBytes = new byte[width * height * 4];
        encoder = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error",
                "-f", "rawvideo", "-pix_fmt", "rgba", "-s", width + "x" + height, "-r", String.valueOf(range.fps), "-i", "-",
                "-i", audioFile().toString(),
                // yuv420p wants an even width and height
                "-vf", "scale=trunc(iw/2)*2:trunc(ih/2)*2",
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", output.toString())
                .redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .start();
        frames = new BufferedOutputStream(encoder.getOutputStream());
    }

    /** Mixes the project's audio frame by frame into 16-bit stereo WAV at {@link #SAMPLE_RATE}. */
    private void writeAudio() throws Exception {
        SampleSource source = AudioExportFactory.createExporter(project);
        long total = Math.round((double) range.count * SAMPLE_RATE / range.fps);
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(audioFile())))) {
            int dataBytes = (int) (total * 4);
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + dataBytes));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeInt(Integer.reverseBytes(SAMPLE_RATE));
            out.writeInt(Integer.reverseBytes(SAMPLE_RATE * 4));
            out.writeShort(Short.reverseBytes((short) 4));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(dataBytes));
            long written = 0;
            for (int frame = 0; frame < range.count; frame++) {
                // Each frame takes the samples up to its end, so rounding never drifts.
                long end = Math.round((double) (frame + 1) * SAMPLE_RATE / range.fps);
                for (short sample : source.samples(range.frameToMs(frame + 1), (int) (end - written))) {
                    out.writeShort(Short.reverseBytes(sample));
                }
                written = end;
            }
        }
    }

    /** The last frame is in: the encoder finishes the video, and the export is done once it stands. */
    public void finish() {
        Process process;
        synchronized (this) {
            if (state != State.PREPARING) return;
            process = encoder;
            try {
                if (frames != null) frames.close();
            } catch (IOException e) {
                fail();
                return;
            }
        }
        boolean done;
        try {
            done = process != null && ProcessFileWaiter.waitForStableFile(process, output, ENCODER_IDLE_SECONDS)
                    && process.exitValue() == 0;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            done = false;
        }
        synchronized (this) {
            if (state == State.PREPARING) state = done ? State.DONE : State.FAILED;
        }
        if (!done && encoder != null) encoder.destroy();
    }

    public synchronized void cancel() {
        if (state != State.PREPARING) return;
        state = State.CANCELLED;
        if (encoder != null) encoder.destroy();
    }

    synchronized void fail() {
        if (state != State.PREPARING) return;
        state = State.FAILED;
        if (encoder != null) encoder.destroy();
    }
}
