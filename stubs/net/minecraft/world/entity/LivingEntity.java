// Stand-in for the game's LivingEntity: an entity with equipment that can swing its arms.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private SwingDescription currentSwing;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    public boolean fallFlying;
    public boolean swimming;

    private float health = 20.0F;
    public int hurtTime;

    public LivingEntity(Level level) {
        super(level);
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = health;
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    public boolean isFallFlying() {
        return fallFlying;
    }

    public boolean isSwimming() {
        return swimming;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public void swing(InteractionHand hand) {
        currentSwing = new SwingDescription(hand);
    }

    public SwingDescription getCurrentSwing() {
        return currentSwing;
    }

    // Each swing gets a fresh instance, so a new swing is told apart by identity.
    public static final class SwingDescription {
        private final InteractionHand hand;

        public SwingDescription(InteractionHand hand) {
            this.hand = hand;
        }

        public InteractionHand hand() {
            return hand;
        }
    }
}
