// Stand-in for the game's ServerPlayer: a player as the (integrated) server holds it.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    public ServerPlayer(Level level, GameProfile gameProfile) {
        super(level, gameProfile);
    }
}
