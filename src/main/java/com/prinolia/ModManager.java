package com.prinolia;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import com.prinolia.combat.Mod;
import com.prinolia.combat.ReplaySession;

/**
 * Creates every module of the mod, each loading its own settings, then puts back the enabled state
 * that {@link PrinoLia#saveConfig} wrote into the shared settings ({@code {NAME: {enabled: ...}}}).
 * A module whose class cannot load is left out, so its lookups answer null.
 */
public final class ModManager {
    /** Every module, in the order the mod creates them. */
    private static final List<Supplier<Mod>> MODULES = List.of(
        ReplaySession::new,
        // player, camera and world modules (issue 4)
        com.prinolia.combat.AutoSprint::new,
        com.prinolia.combat.AutoSneak::new,
        com.prinolia.combat.AutoWalk::new,
        com.prinolia.combat.SprintModule::new,
        com.prinolia.combat.SneakModule::new,
        com.prinolia.combat.SpeedModule::new,
        com.prinolia.combat.MouseLookModule::new,
        com.prinolia.combat.FogModule::new,
        com.prinolia.combat.WeatherModule::new,
        com.prinolia.combat.SkyTimeMod::new,
        com.prinolia.combat.HurtCamModule::new,
        com.prinolia.combat.LowFireModule::new,
        com.prinolia.combat.LightBoost::new,
        com.prinolia.combat.ParticleMultiplier::new,
        com.prinolia.combat.TotemModule::new,
        com.prinolia.combat.ToastModule::new,
        com.prinolia.combat.NametagMod::new,
        com.prinolia.combat.DisconnectModule::new,
        com.prinolia.combat.HitModule::new,
        com.prinolia.combat.Session::new,
        com.prinolia.combat.Module::new,
        com.prinolia.combat.StopwatchModule::new,
        com.prinolia.combat.MinimapModule::new,
        com.prinolia.combat.JsonTypes::new,
        com.prinolia.combat.SessionStats::new,
        com.prinolia.combat.MacroCaptureModule::new
    );

    private final Map<Class<?>, Mod> modules = new LinkedHashMap<>();

    public ModManager(File gameDirectory) {
        Map<String, Object> saved = ConfigStore.getAll();
        for (Supplier<Mod> create : MODULES) {
            try {
                Mod mod = create.get();
                if (saved.get(mod.getName().toUpperCase()) instanceof Map<?, ?> section
                        && section.get("enabled") instanceof Boolean enabled) {
                    mod.setEnabled(enabled);
                }
                modules.put(mod.getClass(), mod);
            } catch (LinkageError | RuntimeException e) {
                System.err.println("[PrinoLia] module not loaded: " + e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getModule(Class<?> type) {
        return (T) modules.get(type);
    }

    public <T> T getMod(Class<?> type) { return getModule(type); }

    public <T> T get(Class<?> type) { return getModule(type); }

    public Mod getModByName(String name) {
        for (Mod mod : modules.values()) {
            if (mod.getName().equalsIgnoreCase(name)) return mod;
        }
        return null;
    }

}
