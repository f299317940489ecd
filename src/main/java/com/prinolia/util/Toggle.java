/*
 * Declares a one-method contract through which implementers receive a new enabled or disabled
 * state.
 */
package com.prinolia.util;

public interface Toggle {
    void setEnabled(boolean enabled);
}
