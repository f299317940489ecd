package com.prinolia.combat;

/**
 * How a HUD list of timed rows is laid out and coloured: the item cooldowns and the potion effects.
 * Each row has an optional icon, a name and a time (a cooldown also a bar); {@code style} is the
 * box style the list is drawn with.
 *
 * @param entryFilter  handed to the cooldown tracker with the active entries
 * @param sortMode     a {@link TimerUtils} sort
 * @param maxEntries   rows shown at most
 * @param timeFormat   decimals of the remaining seconds
 * @param blink        running-out rows blink
 */
public record HudOptions(
        boolean entryFilter,
        int sortMode,
        int maxEntries,
        boolean showIcon,
        boolean showName,
        boolean showTime,
        int timeFormat,
        boolean showBar,
        boolean horizontal,
        boolean blink,
        int nameColor,
        int timeColor,
        int barColor,
        int barBackgroundColor,
        HudStyle style) {
}
