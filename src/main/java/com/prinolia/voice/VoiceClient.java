package com.prinolia.voice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prinolia.ModManager;
import com.prinolia.combat.VoiceSettings;
import com.prinolia.voice.audio.MicCapture;
import com.prinolia.voice.control.ControlMessages;
import com.prinolia.voice.control.GameSession;
import com.prinolia.voice.control.MojangProof;
import com.prinolia.voice.control.ProofAttempts;
import com.prinolia.voice.control.VoiceFailures;

import dev.onvoid.webrtc.media.audio.CustomAudioSource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;

/**
 * The link to the voice server while in a world: joins on {@link #connect} (a Microsoft account first
 * proves itself against the server id the voice server hands out), runs the microphone with the voice
 * settings while live, keeps the server and the microphone told of push-to-talk, mute and deafen, keeps
 * the list of speakers for the HUD, and leaves on {@link #onDisconnect}. The server's address
 * ({@code host:port}) is the system property {@value #SERVER_PROPERTY}; without it the client stays off.
 */
public final class VoiceClient {

    public static final String SERVER_PROPERTY = "prinolia.voice.server";
    private static final int CONNECT_TIMEOUT_MS = 5000;

    private static final VoiceClient INSTANCE = new VoiceClient();

    private volatile VoiceStatus.State state = VoiceStatus.State.OFF;
    private volatile List<VoiceStatus.SpeakerEntry> speakers = List.of();
    private volatile boolean muted;
    private volatile boolean deafened;
    private volatile boolean pushToTalkHeld;
    /** Set when the server must be told of a changed mute, deafen or push-to-talk state. */
    private volatile boolean stateChanged;

    private Socket socket;
    private PrintWriter out;
    private volatile MicCapture mic;
    /** Bumped on each connect and disconnect, so a late reader of an old link changes nothing. */
    private volatile int link;

    VoiceClient() {}

    public static VoiceClient get() {
        return INSTANCE;
    }

    public VoiceStatus status() {
        return new VoiceStatus(state, deafened, speakers);
    }

    /** Joins the voice server for the world just entered, unless already linked or no server is set. */
    public synchronized void connect(Minecraft mc) {
        String address = System.getProperty(SERVER_PROPERTY, "");
        User user = mc == null ? null : mc.getUser();
        if (address.isEmpty() || user == null
                || state == VoiceStatus.State.CONNECTING || state == VoiceStatus.State.LIVE) {
            return;
        }
        int at = address.lastIndexOf(':');
        String host = address.substring(0, Math.max(at, 0));
        int port;
        try {
            port = Integer.parseInt(address.substring(at + 1));
        } catch (NumberFormatException e) {
            fail("bad voice server address " + address);
            return;
        }
        state = VoiceStatus.State.CONNECTING;
        int id = ++link;
        Thread thread = new Thread(() -> run(id, host, port, user), "voice-link");
        thread.setDaemon(true);
        thread.start();
    }

    private void run(int id, String host, int port, User user) {
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            synchronized (this) {
                if (id != link) {
                    s.close();
                    return;
                }
                socket = s;
                out = new PrintWriter(s.getOutputStream(), true, StandardCharsets.UTF_8);
            }
            String line;
            while ((line = in.readLine()) != null) {
                JsonObject message = ControlMessages.parse(line);
                if (message == null) continue;
                if (ControlMessages.type(message).equals(ControlMessages.PROVE)) {
                    prove(id, user, message.get("serverId").getAsString());
                } else {
                    receive(id, message);
                }
            }
            closed(id, "the voice server closed the connection");
        } catch (IOException e) {
            closed(id, e.getMessage());
        }
    }

    /**
     * A Microsoft account joins the server id at the session server before its hello; an offline one
     * says hello at once.
     */
    private void prove(int id, User user, String serverId) {
        GameSession session = GameSession.of(user);
        if (!session.microsoft()) {
            hello(id, user, null);
            return;
        }
        new ProofAttempts(() -> MojangProof.join(user, serverId), System::currentTimeMillis,
                (delayMs, task) -> CompletableFuture.delayedExecutor(delayMs, TimeUnit.MILLISECONDS).execute(task),
                () -> id == link,
                result -> {
                    if (result.failure() == null) {
                        hello(id, user, serverId);
                    } else {
                        proofFailed(id, result.failure());
                    }
                }).start();
    }

    private synchronized void hello(int id, User user, String provenServerId) {
        if (id != link || out == null) {
            return;
        }
        JsonObject hello = ControlMessages.message(ControlMessages.HELLO);
        hello.addProperty("name", user.getName());
        if (user.getProfileId() != null) hello.addProperty("uuid", user.getProfileId().toString());
        if (provenServerId != null) hello.addProperty("proof", provenServerId);
        out.println(hello);
        stateChanged = true;
    }

    private synchronized void proofFailed(int id, VoiceFailures.ProofFailure failure) {
        if (id != link) {
            return;
        }
        link++;
        closeSocket();
        fail(failure == VoiceFailures.ProofFailure.NETWORK
                ? "the session server could not be reached" : "the session server refused the account");
    }

    private synchronized void receive(int id, JsonObject message) {
        if (id != link) {
            return;
        }
        switch (ControlMessages.type(message)) {
            case ControlMessages.WELCOME -> {
                VoiceToasts.show("Voice connected", false);
                state = VoiceStatus.State.LIVE;
                startMic();
            }
            case ControlMessages.SPEAKERS -> speakers = speakersOf(message.getAsJsonArray(ControlMessages.SPEAKERS));
            default -> { }
        }
    }

    private static List<VoiceStatus.SpeakerEntry> speakersOf(JsonArray list) {
        List<VoiceStatus.SpeakerEntry> result = new ArrayList<>();
        if (list == null) return result;
        for (JsonElement element : list) {
            JsonObject s = element.getAsJsonObject();
            String id = text(s, "id");
            UUID uuid = s.has("uuid") ? UUID.fromString(s.get("uuid").getAsString()) : null;
            result.add(new VoiceStatus.SpeakerEntry(id, s.has("speaking") && s.get("speaking").getAsBoolean(),
                    s.has("level") ? s.get("level").getAsFloat() : 0f, text(s, "name"), uuid,
                    text(s, "account"), text(s, "skin"), id, uuid));
        }
        return List.copyOf(result);
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private synchronized void closed(int id, String why) {
        if (id != link) {
            return;
        }
        closeSocket();
        fail(why);
    }

    private void fail(String why) {
        VoiceToasts.show("Voice unavailable: " + why, true);
        speakers = List.of();
        state = VoiceStatus.State.FAILED;
    }

    /** Sends what changed since the last tick. Runs each client tick. */
    public synchronized void tick(Minecraft mc) {
        if (out != null && stateChanged) {
            stateChanged = false;
            JsonObject message = ControlMessages.message(ControlMessages.STATE);
            message.addProperty("muted", muted);
            message.addProperty("deafened", deafened);
            message.addProperty("talking", pushToTalkHeld && !muted && !deafened);
            out.println(message);
        }
    }

    /** Leaves the voice server when the world is left. */
    public synchronized void onDisconnect() {
        link++;
        if (out != null) {
            out.println(ControlMessages.message(ControlMessages.BYE));
        }
        boolean wasLive = state == VoiceStatus.State.LIVE;
        closeSocket();
        state = VoiceStatus.State.OFF;
        speakers = List.of();
        if (wasLive) VoiceToasts.show("Voice disconnected", false);
    }

    /** Starts the microphone with the voice settings, fed to a WebRTC audio source. */
    private void startMic() {
        VoiceSettings settings = ModManager.currentModule(VoiceSettings.class);
        if (settings == null || mic != null) {
            return;
        }
        MicCapture capture = new MicCapture(new CustomAudioSource(), settings.getInputDevice(),
                settings.getNoiseSuppressionLevel(), settings.isMicOn());
        mic = capture;
        applySettings(capture, settings);
        capture.setPushToTalkHeld(pushToTalkHeld);
        muteMic();
        capture.setLive(true);
    }

    private static void applySettings(MicCapture capture, VoiceSettings settings) {
        capture.setDevice(settings.getInputDevice());
        capture.setNoiseSuppression(settings.getNoiseSuppressionLevel());
        capture.setGain(settings.getMicGain());
        capture.setThresholdDb(settings.getVadThresholdDb());
        capture.setVoiceActivation(!settings.isPushToTalk());
        capture.setMicAllowed(settings.isMicOn());
    }

    /** The running microphone is silent while muted or deafened. */
    private void muteMic() {
        MicCapture capture = mic;
        if (capture != null) capture.setMuted(muted || deafened);
    }

    private void closeSocket() {
        if (mic != null) {
            mic.stop();
            mic = null;
        }
        out = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // The link is gone either way.
            }
            socket = null;
        }
    }

    /** The push-to-talk key's held state. */
    public void setPushToTalkHeld(boolean held) {
        if (held != pushToTalkHeld) {
            pushToTalkHeld = held;
            stateChanged = true;
            MicCapture capture = mic;
            if (capture != null) capture.setPushToTalkHeld(held);
        }
    }

    /**
     * The microphone settings changed: the running microphone takes them, and the server is told the
     * current state again on the next tick.
     */
    public void onInputSettingsChanged() {
        stateChanged = true;
        MicCapture capture = mic;
        VoiceSettings settings = ModManager.currentModule(VoiceSettings.class);
        if (capture != null && settings != null) applySettings(capture, settings);
    }

    /** The talk mode changed: a push-to-talk hold from the old mode no longer counts. */
    public void onModeSettingChanged() {
        setPushToTalkHeld(false);
        stateChanged = true;
    }

    public void toggleMute() {
        muted = !muted;
        stateChanged = true;
        muteMic();
        VoiceToasts.show(muted ? "Microphone muted" : "Microphone unmuted", false);
    }

    /** Deafening silences the speakers and the microphone alike. */
    public void toggleDeafen() {
        deafened = !deafened;
        stateChanged = true;
        muteMic();
        VoiceToasts.show(deafened ? "Voice deafened" : "Voice undeafened", false);
    }
}
