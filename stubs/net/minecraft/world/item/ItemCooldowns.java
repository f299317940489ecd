// Stand-in for the game's ItemCooldowns: per-group item cooldowns counted in ticks.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public class ItemCooldowns {
    private final Map<Identifier, CooldownInstance> cooldowns = new HashMap<>();
    private int tickCount;

    public boolean isOnCooldown(ItemStack stack) {
        return getCooldownPercent(stack, 0.0F) > 0.0F;
    }

    public float getCooldownPercent(ItemStack stack, float partialTick) {
        CooldownInstance cooldown = cooldowns.get(getCooldownGroup(stack));
        if (cooldown == null) return 0.0F;
        float total = cooldown.endTime() - cooldown.startTime();
        float remaining = cooldown.endTime() - (tickCount + partialTick);
        return total <= 0 ? 0.0F : Math.max(0.0F, Math.min(1.0F, remaining / total));
    }

    public void tick() {
        tickCount++;
        List<Identifier> ended = new ArrayList<>();
        cooldowns.forEach((group, cooldown) -> {
            if (cooldown.endTime() <= tickCount) ended.add(group);
        });
        for (Identifier group : ended) {
            cooldowns.remove(group);
            onCooldownEnded(group);
        }
    }

    // The cooldown group of a stack is its item's registry id.
    public Identifier getCooldownGroup(ItemStack stack) {
        return stack.isEmpty() ? null : BuiltInRegistries.ITEM.getKey(stack.getItem());
    }

    public void addCooldown(ItemStack stack, int ticks) {
        addCooldown(getCooldownGroup(stack), ticks);
    }

    public void addCooldown(Identifier group, int ticks) {
        cooldowns.put(group, new CooldownInstance(tickCount, tickCount + ticks));
        onCooldownStarted(group, ticks);
    }

    public void removeCooldown(Identifier group) {
        if (cooldowns.remove(group) != null) onCooldownEnded(group);
    }

    protected void onCooldownStarted(Identifier group, int ticks) {
    }

    protected void onCooldownEnded(Identifier group) {
    }

    record CooldownInstance(int startTime, int endTime) {
    }
}
