// Stand-in for the game's MobEffect: a kind of status effect, named, instant or lasting.
package net.minecraft.world.effect;

import net.minecraft.network.chat.Component;

public class MobEffect {
    private final String name;
    private final boolean instantaneous;

    public MobEffect(String name, boolean instantaneous) {
        this.name = name;
        this.instantaneous = instantaneous;
    }

    public String getName() {
        return name;
    }

    public Component getDisplayName() {
        return Component.translatable("effect.minecraft." + name);
    }

    public boolean isInstantaneous() {
        return instantaneous;
    }
}
