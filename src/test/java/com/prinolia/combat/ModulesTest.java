package com.prinolia.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.Window;
import com.prinolia.ConfigStore;
import com.prinolia.ModManager;
import com.prinolia.atlas.LockKeys;
import com.prinolia.util.AppDirs;
import com.prinolia.util.KeyHolder;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

class ModulesTest {
    @TempDir Path gameDir;
    private Minecraft mc;
    private ModManager modules;

    @BeforeEach
    void start() throws Exception {
        mc = new Minecraft(new User("Me", UUID.randomUUID(), "token"), new Window(854, 480, 2));
        mc.gameDirectory = gameDir.toFile();
        Field f = ConfigStore.class.getDeclaredField("config");
        f.setAccessible(true);
        f.set(null, null);
        modules = new ModManager(gameDir.toFile());
    }

    @AfterEach
    void unlock() {
        LockKeys.clear();
    }

    private void join() {
        ClientPacketListener connection = new ClientPacketListener(mc, null);
        mc.player = new LocalPlayer(new ClientLevel(connection), connection, new GameProfile(UUID.randomUUID(), "Me"));
    }

    @Test
    void theManagerCreatesTheModulesAndLeavesOutOnesWhoseClassesCannotLoad() {
        assertNotNull(modules.getMod(AutoSprint.class));
        assertNotNull(modules.getMod(MouseLookModule.class));
        assertNotNull(modules.getModByName("Macros"));
        // the stopwatch is built on TimeFormatter's Stopwatch, whose class init fails on its blank table
        assertNull(modules.getMod(StopwatchModule.class));
    }

    @Test
    void aPressOfTheSprintKeyTogglesTheHeldSprintAndSwitchingOffLetsGoOfIt() {
        AutoSprint sprint = modules.getMod(AutoSprint.class);
        sprint.setEnabled(true);
        for (boolean held : new boolean[] {true, false, true}) {
            net.minecraft.client.KeyMapping.click(mc.options.keySprint.getKey());
            AutoSprint.tick(mc);
            KeyHolder.hold(mc, mc.options.keySprint, sprint.isToggled(), "sprint");
            assertEquals(held, mc.options.keySprint.isDown());
        }
        // the start's tick holds the key only for an enabled toggle, so no later hold lets it go
        sprint.setEnabled(false);
        assertFalse(mc.options.keySprint.isDown());
    }

    @Test
    void autoWalkStopsWhenInterrupted() {
        AutoWalk walk = modules.getMod(AutoWalk.class);
        walk.toggle();
        assertTrue(walk.isWalking());
        walk.interrupt();
        assertFalse(walk.isWalking());
    }

    @Test
    void freelookTurnsTheCameraFromThePlayersViewAndStopsAtStraightUpOrDown() {
        MouseLookModule look = modules.getMod(MouseLookModule.class);
        look.setLookAngles(90.0F, 10.0F);
        look.handleTurn(100.0F, 1000.0F);
        assertEquals(105.0F, look.getYaw(), 1e-4);
        assertEquals(90.0F, look.getPitch(), 1e-4);
    }

    @Test
    void savedSettingsAreWhatTheWorldModulesRead() {
        Map<String, Object> all = ConfigStore.getAll();
        all.put("Fog", new LinkedHashMap<>(Map.of("enabled", true, "waterStart", 50, "waterEnd", 200)));
        all.put("Weather", new LinkedHashMap<>(Map.of("enabled", true, "mode", WeatherModule.THUNDER)));
        ConfigStore.saveAll(all);

        FogModule fog = new FogModule();
        assertTrue(fog.isActive());
        int water = FogModule.fluidType(net.minecraft.world.level.material.FogType.WATER);
        assertEquals(20.0F, fog.computeEnd(water, 10.0F, 10.0F), 1e-4);
        assertEquals(4.0F, fog.computeStart(water, 10.0F, 8.0F), 1e-4);
        assertEquals(96.0F, fog.computeEnd(FogModule.fluidType(null), 96.0F, 96.0F), 1e-4);

        WeatherModule weather = new WeatherModule();
        assertEquals(1.0F, weather.rainLevel(0.0F));
        assertEquals(1.0F, weather.thunderLevel(0.0F));
    }

    @Test
    void aModuleTheServerLocksIsInactive() {
        FogModule fog = modules.getMod(FogModule.class);
        fog.setEnabled(true);
        LockKeys.apply("fog");
        assertFalse(fog.isActive());
        LockKeys.clear("fog");
        assertTrue(fog.isActive());
    }

    @Test
    void totemPopsAreCountedPerEntity() {
        TotemModule totem = modules.getMod(TotemModule.class);
        UUID a = UUID.randomUUID();
        totem.recordPop(a);
        totem.recordPop(a);
        assertEquals(2, totem.getTotemCount(a));
        assertEquals(0, totem.getTotemCount(UUID.randomUUID()));
        assertEquals(" -2", totem.formatSuffix(2));
    }

    @Test
    void toastsMoveToTheChosenCorner() {
        assertEquals(40.0F, ToastModule.adjustX(ToastModule.TOP_LEFT, 200.0F, 400, 160));
        assertEquals(200.0F, ToastModule.adjustX(ToastModule.BOTTOM_RIGHT, 200.0F, 400, 160));
        assertEquals(208.0F, ToastModule.adjustY(ToastModule.BOTTOM_RIGHT, 0.0F, 400, 240, 160, 32));
    }

    @Test
    void dynamicLightFallsOffByOnePerBlockAndStopsWhenSwitchedOff() {
        LightBoost light = modules.getMod(LightBoost.class);
        light.setEnabled(true);
        LightBoost.applyLights(true, new LightBoost.LightSource[] {new LightBoost.LightSource(new BlockPos(0, 64, 0), 14)});
        assertEquals(14, LightBoost.getLightLevel(new BlockPos(0, 64, 0)));
        assertEquals(11, LightBoost.getLightLevel(new BlockPos(1, 65, -1)));
        light.setEnabled(false);
        assertEquals(0, LightBoost.getLightLevel(new BlockPos(0, 64, 0)));
    }

    @Test
    void theMinimapTakesItsSizeFromTheSettingsOnRefresh() {
        MinimapModule minimap = modules.getMod(MinimapModule.class);
        Map<String, Object> all = ConfigStore.getAll();
        all.put("Minimap", new LinkedHashMap<>(Map.of("mapSize", 160)));
        ConfigStore.saveAll(all);
        assertEquals(100, minimap.getMapSize());
        minimap.refresh();
        assertEquals(160, minimap.getMapSize());
    }

    @Test
    void deathPointsAreSavedPerWorld() throws Exception {
        JsonTypes waypoints = modules.getMod(JsonTypes.class);
        mc.setCurrentServer(new ServerData("Server", "play.example.net", ServerData.Type.OTHER));
        waypoints.recordDeath(10, 64, -5);
        mc.setCurrentServer(null);
        mc.doWorldLoad(new IntegratedServer("My World"));
        waypoints.recordDeath(1, 2, 3);
        waypoints.recordDeath(4, 5, 6);

        String saved = Files.readString(new File(AppDirs.getConfigDir(), "waypoints.json").toPath());
        Map<?, ?> worlds = new com.google.gson.Gson().fromJson(saved, Map.class);
        assertEquals(1, ((List<?>) worlds.get("play.example.net")).size());
        assertEquals(2, ((List<?>) worlds.get("local:My World")).size());
        assertEquals(-5.0, ((Map<?, ?>) ((List<?>) worlds.get("play.example.net")).get(0)).get("z"));

        // a file that can't be read keeps its waypoints: the death is not written over them
        Files.writeString(new File(AppDirs.getConfigDir(), "waypoints.json").toPath(), saved.substring(0, 40));
        waypoints.recordDeath(7, 8, 9);
        assertEquals(saved.substring(0, 40), Files.readString(new File(AppDirs.getConfigDir(), "waypoints.json").toPath()));
    }

    @Test
    void sessionStatsCountDeathMessagesAndStartOverOnJoin() {
        SessionStats stats = modules.getMod(SessionStats.class);
        stats.setEnabled(true);
        stats.onJoin(mc);
        SessionStats.onChatMessage(Component.translatable("death.attack.player", Component.literal("Me"), Component.literal("Steve")));
        SessionStats.onChatMessage(Component.translatable("death.attack.arrow", Component.literal("Alex"), Component.literal("Me")));
        SessionStats.onChatMessage(Component.translatable("death.attack.player", Component.literal("Alex"), Component.literal("Mega")));
        SessionStats.onChatMessage(Component.translatable("multiplayer.player.joined", Component.literal("Me")));
        assertEquals(1, stats.getDeaths());
        assertEquals(1, stats.getKills());
        stats.onJoin(mc);
        assertEquals(0, stats.getKills() + stats.getDeaths());
    }

    @Test
    void aMacroSendsItsLinesOncePerPressAndNotInScreens() {
        Map<String, Object> all = ConfigStore.getAll();
        all.put("Macros", new LinkedHashMap<>(Map.of("enabled", true,
                "macros", List.of(Map.of("key", 71, "lines", List.of("/spawn", "gg"))))));
        ConfigStore.saveAll(all);
        MacroRunner macros = (MacroRunner) new ModManager(gameDir.toFile()).getModByName("Macros");
        join();
        List<String> sent = mc.player.connection.sentMessages();

        mc.getWindow().keysDown.add(71);
        macros.tick(mc);
        macros.tick(mc);
        assertEquals(List.of("/spawn", "gg"), sent);

        mc.getWindow().keysDown.remove(71);
        macros.tick(mc);
        mc.screen = new net.minecraft.client.gui.screens.Screen(Component.literal("menu")) {};
        mc.getWindow().keysDown.add(71);
        macros.tick(mc);
        assertEquals(2, sent.size());
    }

    @Test
    void aGuardedDropGoesThroughOnlyOnASecondPressWithinTheWindow() {
        ModGuard guard = new ModGuard();
        assertFalse(guard.tryConfirm("slot0", 0, 1000));
        assertFalse(guard.tryConfirm("slot0", 100, 1000));
        guard.onKeyReleased();
        assertTrue(guard.tryConfirm("slot0", 500, 1000));

        assertFalse(guard.tryConfirm("slot1", 2000, 1000));
        guard.onKeyReleased();
        assertFalse(guard.tryConfirm("slot1", 3500, 1000));

        assertFalse(ModGuard.rarityAtLeast(3, 0));
        assertTrue(ModGuard.rarityAtLeast(3, 2));
    }
}
