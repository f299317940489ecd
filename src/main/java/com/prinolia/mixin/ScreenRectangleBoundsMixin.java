/*
 * Swaps vanilla's rounding of a transformed rectangle's bounding box for ScaledViewport's, and
 * returns the result before vanilla's own body runs.
 */
package com.prinolia.mixin;

import com.prinolia.util.ScaledViewport;

import net.minecraft.client.gui.navigation.ScreenRectangle;

import org.joml.Matrix3x2fc;
import org.joml.Vector2f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Replaces the transformed bounds of a rectangle: the four corners are
 * transformed, and the integer bounds are computed by
 * {@link ScaledViewport#computeIntBounds} from their raw min/max, so every
 * touched pixel is covered.
 */
@Mixin(ScreenRectangle.class)
public abstract class ScreenRectangleBoundsMixin {

    @Inject(method = "transformMaxBounds", at = @At("HEAD"), cancellable = true)
    private void leaf$coverTouchedPixels(Matrix3x2fc matrix, CallbackInfoReturnable<ScreenRectangle> cir) {
        ScreenRectangle rect = (ScreenRectangle) (Object) this;
        // Each corner gets its own Vector2f, because transformPosition writes into the vector it
        // is given; a shared vector would overwrite the earlier corners.
        Vector2f topLeft = matrix.transformPosition(rect.left(), rect.top(), new Vector2f());
        Vector2f topRight = matrix.transformPosition(rect.right(), rect.top(), new Vector2f());
        Vector2f bottomLeft = matrix.transformPosition(rect.left(), rect.bottom(), new Vector2f());
        Vector2f bottomRight = matrix.transformPosition(rect.right(), rect.bottom(), new Vector2f());

        // All four corners are compared because rotation or mirroring can make any of them the
        // extreme; a square rotated 45° about its top-left corner takes its minimum x from the
        // bottom-left corner.
        float minX = Math.min(Math.min(topLeft.x, topRight.x), Math.min(bottomLeft.x, bottomRight.x));
        float minY = Math.min(Math.min(topLeft.y, topRight.y), Math.min(bottomLeft.y, bottomRight.y));
        float maxX = Math.max(Math.max(topLeft.x, topRight.x), Math.max(bottomLeft.x, bottomRight.x));
        float maxY = Math.max(Math.max(topLeft.y, topRight.y), Math.max(bottomLeft.y, bottomRight.y));

        // ScreenRectangle's constructor takes left, top, width and height, so the four ints are
        // passed on in that order.
        int[] bounds = ScaledViewport.computeIntBounds(minX, minY, maxX, maxY);
        cir.setReturnValue(new ScreenRectangle(bounds[0], bounds[1], bounds[2], bounds[3]));
    }
}
