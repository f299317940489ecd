// Stand-in for the game's LivingEntity: an entity with equipment that can swing its arms.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID = new EntityDataAccessor<>(1);
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private SwingDescription currentSwing;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    public boolean fallFlying;
    public boolean swimming;

    public int hurtTime;
    public int armorValue;

    // Forward input, -1 to 1; the host sets it from the movement keys.
    public float zza;
    private float maxHealth = 20.0F;
    private boolean onClimbable;

    public float getMaxHealth() {
        return maxHealth;
    }

    public void setMaxHealth(float maxHealth) {
        this.maxHealth = maxHealth;
    }

    public int getArmorValue() {
        return armorValue;
    }

    public void setArmorValue(int armorValue) {
        this.armorValue = armorValue;
    }

    public boolean onClimbable() {
        return onClimbable;
    }

    public void setOnClimbable(boolean onClimbable) {
        this.onClimbable = onClimbable;
    }

    public LivingEntity(Level level) {
        super(level);
        entityData.define(DATA_HEALTH_ID, 20.0F);
    }

    public float getHealth() {
        return entityData.get(DATA_HEALTH_ID);
    }

    public void setHealth(float health) {
        entityData.set(DATA_HEALTH_ID, health);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public boolean isDeadOrDying() {
        return getHealth() <= 0.0F;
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

    private final java.util.Map<net.minecraft.core.Holder<net.minecraft.world.effect.MobEffect>, net.minecraft.world.effect.MobEffectInstance> activeEffects = new java.util.LinkedHashMap<>();

    public java.util.Collection<net.minecraft.world.effect.MobEffectInstance> getActiveEffects() {
        return activeEffects.values();
    }

    public void addEffect(net.minecraft.world.effect.MobEffectInstance effect) {
        activeEffects.put(effect.getEffect(), effect);
    }

    public boolean hasEffect(net.minecraft.core.Holder<net.minecraft.world.effect.MobEffect> effect) {
        return activeEffects.containsKey(effect);
    }

    private final java.util.Map<net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute>, net.minecraft.world.entity.ai.attributes.AttributeInstance> attributes = new java.util.HashMap<>();
    private ItemStack useItem = ItemStack.EMPTY;
    private int ticksUsingItem;

    // The entity's instance of the attribute, or null when it has none.
    public net.minecraft.world.entity.ai.attributes.AttributeInstance getAttribute(net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute> attribute) {
        return attributes.get(attribute);
    }

    public void addAttribute(net.minecraft.world.entity.ai.attributes.AttributeInstance instance) {
        attributes.put(instance.getAttribute(), instance);
    }

    // The attribute's value with its modifiers; an attribute the entity lacks gives its default.
    public double getAttributeValue(net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute> attribute) {
        net.minecraft.world.entity.ai.attributes.AttributeInstance instance = attributes.get(attribute);
        return instance != null ? instance.getValue() : attribute.value().getDefaultValue();
    }

    // The item being used (a drawn bow, food being eaten), and for how many ticks.
    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    public int getTicksUsingItem() {
        return ticksUsingItem;
    }

    public void startUsingItem(ItemStack stack, int ticks) {
        this.useItem = stack;
        this.ticksUsingItem = ticks;
    }

    // The item the entity attacks with.
    public ItemStack getActiveItem() {
        return getMainHandItem();
    }
}
