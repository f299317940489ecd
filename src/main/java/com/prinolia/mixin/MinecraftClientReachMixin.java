package com.prinolia.mixin;

import com.prinolia.combat.DamageNumbersModule;
import com.prinolia.combat.ReachDisplay;
import com.prinolia.connect.ConnectWorldPanels;
import com.prinolia.util.ClientOptions;
import com.prinolia.util.CritEffects;
import com.prinolia.util.EventDispatcher;
import com.prinolia.util.HitSoundHandler;
import com.prinolia.util.render.DamageNumbersTracker;
import com.prinolia.PrinoLia;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Minecraft.class)
public abstract class MinecraftClientReachMixin {
    /**
     * Vanilla attack cooldown. Hit feedback and the attack event fire only when it is zero or
     * below, so clicks during the cooldown produce neither.
     */
    @Shadow protected int missTime;

    /**
     * Blocks left clicks while connect world panels claim the attack.
     * Forces {@code startAttack()} to return {@code false} before any logic runs.
     */
    @Inject(method = "startAttack", at = @At("HEAD"), cancellable = true)
    private void prinolia$connectBlockAttack(CallbackInfoReturnable<Boolean> cir) {
        if (ConnectWorldPanels.onAttack()) {
            cir.setReturnValue(false);
        }
    }

    /**
     * Cancels continued attacking (holding left click) while connect world
     * panels block attacks.
     */
    @Inject(method = "continueAttack", at = @At("HEAD"), cancellable = true)
    private void prinolia$connectBlockContinueAttack(boolean leftClick, CallbackInfo ci) {
        if (ConnectWorldPanels.blocksAttack()) {
            ci.cancel();
        }
    }

    // ── Right-click (use) block: same guarantee as attack ─────────────────────
    @Inject(method = "startUseItem", at = @At("HEAD"), cancellable = true)
    private void prinolia$connectUse(CallbackInfo ci) {
        if (ConnectWorldPanels.onUse()) {
            ci.cancel();
        }
    }

    /**
     * Runs at the start of every attack: dispatches the attack event, and when
     * the crosshair is on an entity also plays hit feedback, measures reach and
     * estimates damage numbers.
     */
    @Inject(method = "startAttack", at = @At("HEAD"))
    private void prinolia$measureReachOnAttack(CallbackInfoReturnable<Boolean> cir) {
        Minecraft client = Minecraft.getInstance();
        if (client == null || client.player == null) return;

        // Null when the crosshair is on a block or on nothing.
        Entity hitEntity = client.crosshairPickEntity;

        // Dispatched whether or not an entity is targeted.
        if (missTime <= 0) {
            EventDispatcher.onAttack(client, hitEntity);
        }

        // The attack event above has already fired for misses; everything below needs a target.
        if (hitEntity == null) return;

        // Client-side hit sound and crit particles for entity hits.
        if (missTime <= 0) {
            HitSoundHandler.onEntityHit(client, hitEntity);
            CritEffects.spawnCritParticles(client, hitEntity);
        }

        // Measure reach to hit entity bounding box
        if (!ClientOptions.DISABLE_REACH_INDICATOR && PrinoLia.modManager != null) {
            ReachDisplay reachMod = PrinoLia.modManager.getMod(ReachDisplay.class);
            if (reachMod != null && reachMod.isEnabled()) {
                // Squared distance between the two entities' positions, not their nearest points.
                double reachSq = client.player.distanceToSqr(
                    hitEntity.getX(), hitEntity.getY(), hitEntity.getZ());
                // getSize is the mean edge length, so a 0.6 x 1.8 x 0.6 box gives 1.0 and a radius
                // of 0.5.
                double boundingRadius = hitEntity.getBoundingBox().getSize() * 0.5;
                // Example: a centre distance of 3.3 with radius 0.5 shows 2.8. Clamped to 0 when
                // the player stands inside that radius.
                float reach = (float) Math.max(0, Math.sqrt(reachSq) - boundingRadius);
                reachMod.setLastReach(reach);
            }
        }

        // Estimate and display damage dealt (client-side only, no server impact)
        if (!ClientOptions.DISABLE_DAMAGE_NUMBERS && PrinoLia.modManager != null
                && hitEntity instanceof Player
                && hitEntity != client.player
                && hitEntity instanceof LivingEntity living) {
            DamageNumbersModule dmgMod = PrinoLia.modManager.getMod(DamageNumbersModule.class);
            if (dmgMod != null && dmgMod.isEnabled() && dmgMod.isShowEstimated()) {
                float baseDmg = (float) client.player.getAttributeValue(Attributes.ATTACK_DAMAGE);
                float strength = client.player.getAttackStrengthScale(0.5f);
                // Charge scales damage quadratically from 20% to 100%. At strength 0.5 this is 0.2
                // + 0.25 * 0.8 = 0.4 of base damage.
                float dmg = baseDmg * (0.2f + strength * strength * 0.8f);

                // Add Sharpness bonus
                float sharpnessBonus = 0f;
                ItemEnchantments enchants = client.player.getMainHandItem()
                    .get(DataComponents.ENCHANTMENTS);
                if (enchants != null) {
                    for (Holder<Enchantment> entry : enchants.keySet()) {
                        if (entry.is(Enchantments.SHARPNESS)) {
                            int level = enchants.getLevel(entry);
                            if (level > 0) {
                                sharpnessBonus = 1.0f + 0.5f * (level - 1);
                            }
                        }
                    }
                }

                // Determine if this hit would be a critical hit
                // (falling, not on ground/ladder/water, no Blindness, not riding,
                //  strength > 0.9, not sprinting)
                boolean isCrit = client.player.fallDistance > 0.0
                    && !client.player.onGround()
                    && !client.player.onClimbable()
                    && !client.player.isInWater()
                    && !client.player.hasEffect(MobEffects.BLINDNESS)
                    && !client.player.isPassenger()
                    && strength > 0.9f
                    && !client.player.isSprinting();
                // The crit multiplier applies only to the charged base, not to the Sharpness
                // bonus.
                if (isCrit) dmg *= 1.5f;

                // Example: base 7 at full charge with a crit and Sharpness V gives 7 * 1.5 + 3.0 =
                // 13.5.
                dmg += sharpnessBonus * strength;
                DamageNumbersTracker.INSTANCE.spawnEstimated(living, dmg, isCrit);
            }
        }
    }
}
