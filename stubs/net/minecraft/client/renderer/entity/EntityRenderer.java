// Stand-in for the game's EntityRenderer: base renderer for one entity type.
package net.minecraft.client.renderer.entity;

import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer {
    // The stand-in world has no block light and full sky light.
    protected int getPackedLightCoords(Entity entity, float partialTicks) {
        return LightCoordsUtil.pack(0, 15);
    }
}
