// Stand-in for the game's Shapes: the callback a shape's boxes and edges are handed to.
package net.minecraft.world.phys.shapes;

public final class Shapes {
    private Shapes() {}

    public interface DoubleLineConsumer {
        void consume(double minX, double minY, double minZ, double maxX, double maxY, double maxZ);
    }
}
