// Stand-in for the game's Particle: one particle on the client, with its size.
package net.minecraft.client.particle;

public class Particle {
    private float size = 1.0F;

    public Particle scale(float factor) {
        size *= factor;
        return this;
    }
}
