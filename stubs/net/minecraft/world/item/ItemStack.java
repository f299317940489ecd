// Stand-in for the game's ItemStack: an item with a count, damage and the components the mod reads.
package net.minecraft.world.item;

import java.util.Objects;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    private final Item item;
    private int count;
    private int maxStackSize = 64;
    private Rarity rarity = Rarity.COMMON;
    private ItemEnchantments enchantments = ItemEnchantments.EMPTY;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() {
        return item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    private int damage;
    private int maxDamage;

    public boolean isDamageableItem() {
        return maxDamage > 0;
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    public void setMaxDamage(int maxDamage) {
        this.maxDamage = maxDamage;
    }

    public int getDamageValue() {
        return damage;
    }

    public void setDamageValue(int damage) {
        this.damage = damage;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || count <= 0;
    }

    public ItemStack copy() {
        return copyWithCount(count);
    }

    public ItemStack copyWithCount(int newCount) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, newCount);
        copy.damage = damage;
        copy.maxDamage = maxDamage;
        copy.maxStackSize = maxStackSize;
        copy.rarity = rarity;
        copy.enchantments = enchantments;
        copy.components.putAll(components);
        return copy;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public void setMaxStackSize(int maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    public Rarity getRarity() {
        return rarity;
    }

    public void setRarity(Rarity rarity) {
        this.rarity = rarity;
    }

    public ItemEnchantments getEnchantments() {
        return enchantments;
    }

    public void setEnchantments(ItemEnchantments enchantments) {
        this.enchantments = enchantments;
    }

    public boolean isEnchanted() {
        return !enchantments.keySet().isEmpty();
    }

    // Same item and same components; the count is not compared.
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (a.isEmpty() || b.isEmpty()) return a.isEmpty() && b.isEmpty();
        return a.item == b.item && a.damage == b.damage && a.maxDamage == b.maxDamage
                && a.maxStackSize == b.maxStackSize && a.rarity == b.rarity && Objects.equals(a.enchantments, b.enchantments);
    }

    public Component getHoverName() {
        return isEmpty() ? Component.empty() : item.getName(this);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        if (a == b) return true;
        if (a.isEmpty() || b.isEmpty()) return a.isEmpty() && b.isEmpty();
        return a.item == b.item && a.count == b.count;
    }

    @Override
    public String toString() {
        return getCount() + " " + item;
    }

    public boolean is(Item other) {
        return !isEmpty() && item == other;
    }

    // In the tag when the item registry's binding of the tag lists the item.
    public boolean is(net.minecraft.tags.TagKey<Item> tag) {
        net.minecraft.core.HolderSet.Named<Item> members =
                net.minecraft.core.registries.BuiltInRegistries.ITEM.getOrCreateTag(tag);
        return !isEmpty() && members.isBound() && members.contents().contains(item);
    }

    private final java.util.Map<net.minecraft.core.component.DataComponentType<?>, Object> components = new java.util.HashMap<>();

    // The stack's data of the given kind, or null; the enchantments are the stack's own.
    @SuppressWarnings("unchecked")
    public <T> T get(net.minecraft.core.component.DataComponentType<T> type) {
        if (type == net.minecraft.core.component.DataComponents.ENCHANTMENTS) return (T) enchantments;
        return (T) components.get(type);
    }

    public <T> T getOrDefault(net.minecraft.core.component.DataComponentType<T> type, T fallback) {
        T value = get(type);
        return value == null ? fallback : value;
    }

    public <T> void set(net.minecraft.core.component.DataComponentType<T> type, T value) {
        if (type == net.minecraft.core.component.DataComponents.ENCHANTMENTS) {
            enchantments = (ItemEnchantments) value;
            return;
        }
        components.put(type, value);
    }
}
