// Stand-in for the game's Team: the base type of a scoreboard team.
package net.minecraft.world.scores;

public abstract class Team {
}
