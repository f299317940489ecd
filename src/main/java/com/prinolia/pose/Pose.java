package com.prinolia.pose;

/**
 * One sampled emote pose: per part a rotation and a pivot offset, and for a bent part the
 * joint (model-space pivot, rotation and offset) its lower half turns about.
 * Parts: 0 head, 1 body, 2 left arm, 3 right arm, 4 left leg, 5 right leg, 6 hips.
 * PoseSolver, PoseHitboxes and PartBend read the same store under their own names.
 */
public final class Pose {
    public static final int PARTS = 7;

    /** Vanilla player-model pivots of parts 0-5, {@code x, y, z} each. */
    public static final float[] VANILLA_PIVOTS = {
            0f, 0f, 0f, 0f, 0f, 0f, 5f, 2f, 0f, -5f, 2f, 0f, 1.9f, 12f, 0f, -1.9f, 12f, 0f};

    /** Default model-space joints (waist, elbows, knees, hips) where a clip sets none. */
    static final float[] VANILLA_JOINTS = {
            0f, 0f, 0f, 0f, 6f, 0f, 5f, 6f, 0f, -5f, 6f, 0f, 1.9f, 18f, 0f, -1.9f, 18f, 0f, 0f, 12f, 0f};

    final boolean[] posed = new boolean[PARTS];
    final boolean[] bent = new boolean[PARTS];
    final float[] rot = new float[PARTS * 3];
    final float[] pivot = new float[PARTS * 3];
    final float[] joint = new float[PARTS * 3];
    final float[] jointRot = new float[PARTS * 3];
    final float[] jointOffset = new float[PARTS * 3];
    Clip clip;

    public Pose() {}

    /** Clears every part and sets the joints back to their defaults. */
    void reset(Clip clip) {
        this.clip = clip;
        java.util.Arrays.fill(posed, false);
        java.util.Arrays.fill(bent, false);
        java.util.Arrays.fill(rot, 0f);
        java.util.Arrays.fill(pivot, 0f);
        java.util.Arrays.fill(jointRot, 0f);
        java.util.Arrays.fill(jointOffset, 0f);
        System.arraycopy(VANILLA_JOINTS, 0, joint, 0, joint.length);
    }

    public Clip getClip() { return clip; }

    /** The vanilla pivot of a part; the hips share the body's. */
    private static float base(int part, int axis) { return VANILLA_PIVOTS[(part < 6 ? part : 1) * 3 + axis]; }

    // Part rotation and pivot.
    public boolean isPosed(int part) { return posed[part]; }
    public float getRotX(int part) { return rot[part * 3]; }
    public float getRotY(int part) { return rot[part * 3 + 1]; }
    public float getRotZ(int part) { return rot[part * 3 + 2]; }

    /** The part's pivot: {@code (x, y, z)} moved by the pose's pivot offset, into {@code out}. */
    public void getPivot(int part, float x, float y, float z, float[] out) {
        out[0] = x + pivot[part * 3];
        out[1] = y + pivot[part * 3 + 1];
        out[2] = z + pivot[part * 3 + 2];
    }

    // Joint of a bent part.
    public boolean isSegmented(int part) { return bent[part]; }

    /** The joint relative to the part's pivot {@code (x, y, z)}, into {@code out}. */
    public void getJointPivot(int part, float x, float y, float z, float[] out) {
        out[0] = joint[part * 3] - x;
        out[1] = joint[part * 3 + 1] - y;
        out[2] = joint[part * 3 + 2] - z;
    }

    public float getJointRotX(int part) { return jointRot[part * 3]; }
    public float getJointRotY(int part) { return jointRot[part * 3 + 1]; }
    public float getJointRotZ(int part) { return jointRot[part * 3 + 2]; }
    public float getJointOffsetX(int part) { return jointOffset[part * 3]; }
    public float getJointOffsetY(int part) { return jointOffset[part * 3 + 1]; }
    public float getJointOffsetZ(int part) { return jointOffset[part * 3 + 2]; }

    // PoseSolver's names: its "pivot" is the part rotation, its "override pivot" the pivot point,
    // its segment "offset" the joint rotation, "rotation" the joint and "length" the joint offset.
    public boolean hasPivot(int part) { return isPosed(part); }
    public float pivotX(int part) { return getRotX(part); }
    public float pivotY(int part) { return getRotY(part); }
    public float pivotZ(int part) { return getRotZ(part); }
    public float overridePivotX(int part) { return base(part, 0) + pivot[part * 3]; }
    public float overridePivotY(int part) { return base(part, 1) + pivot[part * 3 + 1]; }
    public float overridePivotZ(int part) { return base(part, 2) + pivot[part * 3 + 2]; }
    public boolean hasSegment(int part) { return isSegmented(part); }
    public float offsetX(int part) { return getJointRotX(part); }
    public float offsetY(int part) { return getJointRotY(part); }
    public float offsetZ(int part) { return getJointRotZ(part); }
    public float rotationX(int part) { return joint[part * 3] - base(part, 0); }
    public float rotationY(int part) { return joint[part * 3 + 1] - base(part, 1); }
    public float rotationZ(int part) { return joint[part * 3 + 2] - base(part, 2); }
    public float lengthA(int part) { return getJointOffsetX(part); }
    public float lengthB(int part) { return getJointOffsetY(part); }
    public float lengthC(int part) { return getJointOffsetZ(part); }

    // PartBend's names.
    public boolean isLimbBent(int part) { return isSegmented(part); }
    public void limbPivot(int part, float x, float y, float z, float[] out) { getJointPivot(part, x, y, z, out); }
    public void pivotOf(int part, float x, float y, float z, float[] out) { getPivot(part, x, y, z, out); }
    public float xRotOf(int part) { return getRotX(part); }
    public float yRotOf(int part) { return getRotY(part); }
    public float zRotOf(int part) { return getRotZ(part); }
    public float limbOffsetX(int part) { return getJointOffsetX(part); }
    public float limbOffsetY(int part) { return getJointOffsetY(part); }
    public float limbOffsetZ(int part) { return getJointOffsetZ(part); }
    public float limbXRot(int part) { return getJointRotX(part); }
    public float limbYRot(int part) { return getJointRotY(part); }
    public float limbZRot(int part) { return getJointRotZ(part); }
}
