package com.prinolia;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import com.prinolia.combat.AutoSneak;
import com.prinolia.combat.AutoSprint;
import com.prinolia.combat.AutoWalk;
import com.prinolia.combat.ChatBubblesModule;
import com.prinolia.combat.ChromaKey;
import com.prinolia.combat.ClickCounterModule;
import com.prinolia.combat.ClockHudConfig;
import com.prinolia.combat.DamageNumbersModule;
import com.prinolia.combat.DisconnectModule;
import com.prinolia.combat.FogModule;
import com.prinolia.combat.FoodSaturationState;
import com.prinolia.combat.HitModule;
import com.prinolia.combat.HitboxModule;
import com.prinolia.combat.HudSettings;
import com.prinolia.combat.HurtCamModule;
import com.prinolia.combat.ItemAlerts;
import com.prinolia.combat.ItemCounterModule;
import com.prinolia.combat.ItemTooltip;
import com.prinolia.combat.JsonTypes;
import com.prinolia.combat.LightBoost;
import com.prinolia.combat.LowFireModule;
import com.prinolia.combat.MacroCaptureModule;
import com.prinolia.combat.MinimapModule;
import com.prinolia.combat.Mod;
import com.prinolia.combat.Module;
import com.prinolia.combat.MouseLookModule;
import com.prinolia.combat.NametagMod;
import com.prinolia.combat.OverrideSet;
import com.prinolia.combat.ParticleMultiplier;
import com.prinolia.combat.PotionHudModule;
import com.prinolia.combat.RainbowBorder;
import com.prinolia.combat.ReachDisplay;
import com.prinolia.combat.ReplaySession;
import com.prinolia.combat.ServerInfoHud;
import com.prinolia.combat.Session;
import com.prinolia.combat.SessionStats;
import com.prinolia.combat.SidebarConfig;
import com.prinolia.combat.SkyTimeMod;
import com.prinolia.combat.SneakModule;
import com.prinolia.combat.SpeedModule;
import com.prinolia.combat.SprintModule;
import com.prinolia.combat.StopwatchModule;
import com.prinolia.combat.TimestampSettings;
import com.prinolia.combat.TntTimerModule;
import com.prinolia.combat.ToastModule;
import com.prinolia.combat.ToggleModule;
import com.prinolia.combat.TotemModule;
import com.prinolia.combat.VoiceSettings;
import com.prinolia.combat.WeatherModule;
import com.prinolia.combat.ZoomController;
import com.prinolia.modules.ChatModule;
import com.prinolia.mods.ChatStackMod;

/**
 * Creates every module of the mod, each loading its own settings, then puts back the enabled state
 * that {@link PrinoLia#saveConfig} wrote into the shared settings ({@code {NAME: {enabled: ...}}}).
 * A module whose class cannot load is left out, so its lookups answer null.
 */
public final class ModManager {
    /** Every module, in the order the mod creates them. */
    private static final List<Supplier<Mod>> MODULES = List.of(
            ReplaySession::new,
            // HUD modules and their settings
            HudSettings::new,
            SidebarConfig::new,
            TimestampSettings::new,
            OverrideSet::new,
            ChatBubblesModule::new,
            ClickCounterModule::new,
            DamageNumbersModule::new,
            HitboxModule::new,
            ItemCounterModule::new,
            PotionHudModule::new,
            TntTimerModule::new,
            FoodSaturationState::new,
            ChromaKey::new,
            RainbowBorder::new,
            ClockHudConfig::load,
            ReachDisplay::new,
            ServerInfoHud::new,
            ItemAlerts::new,
            ItemTooltip::new,
            // player, camera and world modules
            AutoSprint::new,
            AutoSneak::new,
            AutoWalk::new,
            SprintModule::new,
            SneakModule::new,
            SpeedModule::new,
            MouseLookModule::new,
            FogModule::new,
            WeatherModule::new,
            SkyTimeMod::new,
            HurtCamModule::new,
            LowFireModule::new,
            LightBoost::new,
            ParticleMultiplier::new,
            TotemModule::new,
            ToastModule::new,
            NametagMod::new,
            DisconnectModule::new,
            HitModule::new,
            Session::new,
            Module::new,
            StopwatchModule::new,
            MinimapModule::new,
            JsonTypes::new,
            SessionStats::new,
            MacroCaptureModule::new,
            // chat
            ChatModule::new,
            ChatStackMod::new,
            // the crosshair and zoom
            ToggleModule::new,
            ZoomController::new,
            VoiceSettings::load);

    private static volatile ModManager current;

    private final Map<Class<?>, Mod> modules = new LinkedHashMap<>();

    public ModManager(File gameDirectory) {
        current = this;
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
    public <T> T getModule(Class<T> type) {
        return (T) modules.get(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T getMod(Class<?> type) { return (T) modules.get(type); }

    public <T> T get(Class<T> type) { return getModule(type); }

    /** The manager the mod made last (the mods page lists its modules), or null before the start. */
    public static ModManager current() {
        return current;
    }

    /** The current manager's module of that class, or null before the start or when it did not load. */
    public static <T> T currentModule(Class<T> type) {
        ModManager m = current;
        return m == null ? null : m.getModule(type);
    }

    /** Every loaded module, in creation order. */
    public java.util.Collection<Mod> all() {
        return java.util.Collections.unmodifiableCollection(modules.values());
    }

    public Mod getModByName(String name) {
        for (Mod mod : modules.values()) {
            if (mod.getName().equalsIgnoreCase(name)) return mod;
        }
        return null;
    }

}
