// Stand-in for the game's Avatar: a player-shaped living entity with skin-part customisation.
package net.minecraft.world.entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.level.Level;

public class Avatar extends LivingEntity {
    protected static final EntityDataAccessor<Byte> DATA_PLAYER_MODE_CUSTOMISATION = new EntityDataAccessor<>(0);

    public Avatar(Level level) {
        super(level);
        entityData.define(DATA_PLAYER_MODE_CUSTOMISATION, (byte) 0);
    }
}
