package com.prinolia.replay.archive2;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Source de lecture d'un replay.
 *
 * <p>Implémenter cette interface pour brancher une nouvelle source de lecture.
 */
public interface ReplaySource {

    /** Tolérance de seek, en millisecondes. */
    double SEEK_TOLERANCE_MS = 250;

    /** Joueur connu de la source. recordedPlayer vaut true pour le joueur enregistré, false sinon. */
    final class PlayerInfo2 {
        public final int entityId;
        public final String name;
        public final boolean recordedPlayer;
        public final java.util.UUID uuid;

        public PlayerInfo2(int entityId, String name, boolean recordedPlayer, java.util.UUID uuid) {
            this.entityId = entityId;
            this.name = name;
            this.recordedPlayer = recordedPlayer;
            this.uuid = uuid;
        }
    }

    /** État caméra exposé par la source. */
    final class CameraState {
        public final double[] position;
        public final double[] rotation;
        public final double fov;

        public CameraState(double x, double y, double z, double yaw, double pitch, double roll, double fov) {
            this.position = new double[]{x, y, z};
            this.rotation = new double[]{yaw, pitch, roll};
            this.fov = fov;
        }
    }

    /** La source est-elle prête ? */
    boolean isReady();

    /** Nom lisible de la source. */
    String getName();

    /** Attache le fichier replay ouvert à cette source. */
    void setOpened(ReplayData opened);

    /** Fichier courant, ou null si aucun fichier n'est ouvert. */
    default Path getFile() { return null; }

    /** Reset explicite éventuel. */
    default void reset() {}

    /** Positionne la source à une coordonnée absolue de timeline, en millisecondes. */
    void seekTo(double timeMs);

    /** Retourne la position courante de timeline, en millisecondes. */
    double getSeekTimeMs();

    /** Indique si la source est terminée. */
    boolean isFinished();

    /** Indique si la source a atteint la fin de sa timeline. */
    default boolean isEnded() { return isFinished(); }

    /** Déclenche la lecture ou une pause équivalente côté source. */
    void setPlaying(boolean shouldPlay);

    /** Indique si la source peut se positionner à cette coordonnée temporelle. */
    default boolean isSeekableAt(double timeMs) { return false; }

    /** Vrai si l'écart entre les deux positions dépasse la tolérance de seek. */
    static boolean exceedsSeekTolerance(double actualSeekMs, double requestedSeekMs) {
        return Math.abs(requestedSeekMs - actualSeekMs) > SEEK_TOLERANCE_MS;
    }

    /** Vrai si commandActive est faux, si finished est vrai ou si la source est prête. */
    static boolean isBlocked(boolean commandActive, boolean finished, ReplaySource opened) {
        return !commandActive || finished || opened.isReady();
    }

    /** Vrai si la source est prête et que son fichier est absent ou identique à {@code file}. */
    static boolean isSameFile(ReplaySource opened, Path file) {
        if (!opened.isReady()) {
            return false;
        }
        Path current = opened.getFile();
        return current == null || current.toAbsolutePath().normalize().equals(file.toAbsolutePath().normalize());
    }

    /** Applique une frame logique. */
    void setFrame(Timeline frame);

    /** Applique une tick logique. */
    default void tick() {}

    /** Durée de la timeline, en millisecondes. */
    default double getDurationMs() { return 0; }

    /** Liste les joueurs connus. */
    List<PlayerInfo2> getPlayers();

    /** Retourne tous les joueurs encodes par la source courante. */
    default List<PlayerInfo2> getAllPlayers() { return getPlayers(); }

    /** Active un spectate sur une entité. */
    void spectate(int entityId, boolean thirdPerson);

    /** Active un follow sur une entité. */
    void follow(int entityId);

    /** Désactive tout mode de suivi entité. */
    void clearTarget();

    /** Applique une position et une orientation de caméra. */
    default void setCamera(double x, double y, double z, float yaw, float pitch, int mode) {}

    /** État caméra absolu de la position courante, sinon null. */
    default CameraState getCameraState() { return null; }

    /** Copie de la propriété caméra désignée par {@code key}, ou null. */
    static double[] getCameraProperty(ReplaySource source, String key) {
        CameraState state = source.getCameraState();
        if (state == null) {
            return null;
        }
        if (CameraProperty.CAMERA_POSITION.key.equals(key)) {
            return state.position.clone();
        }
        if (CameraProperty.CAMERA_ROTATION.key.equals(key)) {
            return state.rotation.clone();
        }
        if (CameraProperty.CAMERA_FOV.key.equals(key)) {
            return new double[]{state.fov};
        }
        return null;
    }

    /** Libère les ressources de la source. */
    void close();

    /**
     * Source replay inactive.
     *
     * <p>Elle se contente de mémoriser les appels reçus.
     */
    final class IdleReplaySource implements ReplaySource {
        private static final String sourceName = "";
        public ReplayData opened;
        public double lastSeekMs = -1;
        public Timeline lastFrame;
        public int seeks;
        public int frames;
        public int spectating = -1;
        public boolean thirdPerson;
        public int following = -1;
        public boolean playing;
        public boolean closed;

        @Override public boolean isReady() { return false; }
        @Override public String getName() { return sourceName; }
        @Override public void setOpened(ReplayData opened) { this.opened = opened; }
        @Override public Path getFile() { return opened == null ? null : opened.file; }
        @Override public void seekTo(double timeMs) { lastSeekMs = timeMs; seeks++; }
        @Override public double getSeekTimeMs() { return Math.max(0, lastSeekMs); }
        @Override public boolean isFinished() { return false; }
        @Override public void setPlaying(boolean shouldPlay) { playing = shouldPlay; }
        @Override public void setFrame(Timeline frame) { lastFrame = frame; frames++; }
        @Override public List<PlayerInfo2> getPlayers() { return Collections.unmodifiableList(new ArrayList<>()); }
        @Override public void spectate(int entityId, boolean thirdPerson) { spectating = entityId; this.thirdPerson = thirdPerson; following = -1; }
        @Override public void follow(int entityId) { following = entityId; spectating = -1; }
        @Override public void clearTarget() { spectating = -1; following = -1; }
        @Override public void close() { closed = true; }
    }
}
