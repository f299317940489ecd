/*
 * Gives the local player dynamic light: at the end of each player tick it gathers light sources
 * from held items, nearby dropped items, nearby players' held items and burning living entities,
 * passes them to LightBoost.applyLights, and marks the blocks around them dirty so they are
 * rebuilt with the new light. The previous tick's sources are kept so that places a light has left
 * are rebuilt back to their normal light. When LightBoost is missing or inactive, the old areas
 * are rebuilt once and the light is switched off. Every level comes from getLightLevelForStack or
 * BURNING_LIGHT and is capped at maxRadius.
 */
package com.prinolia.mixin;

import com.prinolia.PrinoLia;
import com.prinolia.combat.LightBoost;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LocalPlayer.class)
public abstract class ClientPlayerEntityDynamicLightMixin {
    /**
     * Sources applied on the previous tick; set to an empty array on the first tick so the loops
     * below never see null.
     */
    @Unique
    private LightBoost.LightSource[] lastSources;

    /**
     * Level given to any burning living entity, before the maxRadius cap.
     */
    @Unique
    private static final int BURNING_LIGHT = 10;

    @Inject(method = "tick", at = @At("RETURN"))
    private void onTick(CallbackInfo ci) {
        if (lastSources == null) lastSources = new LightBoost.LightSource[0];

        LightBoost light = PrinoLia.modManager.getModule(LightBoost.class);
        if (light == null || !light.isActive()) {
            // Rebuilds happen only on the tick the light goes off, when the old sources are
            // cleared; later inactive ticks just call applyLights(false, ...).
            if (lastSources.length > 0) {
                for (LightBoost.LightSource s : lastSources) {
                    scheduleBlockRebuilds(s.pos, s.level);
                }
                lastSources = new LightBoost.LightSource[0];
            }
            LightBoost.applyLights(false, new LightBoost.LightSource[0]);
            return;
        }

        LocalPlayer player = (LocalPlayer) (Object) this;
        List<LightBoost.LightSource> sources = new ArrayList<>();

        if (light.affectMainHand) {
            int mainLevel = getLightLevelForStack(player.getMainHandItem());
            if (mainLevel > 0) {
                sources.add(new LightBoost.LightSource(player.blockPosition(), Math.min(mainLevel, light.maxRadius)));
            }
        }
        // Both hands light the player's own position, so at most one held-item source exists; the
        // off hand replaces the main-hand source only if strictly brighter than the main-hand
        // level after its cap, e.g. glowstone dust (8) in the main hand and a blaze rod (10) in
        // the off hand give one source of min(10, maxRadius).
        if (light.affectOffHand) {
            int offLevel = getLightLevelForStack(player.getOffhandItem());
            int mainLevel = sources.isEmpty() ? 0 : sources.get(0).level;
            if (offLevel > 0 && offLevel > mainLevel) {
                if (!sources.isEmpty()) sources.remove(0);
                sources.add(0, new LightBoost.LightSource(player.blockPosition(), Math.min(offLevel, light.maxRadius)));
            }
        }

        Minecraft mc = Minecraft.getInstance();
        int radius = light.radius();

        if (light.affectDroppedItems && mc.level != null) {
            // The search area is the player's box grown by radius on every side, a cube rather
            // than the sphere used for other players below.
            AABB box = player.getBoundingBox().inflate(radius);
            List<ItemEntity> items = mc.level.getEntitiesOfClass(ItemEntity.class, box, e -> !e.getItem().isEmpty());
            for (ItemEntity item : items) {
                int level = getLightLevelForStack(item.getItem());
                if (level > 0) {
                    sources.add(new LightBoost.LightSource(item.blockPosition(), Math.min(level, light.maxRadius)));
                }
            }
        }

        if (light.affectOtherPlayers && mc.level != null) {
            List<AbstractClientPlayer> others = mc.level.players();
            // Squared once so each player is compared with distanceToSqr without a square root;
            // e.g. radius 12 admits players up to 144 squared blocks away.
            double radiusSq = (double) radius * (double) radius;
            for (int i = 0; i < others.size(); i++) {
                AbstractClientPlayer p = others.get(i);
                // Skips the local player by identity, since its hands were handled above.
                if (p == player) continue;
                if (p.distanceToSqr(player) > radiusSq) continue;
                int level = Math.max(getLightLevelForStack(p.getMainHandItem()), getLightLevelForStack(p.getOffhandItem()));
                if (level > 0) {
                    sources.add(new LightBoost.LightSource(p.blockPosition(), Math.min(level, light.maxRadius)));
                }
            }
        }

        if (light.affectBurning && mc.level != null) {
            AABB box = player.getBoundingBox().inflate(radius);
            List<LivingEntity> burning = mc.level.getEntitiesOfClass(LivingEntity.class, box, Entity::isOnFire);
            for (LivingEntity entity : burning) {
                // The local player's own burning adds a source unless both hand options are off.
                if (entity == player && !light.affectMainHand && !light.affectOffHand) continue;
                sources.add(new LightBoost.LightSource(entity.blockPosition(), Math.min(BURNING_LIGHT, light.maxRadius)));
            }
        }

        LightBoost.LightSource[] newSources = sources.toArray(new LightBoost.LightSource[0]);

        // Old sources with no current source at the same position and at least the same level are
        // rebuilt so their light goes away. Matching is by position and level.
        for (LightBoost.LightSource old : lastSources) {
            boolean stillPresent = false;
            for (LightBoost.LightSource now : newSources) {
                if (now.pos.equals(old.pos) && now.level >= old.level) {
                    stillPresent = true;
                    break;
                }
            }
            if (!stillPresent) {
                scheduleBlockRebuilds(old.pos, old.level);
            }
        }

        // Every current source is marked dirty each tick, even when unchanged, so moving lights
        // are redrawn at their new positions.
        for (LightBoost.LightSource now : newSources) {
            scheduleBlockRebuilds(now.pos, now.level);
        }

        boolean hasAny = newSources.length > 0;
        LightBoost.applyLights(hasAny, newSources);

        // With no sources left, every old area is marked dirty again, this time after applyLights
        // has switched the light off.
        if (!hasAny && lastSources.length > 0) {
            for (LightBoost.LightSource old : lastSources) {
                scheduleBlockRebuilds(old.pos, old.level);
            }
        }

        // Kept for the next tick's comparison.
        lastSources = newSources;
    }

    @Unique
    private void scheduleBlockRebuilds(BlockPos pos, int lightLevel) {
        Minecraft mc = Minecraft.getInstance();
        // Skipped when the client or its level extractor is not yet available.
        if (mc == null || mc.levelExtractor == null) return;
        mc.levelExtractor.setBlocksDirty(
            pos.getX() - lightLevel,
            pos.getY() - lightLevel,
            pos.getZ() - lightLevel,
            pos.getX() + lightLevel,
            pos.getY() + lightLevel,
            pos.getZ() + lightLevel
        );
    }

    @Unique
    private static int getLightLevelForStack(ItemStack stack) {
        if (stack.isEmpty()) return 0;
        Item item = stack.getItem();
        if (item instanceof BlockItem bi) {
            int raw = bi.getBlock().defaultBlockState().getLightEmission();
            if (raw > 0) return raw;
        }
        if (item == Items.BLAZE_ROD) return 10;
        if (item == Items.BLAZE_POWDER) return 6;
        if (item == Items.GLOWSTONE_DUST) return 8;
        if (item == Items.GLOW_INK_SAC) return 6;
        if (item == Items.GLOW_BERRIES) return 7;
        if (item == Items.NETHER_STAR) return 14;
        if (item == Items.ENDER_EYE) return 3;
        if (item == Items.EXPERIENCE_BOTTLE) return 3;
        if (item == Items.LAVA_BUCKET) return 15;
        return 0;
    }
}
