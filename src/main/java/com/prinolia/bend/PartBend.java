package com.prinolia.bend;

import com.prinolia.pose.Pose;
import com.prinolia.mixin.ModelPartCubesAccessor;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.core.Direction;

import org.joml.Matrix4f;

/**
 * Per-part bend state plus the split limb geometry used to render it.
 *
 * <p>A limb cube of standard length is split into an upper and a lower
 * segment; the lower segment is drawn through the joint transform.
 */
public final class PartBend {

    /** Access to the bend state and children that a mixin adds to {@link ModelPart}. */
    public interface BendAccess {
        PartBend prinolia$bend();
        void prinolia$setBend(PartBend bend);
        Map<String, ModelPart> prinolia$children();
    }

    private static final float PIXEL = 1.0F / 16.0F;
    private static final float LIMB_LENGTH = 12.0F;
    public static final float SEGMENT = LIMB_LENGTH / 2.0F;
    private static final float LAYER_GROW = 0.25F;
    private static final float SKIN_SIZE = 64.0F;

    /**
     * Skin texture offsets per limb index, laid out
     * {@code [u, v, layerU, layerV]}.
     */
    private static final int[][] SKIN_UV;

    private static final int TORSO;
    private static final Set<Direction> ALL = Collections.unmodifiableSet(EnumSet.allOf(Direction.class));
    private static final Set<Direction> SIDES = Collections.unmodifiableSet(
            EnumSet.of(Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST));
    private static final Set<Direction> CAPS = Collections.unmodifiableSet(
            EnumSet.of(Direction.UP, Direction.DOWN));
    private static final Matrix4f LOWER = new Matrix4f();
    private static final float[] REST = new float[3];
    private static final float[] JOINT = new float[3];
    private static final float[] HIP_PIVOT = new float[3];

    /** Upper limb segment; {@code null} when the part is not split. */
    private final ModelPart upper;

    /** Lower limb segment; {@code null} when the part is not split. */
    private final ModelPart lower;

    /** True for the scope marker kept on the model root. */
    private final boolean scopeMarker;
    /** True when {@link #applyBend} applies the joint to this part. */
    private final boolean followed;

    /** The scope marker this limb was bound under, or null. */
    private PartBend scope;

    /**
     * Number of open scopes on a scope marker. Limbs bound to the marker
     * draw only while it is above zero.
     */
    private int depth;

    /** True while a joint is bound to this part. */
    private boolean active;

    // Joint pivot, offset and Z*Y*X rotation.
    private float jointX, jointY, jointZ;
    private float offsetX, offsetY, offsetZ;
    private float xRot, yRot, zRot;

    // Hips pose captured by the torso; copied onto another part by copyHips.
    private float hipsX, hipsY, hipsZ;
    private float hipsXRot, hipsYRot, hipsZRot;

    private PartBend(ModelPart upper, ModelPart lower, boolean scopeMarker, boolean followed) {
        this.upper = upper;
        this.lower = lower;
        this.scopeMarker = scopeMarker;
        this.followed = followed;
    }

    /**
     * Draw this part. Returns {@code true} when it drew the part and its
     * children (in which case the caller must not also draw it); {@code false}
     * when the caller should draw normally.
     */
    public boolean render(ModelPart part, PoseStack stack, VertexConsumer consumer,
                          int light, int overlay, int color) {
        if (scopeMarker) {
            depth++;
            return false;
        }
        if (!active || upper == null) return false;
        if (!part.visible) return false;

        // A limb bound under a scope marker draws only while that scope is open.
        if (scope != null && scope.depth <= 0) return false;

        stack.pushPose();

        part.translateAndRotate(stack);

        if (!part.skipDraw) {
            upper.render(stack, consumer, light, overlay, color);
            stack.pushPose();
            applyJoint(stack);
            lower.render(stack, consumer, light, overlay, color);
            stack.popPose();
        }

        // Children are drawn in the part's own transform.
        for (ModelPart child : ((BendAccess) (Object) part).prinolia$children().values())
            child.render(stack, consumer, light, overlay, color);

        stack.popPose();
        return true;
    }

    /** Close one scope opened by {@link #render} on a scope marker. */
    public void release() {
        if (scopeMarker && depth > 0) depth--;
    }

    private static BendAccess asBendHolder(ModelPart part) {
        return (Object) part instanceof BendAccess holder ? holder : null;
    }

    public static PartBend bendOf(ModelPart part) {
        BendAccess holder = asBendHolder(part);
        PartBend bend = holder == null ? null : holder.prinolia$bend();
        return bend == null || !bend.active ? null : bend;
    }

    public static void applyBend(ModelPart part, PoseStack stack) {
        PartBend bend = bendOf(part);
        if (bend == null || !bend.followed) return;
        bend.applyJoint(stack);
    }

    /** Copy the captured hips pose of the part's active bend onto {@code target}. */
    public static void copyHips(ModelPart part, ModelPart target) {
        PartBend bend = bendOf(part);
        if (bend == null) return;
        target.x = bend.hipsX;
        target.y = bend.hipsY;
        target.z = bend.hipsZ;
        target.xRot = bend.hipsXRot;
        target.yRot = bend.hipsYRot;
        target.zRot = bend.hipsZRot;
    }

    /** Rotate about the joint pivot and move it by the stored offset. */
    public void applyJoint(PoseStack stack) {
        stack.mulPose(LOWER
                .translation((jointX + offsetX) * PIXEL, (jointY + offsetY) * PIXEL, (jointZ + offsetZ) * PIXEL)
                .rotateZYX(zRot, yRot, xRot)
                .translate(-jointX * PIXEL, -jointY * PIXEL, -jointZ * PIXEL));
    }

    /**
     * Bind the pose's joints to the player's limbs and their layers. Every
     * limb is processed, so no early return is used. Returns whether ANY limb
     * bent.
     *
     * <p>When {@code hold} is true, the scope marker on the model root is
     * created if needed and its depth reset.
     */
    public static boolean applyToPlayer(HumanoidModel<?> model, Pose pose, float[] bendModel, boolean hold) {
        if (!(model instanceof PlayerModel)) return false;
        if (asBendHolder(model.leftArm) == null) return false;

        PlayerModel playerModel = (PlayerModel) model;
        PartBend hipsBend = null;
        if (hold) {
            // Reset the scope marker on the model root.
            BendAccess hipsHolder = (BendAccess) (Object) model.root();
            hipsBend = hipsHolder.prinolia$bend();
            if (hipsBend == null) {
                hipsBend = new PartBend(null, null, true, false);
                hipsHolder.prinolia$setBend(hipsBend);
            }
            hipsBend.depth = 0;
        }
        boolean bent = false;
        bent |= applyLimb(model.leftArm, playerModel.leftSleeve, 0, 2, pose, bendModel, decodeInt(19198, 7151796413402392372L), hipsBend);
        bent |= applyLimb(model.rightArm, playerModel.rightSleeve, 1, 3, pose, bendModel, decodeInt(21608, 2780656717711522219L), hipsBend);
        bent |= applyLimb(model.leftLeg, playerModel.leftPants, 2, 4, pose, bendModel, decodeInt(25695, 8996709345178814875L), hipsBend);
        bent |= applyLimb(model.rightLeg, playerModel.rightPants, 3, 5, pose, bendModel, decodeInt(2541, 8755865520886080548L), hipsBend);
        bent |= applyLimb(model.body, playerModel.jacket, 4, 1, pose, bendModel, decodeInt(10974, 4006992286482286367L), hipsBend);

        return bent;
    }

    /** Clear the bend flag of every limb and layer. */
    public static void deactivateAll(HumanoidModel<?> model) {
        if (!(model instanceof PlayerModel)) return;
        PlayerModel playerModel = (PlayerModel) model;
        deactivate(model.leftArm);
        deactivate(model.rightArm);
        deactivate(model.leftLeg);
        deactivate(model.rightLeg);
        deactivate(model.body);
        deactivate(playerModel.leftSleeve);
        deactivate(playerModel.rightSleeve);
        deactivate(playerModel.leftPants);
        deactivate(playerModel.rightPants);
        deactivate(playerModel.jacket);
    }

    private static void deactivate(ModelPart part) {
        BendAccess holder = asBendHolder(part);
        PartBend bend = holder == null ? null : holder.prinolia$bend();
        if (bend == null) return;
        bend.active = false;
    }

    /** Returns true when this one limb bent. */
    private static boolean applyLimb(ModelPart part, ModelPart layer, int index, int limbIdx,
                                     Pose pose, float[] bendModel, int key, PartBend hips) {
        PartBend primary = bendFor(part, index, false);
        PartBend secondary = bendFor(layer, index, true);

        if (!pose.isLimbBent(limbIdx) || primary.upper == null) {
            primary.active = false;
            secondary.active = false;
            return false;
        }

        PartPose rest = part.getInitialPose();
        REST[0] = rest.x();
        REST[1] = rest.y();
        REST[2] = rest.z();

        // The pivot is derived from the rest pose; the pose supplies rotation + offsets.
        pose.limbPivot(limbIdx, REST[0], REST[1], REST[2], JOINT);
        primary.bindJoint(pose, limbIdx, hips);
        secondary.bindJoint(pose, limbIdx, hips);

        // The torso also carries the hips pose.
        if (limbIdx == 1) primary.captureHips(pose);
        return true;
    }

    /** Capture the hips pose for {@link #copyHips}. */
    private void captureHips(Pose pose) {
        pose.pivotOf(decodeInt(1974, 5981758947273796211L), REST[0], REST[1], REST[2], HIP_PIVOT);
        hipsX = HIP_PIVOT[0];
        hipsY = HIP_PIVOT[1];
        hipsZ = HIP_PIVOT[2];
        hipsXRot = pose.xRotOf(decodeInt(10974, 4006992286482286367L));
        hipsYRot = pose.yRotOf(decodeInt(10974, 4006992286482286367L));
        hipsZRot = pose.zRotOf(decodeInt(10974, 4006992286482286367L));
    }

    private void bindJoint(Pose pose, int limbIdx, PartBend owner) {
        if (upper == null) return;

        scope = owner;
        jointX = JOINT[0];
        jointY = JOINT[1];
        jointZ = JOINT[2];
        offsetX = pose.limbOffsetX(limbIdx);
        offsetY = pose.limbOffsetY(limbIdx);
        offsetZ = pose.limbOffsetZ(limbIdx);
        xRot = pose.limbXRot(limbIdx);
        yRot = pose.limbYRot(limbIdx);
        zRot = pose.limbZRot(limbIdx);
        active = true;
    }

    private static PartBend bendFor(ModelPart part, int limbIndex, boolean layer) {
        BendAccess holder = (BendAccess) (Object) part;
        PartBend bend = holder.prinolia$bend();
        if (bend != null) return bend;
        bend = createBend(part, limbIndex, layer);
        holder.prinolia$setBend(bend);
        return bend;
    }

    /**
     * Read the part's single cube and rebuild it as an upper and a lower
     * segment. Anything other than one cube of the standard limb length is
     * left unsplit.
     */
    private static PartBend createBend(ModelPart part, int limbIndex, boolean layer) {
        // Outer layers and the torso are not followed by applyBend.
        boolean followed = !(layer || limbIndex == 4);

        List<ModelPart.Cube> cubes = ((ModelPartCubesAccessor) (Object) part).leaf$getCubes();
        if (cubes.size() != 1) return new PartBend(null, null, false, followed);

        ModelPart.Cube cube = cubes.get(0);
        float width = cube.maxX - cube.minX;
        float height = cube.maxY - cube.minY;
        float depth = cube.maxZ - cube.minZ;

        if (Math.abs(height - LIMB_LENGTH) > 0.001F)
            return new PartBend(null, null, false, followed);

        int uOut = SKIN_UV[limbIndex][layer ? 2 : 0];
        int vOut = SKIN_UV[limbIndex][layer ? 3 : 1];
        float scale = layer ? LAYER_GROW : 0.0F;
        float minX = cube.minX, minY = cube.minY, minZ = cube.minZ;

        // Upper half: the top segment of the original cube, all faces.
        ModelPart upper = new ModelPart(List.of(new ModelPart.Cube(
                uOut, vOut, minX, minY, minZ, width, SEGMENT, depth,
                scale, scale, scale, false, SKIN_SIZE, SKIN_SIZE, ALL)), Collections.emptyMap());

        // Lower half: side faces with a shifted V offset, caps with the original one.
        ModelPart lower = new ModelPart(List.of(
                new ModelPart.Cube(uOut, vOut + decodeInt(10974, 4006992286482286367L), minX, minY + SEGMENT, minZ, width, SEGMENT, depth,
                        scale, scale, scale, false, SKIN_SIZE, SKIN_SIZE, SIDES),
                new ModelPart.Cube(uOut, vOut, minX, minY + SEGMENT, minZ, width, SEGMENT, depth,
                        scale, scale, scale, false, SKIN_SIZE, SKIN_SIZE, CAPS)),
                Collections.emptyMap());

        return new PartBend(upper, lower, false, followed);
    }

    private static final long[] keys;
    private static final Integer[] cache = new Integer[15];

    static {
        try {
            String decrypted = "";
            int marker = "".length();
            int keyIndex = 0, offset = 0;
            long[] temp = new long[15];
            long decryptionKey = 117011914406271678L;
            boolean secondPass = false;

            while (true) {
                byte[] data = decrypted.substring(offset, offset += 8).getBytes("");
                long encrypted = ((data[0] & 0xFFL) << 56) | ((data[1] & 0xFFL) << 48)
                        | ((data[2] & 0xFFL) << 40) | ((data[3] & 0xFFL) << 32)
                        | ((data[4] & 0xFFL) << 24) | ((data[5] & 0xFFL) << 16)
                        | ((data[6] & 0xFFL) << 8) | (data[7] & 0xFFL);
                temp[keyIndex++] = encrypted ^ decryptionKey;
                if (offset >= marker) {
                    if (secondPass) break;
                    decrypted = "";
                    marker = "".length();
                    offset = 0;
                    secondPass = true;
                }
            }

            keys = temp;
            TORSO = decodeInt(16980, 203600656961646491L);
            SKIN_UV = new int[][]{
                {decodeInt(13823, 7549153158408656946L), decodeInt(8195, 7028896353630014923L),
                        decodeInt(5798, 5792827548781214566L), decodeInt(5798, 5792827548781214566L)},
                {decodeInt(31972, 2905204069159833898L), decodeInt(31081, 2936458603803841711L),
                        decodeInt(24143, 1909406687893107597L), decodeInt(5285, 6644111914717608297L)},
                {decodeInt(10780, 1472876064155453399L), decodeInt(5798, 5792827548781214566L), 0,
                        decodeInt(5798, 5792827548781214566L)},
                {0, decodeInt(10780, 1472876064155453399L), 0, decodeInt(5285, 6644111914717608297L)},
                {decodeInt(10780, 1472876064155453399L), decodeInt(10780, 1472876064155453399L),
                        decodeInt(10780, 1472876064155453399L), decodeInt(5285, 6644111914717608297L)},
            };
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static int decodeInt(int index, long key) {
        int cacheIndex = index ^ (int) (key & 0x7FFF) ^ 0x6DC8;
        if (cache[cacheIndex] == null) cache[cacheIndex] = (int) (keys[cacheIndex] ^ key);
        return cache[cacheIndex];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
