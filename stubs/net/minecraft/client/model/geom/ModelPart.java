// Stand-in for the game's ModelPart: one part of an entity model, made of cubes, with its pose and children.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Direction;

public class ModelPart {
    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;
    public boolean visible = true;
    public boolean skipDraw;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.ZERO;

    public ModelPart(List<Cube> cubes) {
        this(cubes, Map.of());
    }

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public ModelPart getChild(String name) {
        return children.get(name);
    }

    public PartPose getInitialPose() {
        return initialPose;
    }

    // Sets the rest pose and moves the part to it.
    public void setInitialPose(PartPose pose) {
        initialPose = pose;
        x = pose.x();
        y = pose.y();
        z = pose.z();
        xRot = pose.xRot();
        yRot = pose.yRot();
        zRot = pose.zRot();
    }

    // Moves the stack to the part's pivot (in 1/16 units) and turns it Z, then Y, then X.
    public void translateAndRotate(PoseStack stack) {
        stack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        if (xRot != 0.0F || yRot != 0.0F || zRot != 0.0F) {
            stack.mulPose(new org.joml.Matrix4f().rotationZYX(zRot, yRot, xRot));
        }
    }

    // Draws nothing; walks the part and its children under their transforms.
    public void render(PoseStack stack, VertexConsumer consumer, int light, int overlay, int color) {
        if (!visible) return;
        stack.pushPose();
        translateAndRotate(stack);
        for (ModelPart child : children.values()) child.render(stack, consumer, light, overlay, color);
        stack.popPose();
    }

    public static class Cube {
        public final float minX;
        public final float minY;
        public final float minZ;
        public final float maxX;
        public final float maxY;
        public final float maxZ;

        public Cube(int texU, int texV, float minX, float minY, float minZ, float width, float height, float depth,
                float growX, float growY, float growZ, boolean mirror, float texWidth, float texHeight,
                Set<Direction> visibleFaces) {
            this.minX = minX;
            this.minY = minY;
            this.minZ = minZ;
            this.maxX = minX + width;
            this.maxY = minY + height;
            this.maxZ = minZ + depth;
        }
    }
}
