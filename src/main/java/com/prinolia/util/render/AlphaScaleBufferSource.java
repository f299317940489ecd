/*
 * Declares an empty final class with no declared members.
 */
package com.prinolia.util.render;

public final class AlphaScaleBufferSource {
}
