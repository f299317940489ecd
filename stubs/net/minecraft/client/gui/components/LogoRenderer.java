// Stand-in for the game's LogoRenderer: draws the game logo on menu screens; draws nothing here.
package net.minecraft.client.gui.components;

public class LogoRenderer {
    private final boolean keepLogoThroughFade;

    public LogoRenderer(boolean keepLogoThroughFade) {
        this.keepLogoThroughFade = keepLogoThroughFade;
    }
}
