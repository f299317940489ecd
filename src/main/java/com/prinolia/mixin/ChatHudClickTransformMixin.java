/*
 * An empty abstract class in the mixin package, with no annotations, fields or methods.
 */
package com.prinolia.mixin;

public abstract class ChatHudClickTransformMixin {
}
