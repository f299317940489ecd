package com.prinolia.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** HUD text as the modules' options ask for it. */
class HudTextFormatTest {

    @Test
    void durabilityIsWrittenInTheChosenFormat() {
        assertEquals("120", TooltipText.formatDurability(0, 120, 250));
        assertEquals("48%", TooltipText.formatDurability(1, 120, 250));
        assertEquals("250/250", TooltipText.formatDurability(2, 300, 250), "held to the maximum");
        assertEquals("48%", AlertSlots.formatValue(AlertSlots.MODE_PERCENT, 120, 250));
        assertEquals("120", AlertSlots.formatValue(AlertSlots.MODE_USES, 120, 250));
        assertEquals(2, DurabilityFormat.clampIndex(7, TooltipText.DURABILITY_LABELS.length));
        assertEquals(0, DurabilityFormat.clampIndex(-1, TooltipText.DURABILITY_LABELS.length));
    }

    @Test
    void countsAreWrittenInTheCounterStyle() {
        assertEquals("70", CountFormatter.format(CountFormatter.PLAIN, 70));
        assertEquals("x70", CountFormatter.format(CountFormatter.TIMES, 70));
        assertEquals("1s+6", CountFormatter.format(CountFormatter.STACKS, 70));
        assertEquals("2s", CountFormatter.format(CountFormatter.STACKS, 128));
        assertEquals("5", CountFormatter.format(CountFormatter.STACKS, 5));
        assertEquals("x3 (40)", TooltipText.formatCount(3, 40, true));
    }

    @Test
    void effectTimesNamesOrderAndBlink() {
        assertEquals("3:00", EffectTextFormat.formatDuration(3600, false));
        assertEquals("1:00:00", EffectTextFormat.formatDuration(72000, false));
        assertEquals("\u221e", EffectTextFormat.formatDuration(0, true));
        assertEquals("Speed II", EffectTextFormat.formatName("Speed", 1));
        assertEquals("Speed", EffectTextFormat.formatName("Speed", 0));
        assertEquals(EffectTextFormat.durationKey(3600), EffectTextFormat.durationKey(3619), "one format per second");
        assertTrue(EffectTextFormat.compare(100, false, "B", 200, false, "A") < 0, "soonest out first");
        assertTrue(EffectTextFormat.compare(100, true, "A", 200, false, "B") > 0, "endless last");
        assertTrue(EffectTextFormat.isHidden(true, 195, false));
        assertFalse(EffectTextFormat.isHidden(true, 185, false));
        assertFalse(EffectTextFormat.isHidden(true, 1000, false), "only running-out effects blink");
        assertFalse(EffectTextFormat.isHidden(false, 195, false));
        // potions in slots: lingering potions last a quarter, instant effects show no time
        assertEquals("0:45", PotionHudModule.formatDuration(3600, 0.25f, false, false));
        assertEquals("", PotionHudModule.formatDuration(3600, 1f, true, false));
        assertEquals("IV", PotionHudModule.formatAmplifier(3));
    }

    @Test
    void worldClockAndFuseTimes() {
        assertEquals(6 * 60, Bootstrap.toMinute(0L), "tick 0 is 06:00");
        assertEquals(0, Bootstrap.toMinute(18000L));
        assertEquals(12 * 60 + 30, Bootstrap.toMinute(24000L * 3 + 6500L));
        assertEquals("18:05", Bootstrap.formatTime(18 * 60 + 5, false, true));
        assertEquals("6:05 PM", Bootstrap.formatTime(18 * 60 + 5, true, true));
        assertEquals("12:00", Bootstrap.formatTime(0, true, false));
        assertEquals(2.0f, TntTimerModule.fuseSeconds(41, 1f));
        assertEquals("2.0", TntTimerModule.formatTime(2.0f, 1));
        assertEquals("3", TntTimerModule.formatTime(2.6f, 0));
        TntTimerModule tnt = new TntTimerModule();
        assertEquals(0x55FF55, tnt.getColor(4f));
        assertEquals(0xFF5555, tnt.getColor(0f));
        assertEquals("1:23", DurabilityFormat.format(83_400L, false));
        assertEquals("1:23.4", DurabilityFormat.format(83_400L, true));
    }

    @Test
    void itemAlertSlotsAlertOnceBelowTheThresholdAndSpaceTheSound() {
        AlertSlots slots = new AlertSlots();
        Object sword = new Object();
        assertFalse(slots.update(4, sword, 100, 250, true, AlertSlots.MODE_PERCENT, 20, 0L));
        assertTrue(slots.update(4, sword, 40, 250, true, AlertSlots.MODE_PERCENT, 20, 1000L), "16% is below 20%");
        assertFalse(slots.update(4, sword, 39, 250, true, AlertSlots.MODE_PERCENT, 20, 1050L), "already alerting");
        assertTrue(slots.isAlerting(4));
        assertEquals(1000L, slots.getAlertStart(4));
        assertTrue(slots.update(4, new Object(), 39, 250, true, AlertSlots.MODE_PERCENT, 20, 1100L), "another worn-out item");
        assertFalse(slots.update(4, sword, 5, 250, false, AlertSlots.MODE_USES, 10, 1200L), "slot switched off");
        assertFalse(slots.isAlerting(4));

        assertTrue(slots.isSoundDue(5000L));
        assertFalse(slots.isSoundDue(5000L + AlertSlots.SOUND_GAP_MS - 1));
        assertTrue(slots.isSoundDue(5000L + AlertSlots.SOUND_GAP_MS));

        assertEquals(100, AlertSlots.clampThreshold(AlertSlots.MODE_PERCENT, 500));
        assertEquals(1, AlertSlots.clampThreshold(AlertSlots.MODE_USES, 0));
        assertEquals(0x804020, AlertSlots.blendColor(0x000000, 0xFF8040, 0.5f) & 0xF0F0F0);
        assertEquals(1f, AlertSlots.flashPhase(0L, 3000L, 3000L), "flashing is over: steady alert colour");
        assertEquals(0f, AlertSlots.flashPhase(0L, 250L, 3000L));
    }

    @Test
    void tooltipEnchantLinesSwitchFadeAndRebuilds() {
        assertEquals(3, TooltipText.visibleEnchantLines(3, 3));
        assertEquals(2, TooltipText.visibleEnchantLines(5, 3), "one line left for the rest");
        assertEquals(0, TooltipText.visibleEnchantLines(5, 1));
        assertEquals("Sharpness V, Unbreaking III", TooltipText.joinEnchantments(List.of("Sharpness V", "Unbreaking III")));
        assertEquals(0x55FFFF, TooltipText.colorForRarity(2, 0xFFFFFF));
        assertEquals(0xABCDEF, TooltipText.colorForRarity(0, 0xABCDEF));
        assertEquals(1f, TooltipText.switchProgress(false, 3, 0L, 99_999L));
        assertEquals(1f, TooltipText.switchProgress(true, 3, 0L, 1000L));
        assertEquals(0.5f, TooltipText.switchProgress(true, 3, 0L, 2850L));
        assertEquals(0f, TooltipText.switchProgress(true, 3, 0L, 3000L));

        TooltipText.ItemChangeDetector detector = new TooltipText.ItemChangeDetector();
        ItemStack stack = new ItemStack(new Item(), 2);
        assertTrue(detector.shouldRebuild(stack, false, 0L));
        assertFalse(detector.shouldRebuild(stack, false, 100L));
        stack.setCount(3);
        assertTrue(detector.shouldRebuild(stack, false, 150L), "count changed");
        assertTrue(detector.shouldRebuild(stack, true, 160L), "editor opened");
        assertTrue(detector.shouldRebuild(stack, true, 500L), "refresh due");
    }

    @Test
    void saturationOverlayNumbers() {
        assertEquals(20, OverlayMath.projectedFood(17, 6));
        assertEquals(20f, OverlayMath.projectedSaturation(17, 15f, 6, 9.6f), "never above the food level");
        assertEquals(12.6f, OverlayMath.projectedSaturation(14, 3f, 6, 9.6f), 1e-5f);
        assertEquals(2, OverlayMath.iconLevel(7f, 2));
        assertEquals(1, OverlayMath.iconLevel(7f, 3));
        assertEquals(0, OverlayMath.iconLevel(7f, 4));
        assertEquals(0, OverlayMath.scaledWidth(-1f, 80), "exhaustion unknown");
        assertEquals(40, OverlayMath.scaledWidth(2f, 80));
        assertEquals(80, OverlayMath.scaledWidth(9f, 80));
        assertEquals(0f, OverlayMath.pulse(0L));
        assertEquals(1f, OverlayMath.pulse(500L), 1e-6f);
    }
}
