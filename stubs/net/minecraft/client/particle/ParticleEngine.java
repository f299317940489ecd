// Stand-in for the game's ParticleEngine: owns and ticks the client particles (none here).
package net.minecraft.client.particle;

public class ParticleEngine {
}
