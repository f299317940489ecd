// Stand-in for the game's AttackRange: how far from the attacker's eyes an item can hit.
package net.minecraft.world.item.component;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public record AttackRange(float minRange, float maxRange) {
    public boolean isInRange(LivingEntity attacker, Vec3 target) {
        double d = attacker.getEyePosition().distanceTo(target);
        return d >= minRange && d <= maxRange;
    }
}
