// Stand-in for the game's EntityModel: the model an entity renderer draws.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

public class EntityModel<S> extends Model<S> {
    public EntityModel(ModelPart root) {
        super(root);
    }
}
