package com.prinolia.replay.audio;

import com.prinolia.replay.archive2.Clip;
import com.prinolia.replay.archive2.Project;
import com.prinolia.replay.archive2.Track;
import com.prinolia.replay.archive2.TrackKind;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Mixes a project's audio clips into 16-bit stereo. */
public final class Mixer {

    /** The decoded audio of each audio clip, by clip. */
    public static final class ClipSource {
        final Map<Clip, PcmAudio> audio = new HashMap<>();
    }

    private Mixer() {}

    /** Decodes every audio clip's file once; a file that cannot be read stays silent. */
    public static ClipSource collectClips(Project project) {
        ClipSource source = new ClipSource();
        Map<String, PcmAudio> byPath = new HashMap<>();
        for (Track track : project.tracks) {
            if (track.kind != TrackKind.AUDIO || track.hidden) continue;
            for (Clip clip : track.layers) {
                String path = clip.getAttr(Clip.ATTR_PATH, null);
                if (path == null) continue;
                PcmAudio pcm = byPath.get(path);
                if (pcm == null && !byPath.containsKey(path)) {
                    try {
                        pcm = PcmAudio.loadFile(Path.of(path));
                    } catch (IOException e) {
                        pcm = null;
                    }
                    byPath.put(path, pcm);
                }
                if (pcm != null) source.audio.put(clip, pcm);
            }
        }
        return source;
    }

    /**
     * {@code count} stereo frames at {@code rate} that end at {@code endMs} on the project's timeline,
     * interleaved left/right; overlapping clips add up and are clipped to 16 bits.
     */
    public static short[] mix(Project project, ClipSource clips, double endMs, int count, int rate) {
        short[] out = new short[count * 2];
        List<Map.Entry<Clip, PcmAudio>> entries = new ArrayList<>(clips.audio.entrySet());
        for (int i = 0; i < count; i++) {
            double t = endMs - (count - i) * 1000.0 / rate;
            float l = 0, r = 0;
            for (Map.Entry<Clip, PcmAudio> e : entries) {
                Clip clip = e.getKey();
                if (t < clip.startMs || t >= clip.endMs) continue;
                PcmAudio pcm = e.getValue();
                double index = (t - clip.startMs + clip.sourceStartMs) * pcm.rate / 1000.0;
                l += pcm.interpolateSample(index, 0);
                r += pcm.interpolateSample(index, 1);
            }
            out[i * 2] = clip16(l);
            out[i * 2 + 1] = clip16(r);
        }
        return out;
    }

    private static short clip16(float v) {
        return (short) Math.max(-32768, Math.min(32767, Math.round(v * 32768f)));
    }
}
