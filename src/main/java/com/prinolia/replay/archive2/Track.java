package com.prinolia.replay.archive2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Track d'édition : liste de clips ordonnable par position de départ.
 */
public final class Track {

    /** Identifiant numérique du track. */
    public long id;
    public TrackKind kind;
    public String name;
    public List<Clip> layers = new ArrayList<>();
    /** statut UI : le track est-il masqué ? */
    public boolean hidden;
    /** statut UI : le track est-il verrouillé ? */
    public boolean locked;

    /** Constructeur vide. */
    public Track() {}

    public Track(long id, TrackKind kind, String name) {
        this.id = id;
        this.kind = kind;
        this.name = name;
    }

    /** Trie les clips par startMs, puis par id. */
    public void sortLayers() {
        // id départage deux clips de même startMs.
        Collections.sort(layers, BY_START);
    }

    private static final Comparator<Clip> BY_START = new Comparator<Clip>() {
        @Override public int compare(Clip a, Clip b) {
            if (a.startMs != b.startMs) return a.startMs < b.startMs ? -1 : 1;
            return a.id < b.id ? -1 : (a.id == b.id ? 0 : 1);
        }
    };

    /** Dernier clip couvrant {@code timeMs}, ou null. */
    public Clip layerAt(double timeMs) {
        Clip found = null;
        for (Clip clip : layers) {
            if (clip.covers(timeMs)) found = clip;
        }
        return found;
    }

    /** Vrai si aucun clip de ce track ne chevauche [start,end). */
    public boolean isRangeFree(int start, int end) {
        for (Clip clip : layers) {
            if (clip.startMs < end && start < clip.endMs) return false;
        }
        return true;
    }
}
