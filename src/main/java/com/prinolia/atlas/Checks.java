package com.prinolia.atlas;

/** Flow guard read by {@link ConnectHistory}: never {@code null}. */
final class Checks {
    private static final String[] STRINGS = new String[0];

    private Checks() {
    }

    static String[] getStrings() {
        return STRINGS;
    }
}
