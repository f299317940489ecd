// Stand-in for the game's TickRateManager: the level's tick rate and whether entities are frozen.
package net.minecraft.world;

import net.minecraft.world.entity.Entity;

public class TickRateManager {
    private boolean frozen;

    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    // While the game is frozen no entity ticks.
    public boolean isEntityFrozen(Entity entity) {
        return frozen;
    }
}
