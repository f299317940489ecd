package com.prinolia.replay.clock;

import com.prinolia.replay.archive2.ReplayData;
import com.prinolia.replay.archive2.ReplaySource;
import com.prinolia.replay.archive2.Timeline;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;

/**
 * The open replay as the editor's playback source: the editor's timeline seeks it, plays and pauses
 * it, and sets its speed.
 */
public final class ReplayControllerSource implements ReplaySource {

    private final ReplayController controller;

    public ReplayControllerSource(ReplayController controller) {
        this.controller = controller;
    }

    /** Ready while its replay is the open one. */
    @Override public boolean isReady() { return ReplayController.current() == controller; }

    @Override public String getName() { return controller.replayFile().getFileName().toString(); }

    /** The controller plays the replay it opened; no other file is switched to. */
    @Override public void setOpened(ReplayData opened) {}

    @Override public Path getFile() { return controller.replayFile(); }

    @Override public void seekTo(double timeMs) { controller.seek((long) timeMs); }

    @Override public double getSeekTimeMs() { return controller.timeMs(); }

    @Override public boolean isFinished() { return controller.playback().isStopped(); }

    @Override public void setPlaying(boolean shouldPlay) { controller.setPaused(!shouldPlay); }

    /** The replay plays at the speed the timeline has at this frame. */
    @Override public void setFrame(Timeline frame) { controller.setSpeed(frame.speed); }

    @Override public double getDurationMs() { return controller.getReplay().durationMs(); }

    /** The players in the replayed world; the recording player is the one the metadata names. */
    @Override public List<PlayerInfo2> getPlayers() {
        List<PlayerInfo2> players = new ArrayList<>();
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.level == null) return players;
        for (AbstractClientPlayer p : mc.level.players()) {
            players.add(new PlayerInfo2(p.getId(), p.getGameProfile().name(),
                    p.getUUID().toString().equals(controller.metadata().selfId), p.getUUID()));
        }
        return players;
    }

    /** The editor's camera comes from its keys and the free camera: no entity is followed. */
    @Override public void spectate(int entityId, boolean thirdPerson) {}

    @Override public void follow(int entityId) {}

    @Override public void clearTarget() {}

    /** The replay stays open for the viewer when the editor lets it go. */
    @Override public void close() {}
}
