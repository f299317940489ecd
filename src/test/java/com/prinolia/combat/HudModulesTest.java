package com.prinolia.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mojang.blaze3d.platform.Window;
import com.prinolia.ConfigStore;
import com.prinolia.ModManager;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

/** The HUD modules as the mod creates them: settings read from the shared map, held to range, saved back. */
class HudModulesTest {
    @TempDir Path gameDir;

    @BeforeEach
    void freshGame() throws Exception {
        new Minecraft(new User("Player", UUID.randomUUID(), "token"), new Window(854, 480, 2)).gameDirectory = gameDir.toFile();
        restart();
    }

    /** What a restart does: the next read comes from the file. */
    private static void restart() throws Exception {
        Field f = ConfigStore.class.getDeclaredField("config");
        f.setAccessible(true);
        f.set(null, null);
    }

    private static void putSection(String name, Map<String, Object> section) {
        Map<String, Object> all = ConfigStore.getAll();
        all.put(name, section);
        ConfigStore.saveAll(all);
    }

    @Test
    void theManagerCreatesTheModulesWithTheirSavedSettingsHeldToRange() throws Exception {
        Map<String, Object> hitboxes = new LinkedHashMap<>();
        hitboxes.put("enabled", true);
        hitboxes.put("reach", 100.0);
        hitboxes.put("alpha", -2.0);
        hitboxes.put("nearColor", 0xFF123456);
        hitboxes.put("showMobs", false);
        putSection("Hitboxes", hitboxes);
        Map<String, Object> sidebar = new LinkedHashMap<>();
        sidebar.put("maxRows", 40);
        sidebar.put("titleAlign", -1);
        sidebar.put("hudScale", "big");
        putSection("Scoreboard", sidebar);
        Map<String, Object> enabledFlag = new LinkedHashMap<>();
        enabledFlag.put("enabled", true);
        putSection("CHROMAKEY", enabledFlag);
        restart();

        ModManager manager = new ModManager(gameDir.toFile());

        HitboxModule hitbox = manager.getModule(HitboxModule.class);
        assertTrue(hitbox.isEnabled());
        assertEquals(16.0f, hitbox.getReach());
        assertEquals(0f, hitbox.getAlpha());
        assertEquals(0x123456, hitbox.getNearColor());
        assertFalse(hitbox.showMobs());
        assertTrue(hitbox.showPlayers(), "missing keys keep their defaults");
        SidebarConfig sidebarConfig = manager.get(SidebarConfig.class);
        assertEquals(15, sidebarConfig.maxRows);
        assertEquals(0, sidebarConfig.titleAlign);
        assertEquals(1.0f, sidebarConfig.hudScale, "a value of the wrong kind falls back");
        assertTrue(manager.<ChromaKey>getMod(ChromaKey.class).isEnabled(), "the enabled flag the mod saved comes back");
        assertNotNull(manager.getModByName("TntTimer"));
    }

    @Test
    void savedSettingsComeBackAfterARestartAndResetKeepsTheModuleOn() throws Exception {
        Map<String, Object> saved = new LinkedHashMap<>();
        saved.put("enabled", true);
        saved.put("decimals", 2);
        saved.put("scale", 2.5);
        putSection("TntTimer", saved);
        restart();
        TntTimerModule tnt = new TntTimerModule();
        tnt.saveSettings();
        restart();

        TntTimerModule again = new TntTimerModule();
        assertTrue(again.isEnabled());
        assertEquals(2, again.getDecimals());
        assertEquals(2.5f, again.getScale());

        again.reset();
        restart();
        TntTimerModule afterReset = new TntTimerModule();
        assertTrue(afterReset.isEnabled());
        assertEquals(1, afterReset.getDecimals());
        assertEquals(1.0f, afterReset.getScale());
    }

    @Test
    void theItemCounterTracksTheItemsItsIdsName() throws Exception {
        Item pearl = new Item();
        BuiltInRegistries.ITEM.register(Identifier.parse("hudtest:pearl"), pearl);
        Map<String, Object> counter = new LinkedHashMap<>();
        counter.put("enabled", true);
        counter.put("trackedItems", List.of("hudtest:pearl", "hudtest:nothing"));
        counter.put("style", 9);
        putSection("ItemCounter", counter);
        restart();

        ItemCounterModule module = new ItemCounterModule();
        assertEquals(List.of(pearl), module.getTrackedItems(), "ids naming no item are skipped");
        assertTrue(module.isActive());
        assertEquals(CountFormatter.STYLE_COUNT - 1, module.getStyle());
        assertNull(ItemLookup.find("hudtest:nothing"));

        Map<String, Object> none = new LinkedHashMap<>();
        none.put("enabled", true);
        none.put("trackedItems", List.of());
        putSection("ItemCounter", none);
        restart();
        assertFalse(new ItemCounterModule().isActive(), "nothing tracked, nothing to count");
    }
}
