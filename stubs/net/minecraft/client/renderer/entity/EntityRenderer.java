// Stand-in for the game's EntityRenderer: base renderer for one entity type.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer {
    // The stand-in world has no block light and full sky light.
    protected int getPackedLightCoords(Entity entity, float partialTicks) {
        return LightCoordsUtil.pack(0, 15);
    }

    // The stand-in culls nothing: every entity is drawn.
    public boolean shouldRender(Entity entity, Frustum frustum, double camX, double camY, double camZ, float partialTicks) {
        return true;
    }

    // The entity's name tag above it; drawing is nothing in the stand-in.
    protected void submitNameDisplay() {
    }
}
