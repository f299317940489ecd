// Stand-in for the game's Model: a tree of model parts posed from a render state of type S.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

public class Model<S> {
    protected final ModelPart root;

    public Model(ModelPart root) {
        this.root = root;
    }

    public ModelPart root() {
        return root;
    }

    // A model with no render state of its own (e.g. the player model drawn in a GUI element).
    public static class Simple extends Model<Object> {
        public Simple(ModelPart root) {
            super(root);
        }
    }
}
