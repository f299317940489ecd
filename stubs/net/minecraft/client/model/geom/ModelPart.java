// Stand-in for the game's ModelPart: one part of an entity model, made of cubes.
package net.minecraft.client.model.geom;

import java.util.List;

public class ModelPart {
    private final List<Cube> cubes;

    public ModelPart(List<Cube> cubes) {
        this.cubes = cubes;
    }

    public static class Cube {
    }
}
