package com.prinolia.combat;

/** A module drawn as a HUD box: its colours, opacity and box style, saved with its settings. */
public interface AlertModule extends Mod {
    int getBackgroundColor();

    void setBackgroundColor(int color);

    float getOpacity();

    void setOpacity(float opacity);

    int getTextColor();

    void setTextColor(int color);

    HudStyle getStyle();
}
