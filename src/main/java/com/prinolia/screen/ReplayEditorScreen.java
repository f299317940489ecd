package com.prinolia.screen;

import com.mojang.blaze3d.platform.InputConstants;
import com.prinolia.replay.archive2.CameraProperty;
import com.prinolia.replay.archive2.Clip;
import com.prinolia.replay.archive2.FreeCamera;
import com.prinolia.replay.archive2.Interpolation;
import com.prinolia.replay.archive2.Keyframe;
import com.prinolia.replay.archive2.KeyframeTrack;
import com.prinolia.replay.archive2.Marker;
import com.prinolia.replay.archive2.Project;
import com.prinolia.replay.archive2.Track;
import com.prinolia.replay.archive2.TrackKind;
import com.prinolia.replay.audio.PlaybackClock;
import com.prinolia.replay.audio.PlaybackController;
import com.prinolia.replay.clock.ReplayController;
import com.prinolia.replay.clock.ReplayControllerSource;
import com.prinolia.replay.clock.ReplayData;
import com.prinolia.replay.clock.ReplayEditorData;
import com.prinolia.util.InputState;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

/**
 * The replay editor: a project of tracks over the replay, played over the open replay by a
 * {@link PlaybackController}, a playhead, camera keys set where the camera stands, markers, and
 * saving the project beside the replay. While the playhead stands still the camera flies free: the
 * movement keys move it and a mouse drag turns it.
 */
public class ReplayEditorScreen extends Screen {

    static final int FRAME_MS = 50;

    private final Screen parent;
    private final ReplayData replay;
    private final ReplayEditorData data;
    private final Project project;
    private final PlaybackController playback;
    private final FreeCamera freeCamera;
    private long nextId = 100;
    private String status;

    /** Over the open replay: its project is loaded into the playback that drives the replay. */
    public ReplayEditorScreen(Screen parent, ReplayData replay, ReplayEditorData data) {
        super(Component.literal("Replay editor"));
        this.parent = parent;
        this.replay = replay;
        this.data = data;
        this.project = loadProject(replay);
        if (data.markers.isEmpty()) data.markers.addAll(project.markers);
        // new ids start past those the project and its markers already use
        for (Marker m : data.markers) nextId = Math.max(nextId, m.id + 1);
        for (Track t : project.tracks) {
            nextId = Math.max(nextId, t.id + 1);
            for (Clip clip : t.layers) {
                nextId = Math.max(nextId, clip.id + 1);
                for (KeyframeTrack k : clip.channels) for (Keyframe key : k.keys) nextId = Math.max(nextId, key.id + 1);
            }
        }
        ReplayController c = ReplayController.current();
        this.playback = new PlaybackController(new ReplayControllerSource(c));
        // the playhead starts where the replay plays now
        playback.getClock().setTimeMs(c.timeMs());
        try {
            playback.load(project);
        } catch (Exception e) {
            status = "Playback not started: " + e.getMessage();
        }
        Options keys = Minecraft.getInstance().options;
        this.freeCamera = new FreeCamera(keys.keyUp.getKey().getValue(), keys.keyDown.getKey().getValue(),
                keys.keyLeft.getKey().getValue(), keys.keyRight.getKey().getValue(), keys.keyJump.getKey().getValue());
    }

    /** The project file kept beside the replay. */
    public static Path projectFile(Path replayFile) {
        return replayFile.resolveSibling(replayFile.getFileName() + ".project.json");
    }

    private static Project loadProject(ReplayData replay) {
        Path file = projectFile(replay.file());
        if (Files.isRegularFile(file)) {
            try {
                return Project.load(file);
            } catch (IOException | RuntimeException e) {
                // an unreadable project starts over
            }
        }
        return Project.forReplay(replay.durationMs());
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        return keyPressed(event.key(), InputState.hasControl(event.modifiers()), InputState.hasShift(event.modifiers()))
                || super.keyPressed(event);
    }

    /** Runs a key's action; false when the key has none. */
    public boolean keyPressed(int key, boolean ctrl, boolean shift) {
        ReplayEditorKeys.Action action = ReplayEditorKeys.forKey(key, ctrl, shift);
        if (action == null) return false;
        run(action);
        return true;
    }

    public void run(ReplayEditorKeys.Action action) {
        followPlayback();
        switch (action) {
            case PLAY -> {
                PlaybackClock clock = playback.getClock();
                clock.setPlaying(!clock.isPlaying());
            }
            case ADD_KEY -> addCameraKey();
            case DELETE, RIPPLE_DELETE -> deleteKeysAtPlayhead();
            case MARKER -> data.markers.add(new Marker(nextId++, (int) data.playheadMs, "Marker " + (data.markers.size() + 1), 0xFFFFD966));
            case SAVE -> save();
            case START -> seek(0);
            case END -> seek(project.getLengthMs());
            case FRAME_BACK -> seek(data.playheadMs - FRAME_MS);
            case FRAME_FORWARD -> seek(data.playheadMs + FRAME_MS);
            case SECOND_BACK -> seek(data.playheadMs - 1000);
            case SECOND_FORWARD -> seek(data.playheadMs + 1000);
            case ESCAPE -> onClose();
            case EXPORT -> {
                if (minecraft != null) minecraft.setScreen(new ReplayExportScreen(this, project, replay.file()));
            }
            default -> status = action + " is not available here";
        }
    }

    public void run(ReplayEditorMenus.Action action) {
        followPlayback();
        switch (action) {
            case ADD_KEY_HERE -> addCameraKey();
            case DELETE_KEYS -> deleteKeysAtPlayhead();
            case ADD_MARKER -> run(ReplayEditorKeys.Action.MARKER);
            case INTERP_LINEAR -> setInterp(Interpolation.LINEAR);
            case INTERP_HOLD -> setInterp(Interpolation.HOLD);
            case INTERP_SMOOTH -> setInterp(Interpolation.CATMULL_ROM);
            default -> status = action + " is not available here";
        }
    }

    /** The playhead stands where the playback plays now. */
    private void followPlayback() {
        data.playheadMs = playback.getClock().getTimeMs();
    }

    /** The playback goes to the time; it seeks the replay to the time the project maps it to. */
    private void seek(double ms) {
        data.playheadMs = Math.max(0, Math.min(project.getLengthMs(), ms));
        playback.getClock().setTimeMs(data.playheadMs);
    }

    private Clip cameraClip() {
        Track camera = null;
        for (Track t : project.tracks) if (t.kind == TrackKind.CAMERA) { camera = t; break; }
        if (camera == null) project.tracks.add(camera = new Track(nextId++, TrackKind.CAMERA, "Camera"));
        if (camera.layers.isEmpty()) camera.layers.add(new Clip(nextId++, "Camera", 0, project.getLengthMs()));
        return camera.layers.get(0);
    }

    /** Keys the camera's position, rotation and fov at the playhead, from where the player's camera stands. */
    private void addCameraKey() {
        Minecraft mc = Minecraft.getInstance();
        double[] pos = {0, 0, 0}, rot = {0, 0, 0};
        if (mc.player != null) {
            pos = new double[] {mc.player.getX(), mc.player.getY(), mc.player.getZ()};
            rot = new double[] {mc.player.getYRot(), mc.player.getXRot(), 0};
        }
        Clip clip = cameraClip();
        int t = (int) data.playheadMs;
        putKey(clip, CameraProperty.CAMERA_POSITION, t, pos);
        putKey(clip, CameraProperty.CAMERA_ROTATION, t, rot);
        putKey(clip, CameraProperty.CAMERA_FOV, t, CameraProperty.CAMERA_FOV.defaults.clone());
    }

    private void putKey(Clip clip, CameraProperty property, int t, double[] value) {
        KeyframeTrack track = clip.getOrCreateChannel(property.key);
        Keyframe old = track.keyAt(t);
        if (old != null) old.value = value;
        else track.addKey(new Keyframe(nextId++, t, value, Interpolation.LINEAR, com.prinolia.replay.archive2.Easing2.NONE));
    }

    private void deleteKeysAtPlayhead() {
        int t = (int) data.playheadMs;
        for (Track track : project.tracks) {
            if (track.locked) continue;
            for (Clip clip : track.layers) for (KeyframeTrack k : clip.channels) k.keys.removeIf(key -> key.timeMs == t);
        }
    }

    private void setInterp(Interpolation interp) {
        int t = (int) data.playheadMs;
        for (Track track : project.tracks) for (Clip clip : track.layers) for (KeyframeTrack k : clip.channels) {
            Keyframe key = k.keyAt(t);
            if (key != null) key.interp = interp;
        }
    }

    public void save() {
        try {
            project.markers.clear();
            project.markers.addAll(data.markers);
            project.save(projectFile(replay.file()));
            status = "Saved";
        } catch (IOException e) {
            status = "Not saved: " + e.getMessage();
        }
    }

    /** The playback stops with the editor. */
    @Override
    public void onClose() {
        try {
            playback.stop();
        } catch (Exception e) {
            // the editor closes all the same
        }
        if (minecraft != null) minecraft.setScreen(parent);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        freeCamera.look(event.x(), event.y());
        return true;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        LocalPlayer camera = Minecraft.getInstance().player;
        if (camera == null) return false;
        freeCamera.updateLook(event.x(), event.y(), 1.0, (dYaw, dPitch) -> {
            camera.setYRot(camera.getYRot() + dYaw);
            camera.setXRot(Math.max(-90, Math.min(90, camera.getXRot() + dPitch)));
        });
        return true;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        freeCamera.stopLooking();
        return true;
    }

    /** While the playhead stands still the camera player flies by the held movement keys, Sneak going down. */
    private void flyCamera() {
        Minecraft mc = Minecraft.getInstance();
        boolean free = !playback.getClock().isPlaying();
        playback.setFreeCamera(free);
        LocalPlayer camera = mc.player;
        freeCamera.updateMovement(free && camera != null, key -> InputConstants.isKeyDown(mc.getWindow(), key),
                InputConstants.isKeyDown(mc.getWindow(), mc.options.keyShift.getKey().getValue()), (forward, strafe, vertical) -> {
                    double yaw = Math.toRadians(camera.getYRot());
                    camera.setPos(camera.getX() - Math.sin(yaw) * forward - Math.cos(yaw) * strafe,
                            camera.getY() + vertical, camera.getZ() + Math.cos(yaw) * forward - Math.sin(yaw) * strafe);
                });
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        flyCamera();
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        if (minecraft == null) return;
        int y = height - 12 * (project.tracks.size() + 2);
        graphics.drawString(minecraft.font, String.format("%.2fs / %.2fs", data.playheadMs / 1000, project.getLengthMs() / 1000.0), 8, y, 0xFFFFFFFF);
        for (Track t : project.tracks) {
            y += 12;
            graphics.drawString(minecraft.font, t.name + " (" + t.layers.size() + ")", 8, y, t.kind == null ? 0xFFFFFFFF : t.kind.color);
        }
        if (status != null) graphics.drawString(minecraft.font, status, 8, y + 12, 0xFFAAAAAA);
    }
}
