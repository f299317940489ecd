// Stand-in for the game's EntityRenderer: base renderer for one entity type.
package net.minecraft.client.renderer.entity;

public abstract class EntityRenderer {
}
