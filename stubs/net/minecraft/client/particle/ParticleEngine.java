// Stand-in for the game's ParticleEngine: owns and ticks the client particles (none here).
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;

public class ParticleEngine {
    // Emitters asked for, in order: the stand-in spawns nothing from them.
    public final List<ParticleOptions> trackingEmitters = new ArrayList<>();

    // An emitter that spawns the particles around the entity for the given ticks.
    public void createTrackingEmitter(Entity entity, ParticleOptions options, int lifetime) {
        trackingEmitters.add(options);
    }
}
