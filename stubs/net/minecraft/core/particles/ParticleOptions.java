// Stand-in for the game's ParticleOptions: what to spawn, by particle type.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
