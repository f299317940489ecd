// Stand-in for the game's Items: the vanilla items the mod names, each registered under its id.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Items {
    public static final Item ARROW = register("arrow");
    public static final Item BLAZE_POWDER = register("blaze_powder");
    public static final Item BLAZE_ROD = register("blaze_rod");
    public static final Item BOW = register("bow");
    public static final Item CROSSBOW = register("crossbow");
    public static final Item DIAMOND_BOOTS = register("diamond_boots");
    public static final Item DIAMOND_CHESTPLATE = register("diamond_chestplate");
    public static final Item DIAMOND_HELMET = register("diamond_helmet");
    public static final Item DIAMOND_LEGGINGS = register("diamond_leggings");
    public static final Item DIAMOND_SWORD = register("diamond_sword");
    public static final Item ENDER_EYE = register("ender_eye");
    public static final Item ENDER_PEARL = register("ender_pearl");
    public static final Item EXPERIENCE_BOTTLE = register("experience_bottle");
    public static final Item FISHING_ROD = register("fishing_rod");
    public static final Item GLOWSTONE_DUST = register("glowstone_dust");
    public static final Item GLOW_BERRIES = register("glow_berries");
    public static final Item GLOW_INK_SAC = register("glow_ink_sac");
    public static final Item GOLDEN_APPLE = register("golden_apple");
    public static final Item LAVA_BUCKET = register("lava_bucket");
    public static final Item MACE = register("mace");
    public static final Item NETHER_STAR = register("nether_star");
    public static final Item SHEARS = register("shears");
    public static final Item SHIELD = register("shield");
    public static final Item TOTEM_OF_UNDYING = register("totem_of_undying");
    public static final Item TRIDENT = register("trident");

    private Items() {
    }

    private static Item register(String id) {
        Item item = new Item();
        BuiltInRegistries.ITEM.register(Identifier.withDefaultNamespace(id), item);
        return item;
    }
}
