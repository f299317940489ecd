// Stand-in for the game's GoalSelector: a mob's goals; ticking them does nothing here.
package net.minecraft.world.entity.ai.goal;

public class GoalSelector {
    public void tickRunningGoals(boolean tickAllRunning) {
    }
}
