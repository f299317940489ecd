// Stand-in for the game's Scoreboard: scores by objective and the teams of score holders.
package net.minecraft.world.scores;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<Objective, Map<String, PlayerScoreEntry>> scores = new HashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    public void setScore(Objective objective, PlayerScoreEntry entry) {
        scores.computeIfAbsent(objective, o -> new LinkedHashMap<>()).put(entry.owner(), entry);
    }

    public Collection<PlayerScoreEntry> listPlayerScores(Objective objective) {
        return new ArrayList<>(scores.getOrDefault(objective, Map.of()).values());
    }

    public void addPlayerToTeam(String player, PlayerTeam team) {
        teamsByPlayer.put(player, team);
    }

    public PlayerTeam getPlayersTeam(String player) {
        return teamsByPlayer.get(player);
    }
}
