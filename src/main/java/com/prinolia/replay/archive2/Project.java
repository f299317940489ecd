package com.prinolia.replay.archive2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** An editor project over one replay: its tracks, markers and look. */
public final class Project {

    static final Gson GSON = new GsonBuilder().serializeSpecialFloatingPointValues().create();

    public List<Track> tracks = new ArrayList<>();
    public List<Marker> markers = new ArrayList<>();
    public double replayDurationMs;
    public CameraLook look = new CameraLook();

    public Project() {}

    /** A project with one replay clip over the whole recording and an empty camera track. */
    public static Project forReplay(double replayDurationMs) {
        Project p = new Project();
        p.replayDurationMs = replayDurationMs;
        Track replay = new Track(1, TrackKind.REPLAY, "Replay");
        replay.layers.add(new Clip(1, "Replay", 0, (int) replayDurationMs));
        p.tracks.add(replay);
        p.tracks.add(new Track(2, TrackKind.CAMERA, "Camera"));
        return p;
    }

    /** The end of the last clip, in ms. */
    public int getLengthMs() {
        int end = 0;
        for (Track t : tracks) for (Clip c : t.layers) end = Math.max(end, c.endMs);
        return end;
    }

    public void save(Path file) throws IOException {
        Files.writeString(file, GSON.toJson(this), StandardCharsets.UTF_8);
    }

    public static Project load(Path file) throws IOException {
        Project p = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), Project.class);
        if (p == null) throw new IOException("empty project " + file);
        if (p.look == null) p.look = new CameraLook();
        p.look = p.look.normalized();
        return p;
    }
}
