package com.prinolia.combat;

import java.util.Map;

/**
 * Saturation overlay: which parts show (saturation icons, held-food preview, exhaustion strip) and
 * their colour, plus the player's food values handed in by the overlay before each draw.
 */
public class FoodSaturationState extends SectionMod {
    private boolean showUnderlay;
    private boolean showSaturation;
    private boolean showFoodPreview;
    private int color;

    private int foodLevel;
    private float saturationLevel;
    private float exhaustion = -1f;
    private int heldNutrition = -1;
    private float heldSaturation;

    public FoodSaturationState() {
        super("Saturation", false);
        load();
    }

    @Override
    protected void defaults() {
        showUnderlay = true;
        showSaturation = true;
        showFoodPreview = true;
        color = 0xFFCC00;
    }

    @Override
    protected void read(Map<?, ?> m) {
        showUnderlay = HudStyle.readBoolean(m, "showUnderlay", showUnderlay);
        showSaturation = HudStyle.readBoolean(m, "showSaturation", showSaturation);
        showFoodPreview = HudStyle.readBoolean(m, "showFoodPreview", showFoodPreview);
        color = HudStyle.readInt(m, "color", color) & 0xFFFFFF;
    }

    @Override
    protected void write(Map<String, Object> m) {
        m.put("showUnderlay", showUnderlay);
        m.put("showSaturation", showSaturation);
        m.put("showFoodPreview", showFoodPreview);
        m.put("color", color);
    }

    /**
     * @param exhaustion pending exhaustion, -1 when unknown (not singleplayer)
     * @param heldNutrition the held food's nutrition, -1 when no food is held
     */
    public void update(int foodLevel, float saturationLevel, float exhaustion, int heldNutrition, float heldSaturation) {
        this.foodLevel = foodLevel;
        this.saturationLevel = saturationLevel;
        this.exhaustion = exhaustion;
        this.heldNutrition = heldNutrition;
        this.heldSaturation = heldSaturation;
    }

    public boolean showsUnderlay() { return showUnderlay; }

    public boolean showsSaturation() { return showSaturation; }

    public boolean showsFoodPreview() { return showFoodPreview; }

    public int color() { return color; }

    public int foodLevel() { return foodLevel; }

    public float saturationLevel() { return saturationLevel; }

    public float exhaustion() { return exhaustion; }

    public int heldNutrition() { return heldNutrition; }

    public float heldSaturation() { return heldSaturation; }
}
