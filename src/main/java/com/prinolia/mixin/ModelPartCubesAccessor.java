package com.prinolia.mixin;

import java.util.List;

import net.minecraft.client.model.geom.ModelPart;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes the private {@code cubes} list on vanilla {@link ModelPart}.
 *  Read-only accessor. */
@Mixin(ModelPart.class)
public interface ModelPartCubesAccessor {
    /**
     * No setter is declared. The returned list is the field's own object, not a copy.
     */
    @Accessor("cubes")
    List<ModelPart.Cube> leaf$getCubes();
}
