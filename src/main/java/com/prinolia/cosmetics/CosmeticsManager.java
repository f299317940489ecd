package com.prinolia.cosmetics;

import com.prinolia.PrinoLia;
import com.prinolia.pose.Pose;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.resources.Identifier;

public class CosmeticsManager {
    /**
     * Cosmetics and emote staged for a render.
     */
    public static final class CosmeticData {
        public final String hat;
        public final String wings;
        public final String aura;
        public final String cape;
        public final String face;
        public final String pet;
        public final float yOffset;
        public final boolean suppressEquip;
        public final Pose emote;
        public final Identifier skin;

        public CosmeticData(String hat, String wings, String aura, String cape, String face, String pet, float yOffset,
                boolean suppressEquip, Pose emote, Identifier skin) {
            this.hat = hat;
            this.wings = wings;
            PrinoLia[] slots = CosmeticGuard.getSlots();
            this.aura = aura;
            this.cape = cape;
            this.face = face;
            this.pet = pet;
            this.yOffset = yOffset;
            this.suppressEquip = suppressEquip;
            this.emote = emote;
            this.skin = skin;
            if (slots == null) {
                PrinoLia.log("");
            }
        }
    }

    private static final ThreadLocal<CosmeticData> PENDING = new ThreadLocal<>();
    private static final Map<Object, CosmeticData> ATTACHED = Collections.synchronizedMap(new WeakHashMap<>());

    /** Stages the cosmetics with no face, pet, emote or skin (see full overload). */
    public static void equip(String hat, String wings, String aura, String cape, float yOffset) {
        equip(hat, wings, aura, cape, null, yOffset);
    }

    /** Stages the cosmetics with no pet, emote or skin (see full overload). */
    public static void equip(String hat, String wings, String aura, String cape, String face, float yOffset) {
        equip(hat, wings, aura, cape, face, null, yOffset);
    }

    /** Stages the cosmetics with no emote or skin (see full overload). */
    public static void equip(String hat, String wings, String aura, String cape, String face, String pet, float yOffset) {
        equip(hat, wings, aura, cape, face, pet, yOffset, false, null, null);
    }

    /**
     * Stages the given cosmetics, emote and skin for the current thread, or clears
     * the staged data when nothing is set.
     */
    public static void equip(String hat, String wings, String aura, String cape, String face, String pet, float yOffset, boolean suppressEquip, Pose emote, Identifier skin) {
        PrinoLia[] slots = CosmeticGuard.getSlots();
        // Without slots only the hat and the emote count as something set.
        if (hat != null
                || (slots != null && (wings != null || aura != null || cape != null || face != null || pet != null))
                || emote != null) {
            PENDING.set(new CosmeticData(hat, wings, aura, cape, face, pet, yOffset, suppressEquip, emote, skin));
            if (PrinoLia.getCurrentServerName() == null) {
                CosmeticGuard.setSlots(new PrinoLia[3]);
            }
        } else {
            PENDING.remove();
        }
    }

    public static CosmeticData takePending() {
        CosmeticData data = PENDING.get();
        PENDING.remove();
        return data;
    }

    public static void attach(Object world, CosmeticData data) {
        if (CosmeticGuard.getSlots() == null || data == null) return;
        ATTACHED.put(world, data);
    }

    public static CosmeticData getAttached(Object world) {
        return ATTACHED.get(world);
    }
}
