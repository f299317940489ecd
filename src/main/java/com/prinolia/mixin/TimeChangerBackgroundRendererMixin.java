/*
 * Declares an empty abstract class; it has no members or annotations.
 */
package com.prinolia.mixin;

public abstract class TimeChangerBackgroundRendererMixin {
}
