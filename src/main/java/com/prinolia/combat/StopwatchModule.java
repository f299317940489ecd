package com.prinolia.combat;

import java.util.Map;

/**
 * Stopwatch and three countdowns, driven by their keys each tick ({@code ClientTickHandler}). A
 * finished countdown sends a chat alert (optional) and beeps a chosen sound a set number of times.
 * In session mode the stopwatch and countdowns start over on each join.
 */
public class StopwatchModule extends SectionMod {
    public static final int COUNTDOWNS = 3;

    private final TimeFormatter.Stopwatch stopwatch = new TimeFormatter.Stopwatch();
    private final TimeFormatter.Countdown[] countdowns = new TimeFormatter.Countdown[COUNTDOWNS];
    private final String[] names = new String[COUNTDOWNS];
    private final int[] seconds = new int[COUNTDOWNS];
    private boolean resetOnJoin;
    private boolean autoRestart;
    private boolean chatAlert;
    private int soundIndex;
    private float soundVolume;
    private int beeps;
    private int beepsLeft;
    private long nextBeepAt;

    public StopwatchModule() {
        super("Stopwatch", false);
        load();
        for (int i = 0; i < COUNTDOWNS; i++) countdowns[i] = new TimeFormatter.Countdown();
    }

    @Override
    protected void defaults() {
        for (int i = 0; i < COUNTDOWNS; i++) {
            names[i] = "Countdown " + (i + 1);
            seconds[i] = 60 * (i + 1);
        }
        resetOnJoin = false;
        autoRestart = false;
        chatAlert = true;
        soundIndex = 0;
        soundVolume = 1.0F;
        beeps = 3;
    }

    @Override
    protected void read(Map<?, ?> s) {
        for (int i = 0; i < COUNTDOWNS; i++) {
            names[i] = readString(s, "name" + i, names[i]);
            seconds[i] = Math.max(0, HudStyle.readInt(s, "seconds" + i, seconds[i]));
        }
        resetOnJoin = HudStyle.readBoolean(s, "resetOnJoin", resetOnJoin);
        autoRestart = HudStyle.readBoolean(s, "autoRestart", autoRestart);
        chatAlert = HudStyle.readBoolean(s, "chatAlert", chatAlert);
        soundIndex = HudStyle.readInt(s, "sound", soundIndex);
        soundVolume = HudStyle.readFloat(s, "volume", soundVolume);
        beeps = Math.max(0, HudStyle.readInt(s, "beeps", beeps));
    }

    @Override
    protected void write(Map<String, Object> s) {
        for (int i = 0; i < COUNTDOWNS; i++) {
            s.put("name" + i, names[i]);
            s.put("seconds" + i, seconds[i]);
        }
        s.put("resetOnJoin", resetOnJoin);
        s.put("autoRestart", autoRestart);
        s.put("chatAlert", chatAlert);
        s.put("sound", soundIndex);
        s.put("volume", soundVolume);
        s.put("beeps", beeps);
    }

    public boolean isActive() {
        return unlocked();
    }

    /** On joining a world in session mode, the stopwatch and countdowns start over. */
    public void onConnectionChanged(boolean connected, long now) {
        if (connected && resetOnJoin) {
            resetStopwatch();
            resetCountdowns();
        }
    }

    /** Starts the stopwatch, or pauses it when running. */
    public void toggleStopwatch(long now) {
        stopwatch.start(now);
    }

    public void resetStopwatch() {
        stopwatch.reset();
    }

    public void lapStopwatch(long now) {
        stopwatch.lap(now);
    }

    /** Starts countdown {@code index} from its set length, or pauses/resumes it. */
    public void startCountdown(int index, long now) {
        if (index < 0 || index >= COUNTDOWNS) return;
        countdowns[index].setDuration(seconds[index] * 1000L);
        countdowns[index].start(now);
    }

    public void resetCountdowns() {
        for (TimeFormatter.Countdown c : countdowns) c.reset();
        beepsLeft = 0;
    }

    /** Advances the countdowns; the index of one that just finished (its alert is due), or -1. */
    public int update(long now, boolean running) {
        int finished = -1;
        if (!running) return finished;
        for (int i = 0; i < COUNTDOWNS; i++) {
            if (countdowns[i].update(now, autoRestart) && finished < 0) finished = i;
        }
        if (finished >= 0) {
            beepsLeft = beeps;
            nextBeepAt = now;
        }
        return finished;
    }

    public boolean isChatAlertEnabled() {
        return chatAlert;
    }

    public String getAlertMessage(int index) {
        return names[index] + " finished";
    }

    /** True once per beep still owed, spaced by the beep gap. */
    public boolean shouldPlaySound(long now) {
        if (beepsLeft <= 0 || now < nextBeepAt) return false;
        beepsLeft--;
        nextBeepAt = now + TimeFormatter.BEEP_GAP_MS;
        return true;
    }

    public int getSoundIndex() {
        return soundIndex;
    }

    public float getSoundVolume() {
        return soundVolume;
    }
}
