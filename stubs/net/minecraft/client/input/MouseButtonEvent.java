// Stand-in for the game's MouseButtonEvent: a mouse button pressed or released at a position.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
    public MouseButtonEvent(double x, double y, MouseButtonInfo buttonInfo) {
        this(x, y, buttonInfo.button());
    }

    public MouseButtonInfo buttonInfo() {
        return new MouseButtonInfo(button, 0);
    }
}
