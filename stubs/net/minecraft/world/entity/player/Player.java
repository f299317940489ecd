// Stand-in for the game's Player: a player entity with profile, inventory, food and item cooldowns.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.level.Level;

public class Player extends Avatar {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final FoodData foodData = new FoodData();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final Abilities abilities = new Abilities();
    public int experienceLevel;
    // Set by the host while the player looks through a spyglass.
    public boolean scoping;
    public float experienceProgress;

    public Player(Level level, GameProfile gameProfile) {
        super(level);
        this.gameProfile = gameProfile;
        if (gameProfile != null && gameProfile.id() != null) setUUID(gameProfile.id());
    }

    public boolean isScoping() {
        return scoping;
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public net.minecraft.network.chat.Component getName() {
        return net.minecraft.network.chat.Component.literal(gameProfile == null ? "" : gameProfile.name());
    }

    private float attackStrengthScale = 1.0F;

    // How charged the next attack is, 0 to 1; the host sets it.
    public float getAttackStrengthScale(float partialTick) {
        return attackStrengthScale;
    }

    public void setAttackStrengthScale(float scale) {
        attackStrengthScale = scale;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public FoodData getFoodData() {
        return foodData;
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    private float attackStrengthDelay = 12.5F;

    // Ticks a full attack charge takes with the held item; the host sets it.
    public float getCurrentItemAttackStrengthDelay() {
        return attackStrengthDelay;
    }

    public void setCurrentItemAttackStrengthDelay(float ticks) {
        attackStrengthDelay = ticks;
    }
}
