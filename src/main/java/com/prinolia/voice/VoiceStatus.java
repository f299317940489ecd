package com.prinolia.voice;

import java.util.List;
import java.util.UUID;

/** What the voice HUD shows: the link's state, whether this player is deafened and who is talking. */
public record VoiceStatus(State state, boolean deafened, List<SpeakerEntry> speakers) {

    public enum State { OFF, CONNECTING, LIVE, FAILED }

    /**
     * One other player on voice. {@code key} tells rows apart, {@code level} is the loudness (0 to 1),
     * {@code account}, {@code skin} and {@code head} pick the face drawn beside the name.
     */
    public record SpeakerEntry(String key, boolean speaking, float level, String name, UUID uuid,
            String account, String skin, String speakerId, UUID head) {
    }

    /** Two made-up speakers for the HUD editor's preview. */
    public static VoiceStatus sample() {
        UUID steve = new UUID(0L, 1L);
        UUID alex = new UUID(0L, 2L);
        return new VoiceStatus(State.LIVE, false, List.of(
                new SpeakerEntry("preview-1", true, 0.75f, "Steve", steve, "Steve", "", "preview-1", steve),
                new SpeakerEntry("preview-2", true, 0.3f, "Alex", alex, "Alex", "", "preview-2", alex)));
    }
}
