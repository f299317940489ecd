// Stand-in for the game's Level: a world (client or server side).
package net.minecraft.world.level;

public class Level implements BlockGetter {
    private final boolean isClientSide;
    private long gameTime;

    public Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public long getGameTime() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    // The entity with this id; a level without a client copy of its entities knows none.
    public net.minecraft.world.entity.Entity getEntity(int id) {
        return null;
    }
}
