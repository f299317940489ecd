// Stand-in for the game's PlayerTeam: a scoreboard team.
package net.minecraft.world.scores;

public class PlayerTeam extends Team {
    private final String name;

    public PlayerTeam(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    // A holder's name as the team shows it; the stand-in's teams add nothing to it.
    public static net.minecraft.network.chat.MutableComponent formatNameForTeam(Team team, net.minecraft.network.chat.Component name) {
        return net.minecraft.network.chat.Component.empty().append(name);
    }
}
