package com.prinolia.replay.recording;

import static org.junit.jupiter.api.Assertions.*;

import com.prinolia.replay.clock.ReplayData;
import com.prinolia.replay.recording.timeline.NickInfo;
import com.prinolia.replay.recording.timeline.Timeline;
import com.prinolia.replay.recording.timeline.TimelineFrame;
import java.util.List;
import java.util.UUID;
import org.junit.jupiter.api.Test;

class LooksTimelineTest {

    @Test
    void framesFollowTheLastKeyframeAndSegmentsAreFoundInEarlierOnes() {
        UUID a = UUID.randomUUID();
        ReplayData.Keyframe first = new ReplayData.Keyframe();
        first.timeMs = 1000;
        first.entries.add(new TimelineFrame.Entry(a, 2, 0));
        first.segments.put(0, "{\"name\":\"A\"}");
        first.nick = "{\"name\":\"Nick\"}";
        ReplayData.Keyframe second = new ReplayData.Keyframe();
        second.timeMs = 3000;
        second.entries.add(new TimelineFrame.Entry(a, 3, 0));
        Timeline timeline = new Timeline(List.of(first, second));

        assertEquals(-1, timeline.frameAt(500).indexOf(a));
        assertEquals(0, timeline.frameAt(1500).indexOf(a, 2));
        assertEquals(-1, timeline.frameAt(3500).indexOf(a, 2), "the later keyframe has the entity under another load");
        assertEquals("A", com.prinolia.anchor.Flags.parse(SegmentReader.read(timeline.segmentAt(0))).name());
        assertEquals("Nick", NickInfo.parse(timeline.frameAt(2000).nickJson()).name);
        assertNull(NickInfo.parse("not json"));
    }
}
