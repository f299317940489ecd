/*
 * Keeps a list of cooldowns started on the local player's ItemCooldowns and returns them for GUI
 * drawing, newest first, with ticks remaining. addEntry and removeEntry only act on the cooldown
 * object that currently belongs to the local player. The static list and owner are cleared
 * whenever that object changes, so entries never carry over to a different one. Each entry gets a
 * display stack from the inventory or the item registry. getActiveEntries reads remaining time
 * from the live cooldown when that stack still maps to the entry's key, and from elapsed
 * wall-clock time otherwise.
 */
package com.prinolia.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.prinolia.combat.TimerUtils;
import com.prinolia.combat.TimerUtils.TimedEntry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;

/**
 * Tracks the item cooldowns of the local player.
 */
public final class CooldownTracker {

    private static final int hotbarSize = 9;
    /**
     * Entries in insertion order; addEntry removes any entry with the same key first, so each key
     * appears at most once.
     */
    private static final List<TimedEntry> ENTRIES = new ArrayList<>();
    /**
     * The ItemCooldowns the entries belong to, compared by identity; null until first set.
     */
    private static ItemCooldowns owner;
    /**
     * Pre-incremented per entry, so the first entry gets 1 and later ones get strictly larger
     * values.
     */
    private static long counter;

    private CooldownTracker() {
        // Do nothing
    }

    /**
     * Gets the cooldown system for the local player.
     */
    private static ItemCooldowns getPlayerCooldowns() {
        LocalPlayer player = Minecraft.getInstance().player;
        return player == null ? null : player.getCooldowns();
    }

    /**
     * Adds an entry to track.
     *
     * @param cooldowns The corresponding cooldown engine.
     * @param key       The cooldown key.
     * @param duration  The cooldown duration in ticks.
     */
    public static void addEntry(final ItemCooldowns cooldowns, final Object key, final int duration) {
        if (cooldowns == null) {
            return;
        }

        final ItemCooldowns active = getPlayerCooldowns();
        // Identity check: cooldowns held by anything other than the local player, or any call made
        // while no player exists, are ignored.
        if (cooldowns != active) {
            return;
        }

        // The player's cooldown object was replaced, so the old entries are discarded before
        // tracking starts again.
        if (owner != cooldowns) {
            owner = cooldowns;
            ENTRIES.clear();
        }

        // Re-adding a key restarts it: the old entry goes and the new one lands at the end, where
        // it counts as newest.
        removeEntriesByKey(key);

        final TimedEntry entry = new TimedEntry(
            key,
            duration,
            ++counter,
            System.currentTimeMillis()
        );

        // Never null; ItemStack.EMPTY when no stack maps to the key, which later makes the entry
        // use the timer path.
        final ItemStack stack = findItemStack(cooldowns, key);
        entry.stack = stack;

        entry.name = !stack.isEmpty() ? stack.getHoverName().getString() : String.valueOf(key);
        ENTRIES.add(entry);
    }

    /**
     * Removes an entry.
     *
     * @param cooldowns The corresponding cooldown engine.
     * @param key       The cooldown key.
     */
    public static void removeEntry(final ItemCooldowns cooldowns, final Object key) {
        if (cooldowns != owner) {
            return;
        }

        removeEntriesByKey(key);
    }

    private static void removeEntriesByKey(final Object key) {
        // Iterates backwards so a removal never shifts an index that has not been visited yet.
        for (int index = ENTRIES.size() - 1; index >= 0; index--) {
            if (ENTRIES.get(index).key.equals(key)) {
                ENTRIES.remove(index);
            }
        }
    }

    /**
     * Gets all cooldowns currently active for GUI rendering, newest first.
     */
    public static List<TimedEntry> getActiveEntries(final float partialTicks,
                                                    final boolean hideHotbarItems) {
        final ItemCooldowns cooldowns = CooldownTracker.getPlayerCooldowns();
        if (cooldowns != owner) {
            owner = cooldowns;
            ENTRIES.clear();
        }

        if (cooldowns == null || ENTRIES.isEmpty()) {
            return Collections.emptyList();
        }

        final List<TimedEntry> active = new ArrayList<>(ENTRIES.size());
        final long now = System.currentTimeMillis();

        // Backwards iteration gives newest-first output and lets expired entries be removed in
        // place.
        for (int index = ENTRIES.size() - 1; index >= 0; index--) {
            final TimedEntry entry = ENTRIES.get(index);
            final ItemStack entryStack = (ItemStack) entry.stack;
            final boolean itemCooldown = !entryStack.isEmpty()
                && matchesCooldownGroup(cooldowns, entryStack, entry.key);

            // The cooldown fraction is scaled by the entry's duration, e.g. 0.25 of a 100-tick
            // cooldown yields 25 ticks.
            final float progress = itemCooldown
                ? cooldowns.getCooldownPercent(entryStack, partialTicks) * entry.durationTicks
                : TimerUtils.remainingTicksAt(entry, now);

            if (progress <= 0.0f) {
                // Item cooldowns are kept until they are removed explicitly
                if (!itemCooldown) {
                    ENTRIES.remove(index);
                }
                continue;
            }

            // Stored on the shared entry, so the returned list carries the value just computed.
            entry.remainingTicks = progress;

            // Skip cooldowns whose item is in the hotbar
            if (hideHotbarItems && hasCooldownItem(cooldowns, entry.key)) {
                continue;
            }

            active.add(entry);
        }

        return active;
    }

    private static boolean matchesCooldownGroup(final ItemCooldowns cooldowns,
                                                final ItemStack stack,
                                                final Object key) {
        return key.equals(cooldowns.getCooldownGroup(stack));
    }

    private static boolean hasCooldownItem(final ItemCooldowns cooldowns, final Object key) {
        final LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return false;
        }

        // Only hotbar slots 0 to 8 are checked, not the rest of the inventory.
        for (int slot = 0; slot < hotbarSize; slot++) {
            final ItemStack stack = player.getInventory().getItem(slot);
            if (!stack.isEmpty() && matchesCooldownGroup(cooldowns, stack, key)) {
                return true;
            }
        }

        return false;
    }

    private static ItemStack findItemStack(final ItemCooldowns cooldowns, final Object key) {
        final LocalPlayer player = Minecraft.getInstance().player;

        if (player != null) {
            // The first inventory slot whose cooldown group equals the key wins.
            for (int index = 0; index < player.getInventory().getContainerSize(); index++) {
                final ItemStack stack = player.getInventory().getItem(index);

                if (stack.isEmpty()) {
                    continue;
                }

                if (key.equals(cooldowns.getCooldownGroup(stack))) {
                    // A one-item copy, so later changes to the inventory slot do not alter the
                    // entry's stack.
                    return stack.copyWithCount(1);
                }
            }
        }

        // When no inventory stack matches and the key is an item Identifier, a fresh stack of that
        // item is used, but only if its cooldown group equals the key.
        if (key instanceof final Identifier id) {
            final Item item = BuiltInRegistries.ITEM.getOptional(id).orElse(null);
            if (item != null) {
                final ItemStack stack = new ItemStack(item);
                if (key.equals(cooldowns.getCooldownGroup(stack))) {
                    return stack;
                }
            }
        }

        return ItemStack.EMPTY;
    }
}
