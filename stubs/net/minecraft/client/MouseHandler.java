// Stand-in for the game's MouseHandler: where the pointer is, in window pixels; the host sets it.
package net.minecraft.client;

public class MouseHandler {
    private double xpos;
    private double ypos;

    public double xpos() {
        return xpos;
    }

    public double ypos() {
        return ypos;
    }

    public void setPosition(double x, double y) {
        xpos = x;
        ypos = y;
    }
}
