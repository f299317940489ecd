package com.prinolia.json;

import java.util.List;

/** A place HUD profiles can be imported from (another client's profile archives). */
public interface PresetSource {
    /** The name the source is shown under. */
    String getName();

    /** Every profile the source holds, with positions fitted to the given GUI scale. */
    List<Flags> loadProfiles(double targetGuiScaleFactor);
}
