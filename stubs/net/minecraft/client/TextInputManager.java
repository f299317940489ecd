// Stand-in for the game's TextInputManager: keeps which field has text input on.
package net.minecraft.client;

public class TextInputManager {
    private Object focused;

    public void onTextInputFocusChange(Object field, boolean focused) {
        if (focused) {
            this.focused = field;
        } else if (this.focused == field) {
            this.focused = null;
        }
    }

    public void startTextInput(Object field) {
        focused = field;
    }
}
