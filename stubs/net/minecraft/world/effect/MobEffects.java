// Stand-in for the game's MobEffects: the built-in status effects the mod names.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects {
    public static final Holder<MobEffect> SPEED = Holder.direct(new MobEffect("speed", false));
    public static final Holder<MobEffect> FIRE_RESISTANCE = Holder.direct(new MobEffect("fire_resistance", false));
    public static final Holder<MobEffect> BLINDNESS = Holder.direct(new MobEffect("blindness", false));

    private MobEffects() {
    }
}
