/*
 * Drives a replay source from a playback clock and a loaded project. Each sampled frame advances
 * the clock, builds the timeline at the clock time, seeks the replay when its time jumps or
 * drifts, and forwards the play state and the frame. It also publishes the frame to ReplayState
 * and syncs audio. load must come first; before it and after stop, sampleAt returns null. Frames
 * are cached per clock version for a short nanosecond window, and an in-frame flag makes nested
 * calls reuse the previous frame.
 */
package com.prinolia.replay.audio;

import com.prinolia.replay.archive2.CameraProperty;
import com.prinolia.replay.archive2.Project;
import com.prinolia.replay.archive2.ReplaySource;
import com.prinolia.replay.archive2.Timeline;

import java.io.UnsupportedEncodingException;

public final class PlaybackController {

    static final long SAME_FRAME_NANOS;

    /**
     * Extra replay milliseconds isJump allows before a change counts as a jump.
     */
    static final double JUMP_SLACK_MS = 50.0;

    private final boolean withAudio;

    private final ReplaySource playback;
    private final PlaybackClock clock = new PlaybackClock();
    private AudioPlayer audio;
    private Project project;
    /**
     * Last play state sent to the replay source, so setPlaying is called only when it changes.
     */
    private boolean sentPlaying;

    private boolean editing = true;

    /**
     * While held, frames are built and cached but nothing is sent to the replay, ReplayState or
     * audio.
     */
    private boolean held;

    private boolean freeCamera;
    private boolean inFrame;
    private double lastTimelineMs;
    /**
     * -1 means no replay time has been seen yet, which forces a seek on the next frame that has
     * one.
     */
    private double lastReplayMs = -1.0;
    private Timeline last;
    private long lastNanos;
    /**
     * Clock version of the cached frame; a different version invalidates the cache even inside the
     * time window.
     */
    private int lastVersion = -1;

    private static final long[] encodedLongs;
    private static final Long[] decodedLongs;

    // Unpacks the encoded long constants from their string form.
    static {
        try {
            long key = 1805210413459951874L;
            long[] values = new long[2];
            int count = 0;
            String data = "";
            int length = data.length();
            int offset = 0;
            while (true) {
                int start = offset;
                offset += 8;
                byte[] bytes = data.substring(start, offset).getBytes("");
                values[count++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                        | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ key;
                if (offset >= length) {
                    encodedLongs = values;
                    decodedLongs = new Long[2];
                    SAME_FRAME_NANOS = decodeLong(13698, 2197562831959088419L);
                    break;
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public PlaybackController(ReplaySource playback) {
        this(playback, true);
    }

    PlaybackController(ReplaySource playback, boolean audio) {
        this.playback = playback;
        this.withAudio = audio;
    }

    public void load(Project project) throws Exception {
        stop();
        this.project = project;
        this.clock.setTimeMs(this.clock.getTimeMs());
        this.lastReplayMs = -1.0;
        ReplayState.attach(this, project);
        if (this.withAudio) {
            this.audio = new AudioPlayer();
            this.audio.start(project);
        }
    }

    public PlaybackClock getClock() {
        return this.clock;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public void setHeld(boolean held) {
        this.held = held;
    }

    public void setFreeCamera(boolean freeCamera) {
        this.freeCamera = freeCamera;
    }

    public Timeline sampleAt(long nowNanos) {
        if (this.project == null) {
            return null;
        }
        // Re-entrant calls during a frame get the previous result.
        if (this.inFrame) {
            return this.last;
        }
        this.inFrame = true;
        try {
            return computeFrame(nowNanos);
        } finally {
            this.inFrame = false;
        }
    }

    private Timeline computeFrame(long nowNanos) {
        // The cached frame is reused only if the clock version is unchanged and nowNanos lies
        // within a short window after the last frame. A negative elapsed time forces a rebuild.
        if (this.last != null && this.clock.getVersion() == this.lastVersion) {
            long elapsed = nowNanos - this.lastNanos;
            if (elapsed >= 0L && elapsed < decodeLong(6742, 4372161233453445878L)) {
                return this.last;
            }
        }
        this.clock.advance(nowNanos, this.project.getLengthMs());
        double timelineMs = this.clock.getTimeMs();
        Timeline timeline = Timeline.build(this.project, timelineMs);

        // A free camera clears the timeline's camera position and aim.
        if (this.freeCamera) {
            timeline.cameraPosition = null;
            timeline.aim = null;
        }
        if (this.held) {
            this.last = timeline;
            this.lastNanos = nowNanos;
            this.lastVersion = this.clock.getVersion();
            return timeline;
        }
        boolean jumped = this.clock.consumeJump();
        // A negative replayMs means there is no replay time at this point, so no seek is made.
        if (timeline.replayMs >= 0.0) {
            // A seek is forced after a clock jump, on the first frame with replay time, or when
            // replay time moved much further than timeline time. Otherwise it still seeks if the
            // source is unfinished and exceedsSeekTolerance is false for its seek time against the
            // larger of the target and its duration.
            boolean needsSeek = jumped
                    || this.lastReplayMs < 0.0
                    || isJump(this.lastTimelineMs, this.lastReplayMs, timelineMs, timeline.replayMs);
            boolean seek = !this.playback.isFinished()
                    && !ReplaySource.exceedsSeekTolerance(this.playback.getSeekTimeMs(),
                    Math.max(timeline.replayMs, this.playback.getDurationMs()));
            if (needsSeek || seek) {
                this.playback.seekTo(timeline.replayMs);
            }
        }
        // The replay plays only while the clock plays and a replay time exists.
        boolean playing = this.clock.isPlaying() && timeline.replayMs >= 0.0;
        if (playing != this.sentPlaying) {
            this.playback.setPlaying(playing);
            this.sentPlaying = playing;
        }
        this.playback.setFrame(timeline);
        ReplayState.setFrame(timeline, this.editing);
        if (this.audio != null) {
            this.audio.sync(timelineMs, this.clock.isPlaying(), nowNanos);
        }
        // This is stored after every side effect, so the next frame is compared against this one.
        this.lastTimelineMs = timelineMs;
        this.lastReplayMs = timeline.replayMs;
        this.last = timeline;
        this.lastNanos = nowNanos;
        this.lastVersion = this.clock.getVersion();
        return timeline;
    }

    /**
     * Example: with SPEED.max at 2, a timeline step of 100 ms allows 2*100+50 = 250 ms of replay
     * change, so a 300 ms change counts as a jump.
     */
    static boolean isJump(double lastTimelineMs, double lastReplayMs, double timelineMs, double replayMs) {
        return Math.abs(replayMs - lastReplayMs) > Math.abs(timelineMs - lastTimelineMs) * CameraProperty.SPEED.max + JUMP_SLACK_MS;
    }

    /**
     * Stops audio first and sends a pause only if playing was sent. The source is ticked once
     * while a project is loaded, and then all state is cleared. With no project loaded, the replay
     * calls are skipped.
     */
    public void stop() throws Exception {
        if (this.audio != null) {
            this.audio.stop();
            this.audio = null;
        }
        if (this.project != null && this.sentPlaying) {
            this.playback.setPlaying(false);
        }
        if (this.project != null) {
            this.playback.tick();
        }
        this.sentPlaying = false;
        this.project = null;
        this.last = null;
        ReplayState.detach(this);
    }

    // Decodes and caches one of the encoded long constants.
    private static long decodeLong(int id, long key) {
        int index = (id ^ (int) key ^ 0x68a0) & 0x7fff;
        if (decodedLongs[index] == null) {
            decodedLongs[index] = encodedLongs[index] ^ key;
        }
        return decodedLongs[index];
    }
}
