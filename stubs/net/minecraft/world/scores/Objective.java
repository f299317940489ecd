// Stand-in for the game's Objective: a named score column of a scoreboard.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.numbers.NumberFormat;

public class Objective {
    private final Scoreboard scoreboard;
    private final String name;
    private final Component displayName;
    private NumberFormat numberFormat;

    public Objective(Scoreboard scoreboard, String name, Component displayName, NumberFormat numberFormat) {
        this.scoreboard = scoreboard;
        this.name = name;
        this.displayName = displayName;
        this.numberFormat = numberFormat;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public String getName() {
        return name;
    }

    public Component getDisplayName() {
        return displayName;
    }

    public NumberFormat numberFormatOrDefault(NumberFormat fallback) {
        return numberFormat == null ? fallback : numberFormat;
    }
}
