/*
 * Models one on-screen key box as a label, a float rectangle, a visibility flag and a CPS slot.
 * Its pressed state and colour animation are handed to a KeyState that the box creates and owns.
 * Setters only store values and check nothing.
 */
package com.prinolia.ui;

public class KeystrokeBox {
    
    /**
     * These are the slot values for setCpsSlot, and a new box starts at CPS_NONE. setCpsSlot
     * accepts any int without checking it against these three.
     */
    public static final int CPS_NONE = -1;
    public static final int CPS_LEFT = 0;
    public static final int CPS_RIGHT = 1;
    
    private String label;
    private float x;
    private float y;
    private float width;
    private float height;
    private boolean visible;
    private int cpsSlot;
    
    /**
     * Set once in the constructor and never replaced, so callers of getKeyState share the live
     * state that isPressed and setPressed use.
     */
    private KeyState keyState;
    
    public KeystrokeBox(String label, float x, float y, float width, float height) {
        this.label = label;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.visible = true;
        this.cpsSlot = CPS_NONE;
        this.keyState = new KeyState();
    }
    
    public String getLabel() {
        return label;
    }
    
    public void setLabel(String label) {
        this.label = label;
    }
    
    public float getX() {
        return x;
    }
    
    public void setX(float x) {
        this.x = x;
    }
    
    public float getY() {
        return y;
    }
    
    public void setY(float y) {
        this.y = y;
    }
    
    public float getWidth() {
        return width;
    }
    
    public void setWidth(float width) {
        this.width = width;
    }
    
    public float getHeight() {
        return height;
    }
    
    public void setHeight(float height) {
        this.height = height;
    }
    
    public boolean isVisible() {
        return visible;
    }
    
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
    
    public int getCpsSlot() {
        return cpsSlot;
    }
    
    public void setCpsSlot(int cpsSlot) {
        this.cpsSlot = cpsSlot;
    }
    
    public KeyState getKeyState() {
        return keyState;
    }
    
    public boolean isPressed() {
        return keyState.isPressed();
    }
    
    public void setPressed(boolean pressed) {
        keyState.setPressed(pressed);
    }
    
    /**
     * Time and both colours go straight to KeyState; the box keeps no animation state itself.
     */
    public void updateAnimation(long currentTime, int pressedColor, int releasedColor) {
        keyState.updateAnimation(currentTime, pressedColor, releasedColor);
    }
    
    /**
     * All four edges count as inside: with x=10 and width=20, mouseX 30 matches. A negative width
     * or height never matches.
     */
    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseX <= x + width &&
               mouseY >= y && mouseY <= y + height;
    }
}
