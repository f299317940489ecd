package com.prinolia.catalog.config;

/** The kind of control a captured setting of another mod is shown with. */
public enum SettingKind {
    UNSUPPORTED, TOGGLE, SLIDER, NUMBER, TEXT, DROPDOWN, COLOR;

    private static int counter;

    // Switches the catalog model consults before taking its usual path.
    public static int getCounter() {
        return counter;
    }

    public static void setCounter(int value) {
        counter = value;
    }

    public static int getMarker() {
        return 1;
    }
}
