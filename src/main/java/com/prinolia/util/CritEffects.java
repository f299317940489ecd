/*
 * Decides how many crit and enchanted-hit particles to draw around an attacked entity, and whether
 * other particle types should be hidden or resized, based on the hit module's settings. Every
 * public method first checks that the module is registered and enabled; if not, it does nothing or
 * returns false. A shared tracker records each attack in spawnCritParticles, and trySpawn later
 * asks it for a count for an incoming particle. Particle types are sorted into filter categories
 * by particleCategory, whose last three values come from a lazily filled table set up by the
 * static block.
 */
package com.prinolia.util;

import com.prinolia.PrinoLia;
import com.prinolia.ModManager;
import com.prinolia.combat.HitModule;
import com.prinolia.combat.HitTracker2;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public final class CritEffects {
    private CritEffects() {}

    /**
     * One tracker shared by every static method, so attacks recorded in spawnCritParticles are
     * what trySpawn later resolves against, keyed by entity id and time.
     */
    private static final HitTracker2 hitTracker = new HitTracker2();

    // Returns the hit module when it is registered and enabled, otherwise null.
    private static HitModule findHitModule() {
        ModManager modManager = PrinoLia.modManager;
        if (modManager == null) return null;
        HitModule hm = modManager.getModule(HitModule.class);
        if (hm == null) return null;
        if (hm.isEnabled()) return hm;
        return null;
    }

    public static void spawnCritParticles(Minecraft mc, Entity target) {
        HitModule mod = findHitModule();
        if (mod == null) return;
        if (target == mc.player) return;
        if (!(target instanceof LivingEntity living)) return;

        // A hit counts only if the target is alive and its hurtTime has run back to zero;
        // otherwise both flags are false, but the attack is still recorded below.
        boolean hitEligible = living.isAlive() && living.hurtTime == 0;
        boolean calculatedCrit = hitEligible && mod.isCritsEnabled();
        boolean calculatedSprint = hitEligible && mod.isEnchantedHitsEnabled();

        // Recording comes before emitting so the tracker holds the crit and sprint decision for
        // this target even when neither flag is set.
        hitTracker.recordAttack(target.getId(), System.currentTimeMillis(), calculatedCrit, calculatedSprint);

        if (calculatedCrit) emitParticles(mc, target, ParticleTypes.CRIT, mod.getCritCount());
        if (calculatedSprint) emitParticles(mc, target, ParticleTypes.ENCHANTED_HIT, mod.getEnchantedHitCount());
    }

    public static boolean trySpawn(Entity target, ParticleOptions options) {
        HitModule mod = findHitModule();
        if (mod == null || target == null) return false;

        ParticleType<?> particleType = options.getType();
        boolean isSprint = particleType == ParticleTypes.ENCHANTED_HIT;
        // Only CRIT and ENCHANTED_HIT are handled; any other type returns false without touching
        // the tracker.
        if (!isSprint && particleType != ParticleTypes.CRIT) return false;

        long currentTime = System.currentTimeMillis();
        int targetId = target.getId();
        // The configured count for the matching kind is passed in, and the tracker returns the
        // count to draw for this target at this time.
        int resolvedCount = hitTracker.resolveHitState(targetId, isSprint, currentTime, isSprint ? mod.getEnchantedHitCount() : mod.getCritCount());

        // A negative count means nothing is emitted, and false is returned.
        if (resolvedCount < 0) return false;

        emitParticles(Minecraft.getInstance(), target, options, resolvedCount);
        return true;
    }

    private static void emitParticles(Minecraft mc, Entity target, ParticleOptions options, int count) {
        for (int i = 0; i < count; i++) {
            // Each pass adds one tracking emitter with a lifetime of 3 attached to the target; a
            // count of zero or less adds none.
            mc.particleEngine.createTrackingEmitter(target, options, 3);
        }
    }

    /**
     * Holds each decoded value once computed; null marks a slot not yet read.
     */
    private static final Integer[] cache;

    private static final long[] keys;

    // Decodes the constant table read by lookupCached.
    static {
        try {
            // Each 8-character slice of the string is packed big-endian into one long and XORed
            // with this seed; the loop stops once the offset reaches the string's length.
            long seed = 5579981770732345821L;
            long[] longs = new long[3];
            int index = 0;
            String encoded = "";
            int length = "".length();
            int offset = 0;
            while (true) {
                int start = offset;
                offset += 8;
                byte[] bytes = encoded.substring(start, offset).getBytes("");
                longs[index++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                        | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ seed;
                if (offset >= length) {
                    break;
                }
            }
            keys = longs;
            cache = new Integer[3];
        } catch (Throwable t) {
            // Any failure is rethrown unchanged, which fails class initialisation; writing it as a
            // throw lets the compiler treat the final fields as assigned.
            throw rethrow(t);
        }
    }

    // Returns the decoded constant for the given key pair, caching it on first use.
    private static int lookupCached(int i, long k) {
        // The index comes from the first argument, the low 15 bits of the key and a fixed mask; it
        // must land in 0 to 2 or the array access throws.
        int idx = i ^ (int) (k & 0x7FFFL) ^ 0x396F;
        if (cache[idx] == null) {
            cache[idx] = (int) keys[idx] ^ (int) k;
        }
        return cache[idx];
    }

    /**
     * The unchecked cast to T lets a checked throwable leave without being wrapped or declared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // True when the particle's category is one the hit module filters.
    public static boolean isHitParticle(ParticleOptions options) {
        HitModule mod = findHitModule();
        if (mod == null) return false;

        int category = particleCategory(options.getType());
        // Types with no category (-1) are never passed to the module.
        return category >= 0 && mod.hidesCategory(category);
    }

    // Scales crit and enchanted_hit particles by the module's configured factor.
    public static void scaleParticle(ParticleOptions options, Particle particle) {
        if (particle == null) return;

        HitModule mod = findHitModule();
        // The scale is compared exactly with 1.0F, so any other value, however close, still
        // scales.
        if (mod == null || mod.getParticleScale() == 1.0F) return;  // fast path: no scaling configured

        ParticleType type = options.getType();
        if (type != ParticleTypes.CRIT && type != ParticleTypes.ENCHANTED_HIT) return;

        particle.scale(mod.getParticleScale());
    }

    // Maps a particle type to its filter category index, or -1 if it has none.
    static int particleCategory(ParticleType<?> type) {
        if (type == ParticleTypes.EXPLOSION || type == ParticleTypes.EXPLOSION_EMITTER) return 0;
        if (type == ParticleTypes.ENTITY_EFFECT || type == ParticleTypes.EFFECT || type == ParticleTypes.INSTANT_EFFECT || type == ParticleTypes.WITCH)
            return 1;
        if (type == ParticleTypes.DAMAGE_INDICATOR) return 2;
        if (type == ParticleTypes.SMOKE || type == ParticleTypes.LARGE_SMOKE) return 3;
        if (type == ParticleTypes.FLAME || type == ParticleTypes.SOUL_FIRE_FLAME) return 4;
        if (type == ParticleTypes.SWEEP_ATTACK) return 5;
        // Categories 0 to 5 are fixed here; the last three are read from the decoded table.
        if (type == ParticleTypes.TOTEM_OF_UNDYING) return lookupCached(17611, 6561166255545941413L);
        if (type == ParticleTypes.FIREWORK) return lookupCached(23691, 2939535406948607462L);
        if (type == ParticleTypes.SPLASH) return lookupCached(15946, 4812167955078088485L);
        return -1;
    }

}
