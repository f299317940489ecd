package com.prinolia.util.render;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * The damage and heal numbers floating over entities. Numbers come from synced health changes and
 * from the client's own hit estimates; {@link DamageNumbersRenderer} draws them and drops expired ones.
 */
public final class DamageNumbersTracker {

    public static final DamageNumbersTracker INSTANCE = new DamageNumbersTracker();

    /** Oldest numbers are dropped past this many, so nothing piles up while they are not drawn. */
    private static final int MAX_ACTIVE = 64;
    private static final double JITTER = 0.4;

    private final List<FloatingNumber> active = new ArrayList<>();
    private final Map<LivingEntity, Float> lastHealth = new WeakHashMap<>();
    private final Random random = new Random();

    /** One number: where and when it appeared, and what it shows. */
    public static final class FloatingNumber {
        public final long spawnedAtMs;
        public final Vec3 startPos;
        public final double jitterX;
        public final double jitterZ;
        public final boolean heal;
        public final boolean critical;
        public final String label;

        FloatingNumber(long spawnedAtMs, Vec3 startPos, double jitterX, double jitterZ,
                       boolean heal, boolean critical, String label) {
            this.spawnedAtMs = spawnedAtMs;
            this.startPos = startPos;
            this.jitterX = jitterX;
            this.jitterZ = jitterZ;
            this.heal = heal;
            this.critical = critical;
            this.label = label;
        }
    }

    private DamageNumbersTracker() {}

    /** The live numbers; the renderer removes the expired ones. */
    public Collection<FloatingNumber> getActive() {
        return active;
    }

    /**
     * A synced health value: a drop shows a damage number, a rise a heal number. The first value
     * seen for an entity only sets its baseline; the local player never gets numbers.
     */
    public void onHealthChange(LivingEntity entity, float health) {
        Float last = lastHealth.put(entity, health);
        if (last == null || last == health) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc != null && entity == mc.player) return;
        float delta = last - health;
        spawn(entity, Math.abs(delta), delta < 0, false);
    }

    /** A number for damage the client estimated for its own hit. */
    public void spawnEstimated(LivingEntity entity, float amount, boolean critical) {
        spawn(entity, amount, false, critical);
    }

    private void spawn(LivingEntity entity, float amount, boolean heal, boolean critical) {
        Vec3 pos = entity.position().add(0.0, entity.getBbHeight(), 0.0);
        double jx = (random.nextDouble() - 0.5) * JITTER;
        double jz = (random.nextDouble() - 0.5) * JITTER;
        active.add(new FloatingNumber(System.currentTimeMillis(), pos, jx, jz, heal, critical, label(amount)));
        while (active.size() > MAX_ACTIVE) active.remove(0);
    }

    /** Whole amounts without decimals, others with one: 4 -> "4", 4.25 -> "4.3". */
    static String label(float amount) {
        if (amount == Math.rint(amount)) return Integer.toString(Math.round(amount));
        return String.format(Locale.ROOT, "%.1f", amount);
    }
}
