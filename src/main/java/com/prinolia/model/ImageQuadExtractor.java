/*
 * Turns a skin cuboid, given as a min/max box and a body-part id, into flat float arrays of
 * textured quads. Both public builders get the part's texture layout from ModelPartLayout, map the
 * six faces to texture rectangles and model-space corners, and emit quads through quad and
 * writeVertex, which divide positions by 16 and UVs by 64. buildQuads emits one quad per face.
 * buildFaceQuads reads the image's alpha, merges opaque texels into rectangles and adds side walls
 * where an opaque texel has no opaque neighbour; a set of packed rounded positions shared across
 * all six faces decides which walls appear. Constants come from decodeInt and decodeLong, so the
 * static block must fill their tables before any other use.
 */
package com.prinolia.model;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Builds quad vertex data for the six faces of a skin cuboid, either one quad
 * per whole face or quads fitted to the opaque pixels of a skin image.
 */
public final class ImageQuadExtractor {

    /**
     * Public constant, set in the static block from decodeInt once the int key table exists.
     */
    public static final int FLOATS_PER_QUAD;
    private static final int ALPHA_MIN;
    /**
     * Unit model-space step for one texel along each face's texture u axis, indexed by face 0 to 5
     * in the same order as FACE_N and the uv tables.
     */
    private static final float[][] FACE_DU;
    /**
     * Unit step along each face's texture v axis; together with FACE_DU it places texel (fu, fv)
     * at the face's corner plus fu times du plus fv times dv.
     */
    private static final float[][] FACE_DV;
    /**
     * Outward normal per face: 0 is -Y, 1 is +Y, 2 is -Z, 3 is +Z, 4 is -X, 5 is +X.
     */
    private static final float[][] FACE_N;

    /**
     * Key table read by decodeInt, which xors an entry with its second argument to get the
     * constant.
     */
    private static final long[] packedKeys;
    /**
     * Results of decodeInt, filled lazily with one slot per key-table entry, so each constant is
     * computed only once.
     */
    private static final Integer[] intCache;
    /**
     * Key table read by decodeLong in the same way as packedKeys.
     */
    private static final long[] longKeys;
    /**
     * Lazily filled results of decodeLong.
     */
    private static final Long[] longCache;

    static {
        // The key tables must be filled before the first decodeInt or decodeLong call below, since
        // both index them directly; any throwable raised here is passed on by rethrow, so class
        // loading fails instead of leaving final fields unset.
        try {
            long key = 687024011594985606L;
            long[] keys = new long[22];
            int count = 0;
            String data = "";
            int length = "".length();
            int pos = 0;
            // the int key table is read from two strings in turn
            boolean secondPart = false;
            while (true) {
                int start = pos;
                pos += 8;
                byte[] bytes = data.substring(start, pos).getBytes("");
                // Each eight-character chunk becomes one big-endian long built from its eight
                // bytes, then xored with the key.
                keys[count++] = ((long)((int)bytes[0] & 0xFF) << 56
                        | (long)((int)bytes[1] & 255) << 48
                        | (long)((int)bytes[2] & 255) << 40
                        | (long)((int)bytes[3] & 255) << 32
                        | (long)((int)bytes[4] & 255) << 24
                        | (long)((int)bytes[5] & 255) << 16
                        | (long)((int)bytes[6] & 255) << 8
                        | (long)((int)bytes[7] & 255)) ^ key;
                // When the first string is used up the loop switches to the second one, and it
                // stops once that one ends too.
                if (pos >= length) {
                    if (secondPart) {
                        break;
                    }
                    data = "";
                    length = "".length();
                    pos = 0;
                    secondPart = true;
                }
            }
            packedKeys = keys;
            intCache = new Integer[22];
            // These fields are assigned only after packedKeys and intCache exist, because
            // decodeInt reads both.
            ALPHA_MIN = decodeInt(14465, 5166242628632652032L);
            FLOATS_PER_QUAD = decodeInt(15838, 7492431787686603870L);
            long longKey = 5473922359123772070L;
            long[] longValues = new long[2];
            int longCount = 0;
            String longData = "";
            int longLength = "".length();
            int longPos = 0;
            do {
                int start = longPos;
                longPos += 8;
                byte[] longBytes = longData.substring(start, longPos).getBytes("");
                longValues[longCount++] = ((long)((int)longBytes[0] & 0xFF) << 56
                        | (long)((int)longBytes[1] & 255) << 48
                        | (long)((int)longBytes[2] & 255) << 40
                        | (long)((int)longBytes[3] & 255) << 32
                        | (long)((int)longBytes[4] & 255) << 24
                        | (long)((int)longBytes[5] & 255) << 16
                        | (long)((int)longBytes[6] & 255) << 8
                        | (long)((int)longBytes[7] & 255)) ^ longKey;
            } while (longPos < longLength);
            longKeys = longValues;
            longCache = new Long[2];
            // The face tables are sized by the same decoded count that the face loops in both
            // builders use as their bound, so every face index the loops reach has an entry.
            FACE_DU = new float[decodeInt(29230, 1530775844354876343L)][];
            FACE_DU[0] = new float[]{1f, 0f, 0f};
            FACE_DU[1] = new float[]{1f, 0f, 0f};
            FACE_DU[2] = new float[]{1f, 0f, 0f};
            FACE_DU[3] = new float[]{-1f, 0f, 0f};
            FACE_DU[4] = new float[]{0f, 0f, -1f};
            FACE_DU[5] = new float[]{0f, 0f, 1f};
            FACE_DV = new float[decodeInt(29230, 1530775844354876343L)][];
            FACE_DV[0] = new float[]{0f, 0f, -1f};
            FACE_DV[1] = new float[]{0f, 0f, -1f};
            FACE_DV[2] = new float[]{0f, 1f, 0f};
            FACE_DV[3] = new float[]{0f, 1f, 0f};
            FACE_DV[4] = new float[]{0f, 1f, 0f};
            FACE_DV[5] = new float[]{0f, 1f, 0f};
            FACE_N = new float[decodeInt(29230, 1530775844354876343L)][];
            FACE_N[0] = new float[]{0f, -1f, 0f};
            FACE_N[1] = new float[]{0f, 1f, 0f};
            FACE_N[2] = new float[]{0f, 0f, -1f};
            FACE_N[3] = new float[]{0f, 0f, 1f};
            FACE_N[4] = new float[]{-1f, 0f, 0f};
            FACE_N[5] = new float[]{1f, 0f, 0f};
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * No instances are made; every member is static.
     */
    private ImageQuadExtractor() {
    }

    /**
     * Quads fitted to the opaque pixels of each face: opaque areas are merged into
     * rectangles, and side quads are added along edges whose neighbour is not opaque.
     * Returns null when the image or box is missing, the image has the wrong size,
     * or no pixel is opaque.
     */
    public static float[] buildFaceQuads(
            NativeImage image,
            float[] box,
            int part,
            boolean slim,
            float inflate
    ) {
        if (image == null || box == null) {
            return null;
        }
        // The image must have exactly the expected width and at least that height; later texel
        // reads also pass through the bounds check in isOpaque.
        if (image.getWidth() != decodeInt(32275, 4993992224015773597L)
                || image.getHeight() < decodeInt(32275, 4993992224015773597L)) {
            return null;
        }

        float minX = box[0], minY = box[1], minZ = box[2];
        float maxX = box[3], maxY = box[4], maxZ = box[5];

        // Only the part's width depends on slim; height, depth and the texture corner come from
        // the part id alone.
        int width = ModelPartLayout.resolvePart(part, slim);
        int height = ModelPartLayout.getPartHeight(part);
        int depth = ModelPartLayout.getPartDepth(part);
        int u = ModelPartLayout.getPartU(part);
        int v = ModelPartLayout.getPartV(part);
        // Each entry is {texture u, texture v, width in texels, height in texels} of one face,
        // laid out around the part's (u, v) corner, in FACE_N order.
        int[][] uv = new int[decodeInt(29230, 1530775844354876343L)][];
        uv[0] = new int[]{u + depth, v, width, depth};
        uv[1] = new int[]{u + depth + width, v, width, depth};
        uv[2] = new int[]{u + depth, v + depth, width, height};
        uv[3] = new int[]{u + depth + width + depth, v + depth, width, height};
        uv[4] = new int[]{u, v + depth, depth, height};
        uv[5] = new int[]{u + depth + width, v + depth, depth, height};
        // Model-space corner where each face's texel (0, 0) sits; for face 2, texel (2, 3) lands
        // at (minX + 2, minY + 3, minZ) because its du is (1, 0, 0) and its dv is (0, 1, 0).
        float[][] refs = new float[decodeInt(29230, 1530775844354876343L)][];
        refs[0] = new float[]{minX, minY, minZ + depth};
        refs[1] = new float[]{minX, maxY, minZ + depth};
        refs[2] = new float[]{minX, minY, minZ};
        refs[3] = new float[]{maxX, minY, maxZ};
        refs[4] = new float[]{minX, minY, minZ + depth};
        refs[5] = new float[]{maxX, minY, minZ};

        // Positions of all opaque pixels, used to find exposed edges
        HashSet<Long> visible = new HashSet<>();
        // The set is filled for all faces before any wall is built, since a wall is suppressed by
        // an opaque texel on any face, including neighbouring faces.
        for (int f = 0; f < decodeInt(29230, 1530775844354876343L); f++) {
            int[] face = uv[f];
            for (int fv = 0; fv < face[3]; fv++) {
                for (int fu = 0; fu < face[2]; fu++) {
                    if (isOpaque(image, face[0] + fu, face[1] + fv)) {
                        visible.add(packVertex(refs[f], FACE_DU[f], FACE_DV[f], fu, fv));
                    }
                }
            }
        }

        List<float[]> tris = new ArrayList<>();
        for (int f = 0; f < decodeInt(29230, 1530775844354876343L); f++) {
            int[] face = uv[f];
            int w = face[2], h = face[3];
            // Opacity is read once into a row-major grid indexed fv * w + fu, which both the merge
            // below and greedyMergeFaces use.
            boolean[] opaque = new boolean[w * h];
            for (int fv = 0; fv < h; fv++) {
                for (int fu = 0; fu < w; fu++) {
                    opaque[fv * w + fu] = isOpaque(image, face[0] + fu, face[1] + fv);
                }
            }
            // Marks texels already covered by an emitted rectangle, so each opaque texel ends up
            // in exactly one front quad.
            boolean[] handled = new boolean[w * h];
            float[] du = FACE_DU[f];
            float[] dv = FACE_DV[f];
            float[] normal = FACE_N[f];
            for (int fv = 0; fv < h; fv++) {
                for (int fu = 0; fu < w; fu++) {
                    if (!opaque[fv * w + fu] || handled[fv * w + fu]) {
                        continue;
                    }
                    // Greedy merge: the run extends right from the first free opaque texel, then
                    // whole rows below are added while every texel under the run is opaque and
                    // free; a fully opaque 3 by 2 area gives runX 3, runY 2 and a single quad.
                    int runX = 1;
                    while (fu + runX < w && opaque[fv * w + fu + runX] && !handled[fv * w + fu + runX]) {
                        runX++;
                    }
                    int runY = 1;
                    boolean canGrow = true;
                    while (fv + runY < h && canGrow) {
                        for (int i = 0; i < runX; i++) {
                            if (!opaque[(fv + runY) * w + fu + i] || handled[(fv + runY) * w + fu + i]) {
                                canGrow = false;
                                break;
                            }
                        }
                        if (canGrow) runY++;
                    }
                    for (int y = fv; y < fv + runY; y++) {
                        for (int x = fu; x < fu + runX; x++) {
                            handled[y * w + x] = true;
                        }
                    }
                    // The quad's origin is the texel's corner, its edges span runX texels along du
                    // and runY along dv, and its UVs cover the same texture rectangle divided by
                    // 64.
                    tris.add(quad(refs[f][0] + du[0] * fu + dv[0] * fv,
                            refs[f][1] + du[1] * fu + dv[1] * fv,
                            refs[f][2] + du[2] * fu + dv[2] * fv,
                            new float[]{du[0] * runX, du[1] * runX, du[2] * runX},
                            new float[]{dv[0] * runY, dv[1] * runY, dv[2] * runY}, normal, (face[0] + fu) / 64f,
                            (face[1] + fv) / 64f,
                            (face[0] + fu + runX) / 64f,
                            (face[1] + fv + runY) / 64f));
                }
            }

            // Side walls for this face are built right after its front rectangles, reusing the
            // same opacity grid.
            greedyMergeFaces(tris, visible, face, f, refs[f], inflate, opaque, w, h);
        }

        // The list can only be empty when no texel on any face passed isOpaque, since front and
        // side quads both come from opaque texels.
        if (tris.isEmpty()) {
            return null;
        }

        // Each quad array has the same decoded length, so the output is that length times the quad
        // count, with quads laid end to end.
        float[] result = new float[tris.size() * decodeInt(28505, 1708379215936978628L)];
        int resultPos = 0;
        for (float[] vertexData : tris) {
            System.arraycopy(vertexData, 0, result, resultPos, decodeInt(28505, 1708379215936978628L));
            // The write position steps by 23 floats, which must match the copy length above or
            // quads would overlap or leave gaps.
            resultPos += 23;
        }
        return result;
    }

    /**
     * One quad per cuboid face, each covering the face's whole texture region.
     */
    public static float[] buildQuads(float[] box, int part, boolean slim, float inflate) {
        // Unlike buildFaceQuads, no image is read; each face quad spans the face's whole texture
        // region from uv.
        if (box == null) {
            return null;
        }
        float minX = box[0];
        float minY = box[1];
        float minZ = box[2];
        float maxX = box[3];
        float maxY = box[4];
        float maxZ = box[5];

        int width = ModelPartLayout.resolvePart(part, slim);
        int height = ModelPartLayout.getPartHeight(part);
        int depth = ModelPartLayout.getPartDepth(part);
        int u = ModelPartLayout.getPartU(part);
        int v = ModelPartLayout.getPartV(part);

        // Face layout matches buildFaceQuads, so both builders map the same texels to the same
        // faces.
        int[][] uv = new int[decodeInt(10360, 8923122571787090417L)][];
        uv[0] = new int[]{u + depth, v, width, depth};
        uv[1] = new int[]{u + depth + width, v, width, depth};
        uv[2] = new int[]{u + depth, v + depth, width, height};
        uv[3] = new int[]{u + depth + width + depth, v + depth, width, height};
        uv[4] = new int[]{u, v + depth, depth, height};
        uv[5] = new int[]{u + depth + width, v + depth, depth, height};
        float[][] refs = new float[decodeInt(29230, 1530775844354876343L)][];
        refs[0] = new float[]{minX, minY, minZ + depth};
        refs[1] = new float[]{minX, maxY, minZ + depth};
        refs[2] = new float[]{minX, minY, minZ};
        refs[3] = new float[]{maxX, minY, maxZ};
        refs[4] = new float[]{minX, minY, minZ + depth};
        refs[5] = new float[]{maxX, minY, minZ};

        // The output holds one quad per face, written in FACE_N order.
        float[] result = new float[decodeInt(29113, 7954358520269496381L)];
        int resultPos = 0;
        for (int i = 0; i < decodeInt(29230, 1530775844354876343L); i++) {
            int[] face = uv[i];
            float[] du = FACE_DU[i];
            float[] dv = FACE_DV[i];
            float[] n = FACE_N[i];
            // Edge vectors are the unit steps scaled by the face's texel counts; a face 8 texels
            // wide with du (-1, 0, 0) gets duVec (-8, 0, 0).
            float[] duVec = new float[]{du[0] * face[2], du[1] * face[2], du[2] * face[2]};
            float[] dvVec = new float[]{dv[0] * face[3], dv[1] * face[3], dv[2] * face[3]};
            float[] quad = quad(
                    refs[i][0], refs[i][1], refs[i][2],
                    duVec, dvVec, n,
                    face[0] / 64f, face[1] / 64f, (face[0] + face[2]) / 64f, (face[1] + face[3]) / 64f);
            System.arraycopy(quad, 0, result, resultPos, decodeInt(2771, 4773187515144837973L));
            resultPos += 23;
        }
        return result;
    }

    /** Packs the rounded position of a face cell into a single long key. */
    private static long packVertex(float[] base, float[] du, float[] dv, int u, int v) {
        // Coordinates are rounded to whole texel units and shifted by a constant offset before
        // being placed in their bit fields, so equal rounded positions from any face give the same
        // key.
        long x = Math.round(base[0] + du[0] * u + dv[0] * v) + decodeInt(15343, 1189788677784054375L);
        long y = Math.round(base[1] + du[1] * u + dv[1] * v) + decodeInt(32275, 4993992224015773597L);
        long z = Math.round(base[2] + du[2] * u + dv[2] * v) + decodeInt(32275, 4993992224015773597L);
        return (x << decodeInt(1944, 3837823973682320899L)) | (y << decodeInt(2274, 7335063711005612398L)) | z;
    }

    /**
     * Moves a packed position by one rounded step along normal: each field is unpacked with its
     * shift and mask, the step is added, and the fields are packed again; isFaceVisible uses this
     * to find the neighbouring texel's key.
     */
    private static long offsetPackedVertex(long packed, float[] normal) {
        long x = ((packed >> decodeInt(16576, 9134504638212821314L)) & decodeLong(11986, 3299039333448489790L)) + Math.round(normal[0]);
        long y = ((packed >> decodeInt(2274, 7335063711005612398L)) & decodeLong(13937, 9107130294406775708L)) + Math.round(normal[1]);
        long z = (packed & decodeLong(13937, 9107130294406775708L)) + Math.round(normal[2]);
        return (x << decodeInt(16576, 9134504638212821314L)) | (y << decodeInt(2274, 7335063711005612398L)) | z;
    }

    /**
     * A texel gets a wall on a side when it is opaque and the position one step that way holds no
     * opaque texel from any face. Each wall's depth vector is outs, the face normal reversed and
     * scaled by inflate, so walls reach into the part; with inflate 0 they have no width.
     */
    private static void greedyMergeFaces(
            List<float[]> tris,
            HashSet<Long> visible,
            int[] face,
            int faceIndex,
            float[] facePlane,
            float inflate,
            boolean[] opaque,
            int w,
            int h
    ) {
        float[] du = FACE_DU[faceIndex];
        float[] dv = FACE_DV[faceIndex];
        float[] n = FACE_N[faceIndex];
        float[] outs = new float[]{-n[0] * inflate, -n[1] * inflate, -n[2] * inflate};
        float[] negDu = negate(du);
        float[] negDv = negate(dv);

        // Side quads facing +U / -U, merged into runs along V
        for (int outward = 0; outward < 2; outward++) {
            // For the +U pass the wall sits on the texel's far u edge, since the origin is moved
            // by du below; for -U it sits on the near edge.
            float[] normalDir = outward == 0 ? du : negDu;
            for (int fu = 0; fu < w; fu++) {
                // fv advances by hand, by one past a texel with no wall or by the whole run after
                // a wall, so each texel is in at most one wall per direction.
                for (int fv = 0; fv < h; ) {
                    if (!isFaceVisible(opaque, visible, facePlane, du, dv, w, fu, fv, normalDir)) {
                        fv++;
                        continue;
                    }
                    int runV = 1;
                    while (fv + runV < h && isFaceVisible(opaque, visible, facePlane, du, dv, w, fu, fv + runV, normalDir)) {
                        runV++;
                    }

                    float ox = facePlane[0] + du[0] * fu + dv[0] * fv;
                    float oy = facePlane[1] + du[1] * fu + dv[1] * fv;
                    float oz = facePlane[2] + du[2] * fu + dv[2] * fv;
                    if (outward == 0) {
                        ox += du[0];
                        oy += du[1];
                        oz += du[2];
                    }
                    // The wall's UVs take the single texel column from fu to fu + 1 over the run's
                    // rows, stretching that strip of texture across the wall.
                    tris.add(quad(ox, oy, oz, outs,
                            new float[]{dv[0] * runV, dv[1] * runV, dv[2] * runV}, normalDir,
                            (face[0] + fu) / 64f, (face[1] + fv) / 64f,
                            (face[0] + fu + 1) / 64f, (face[1] + fv + runV) / 64f));
                    fv = fv + runV;
                }
            }
        }

        // Side quads facing +V / -V, merged into runs along U
        for (int outward = 0; outward < 2; outward++) {
            // Same as the U pass with the axes swapped: walls face along dv, runs merge along u,
            // and the +V wall sits on the texel's far v edge.
            float[] normalDir = outward == 0 ? dv : negDv;
            for (int fv = 0; fv < h; fv++) {
                for (int fu = 0; fu < w; ) {
                    if (!isFaceVisible(opaque, visible, facePlane, du, dv, w, fu, fv, normalDir)) {
                        fu++;
                        continue;
                    }
                    int runU = 1;
                    while (fu + runU < w && isFaceVisible(opaque, visible, facePlane, du, dv, w, fu + runU, fv, normalDir)) {
                        runU++;
                    }

                    float ox = facePlane[0] + du[0] * fu + dv[0] * fv;
                    float oy = facePlane[1] + du[1] * fu + dv[1] * fv;
                    float oz = facePlane[2] + du[2] * fu + dv[2] * fv;
                    if (outward == 0) {
                        ox += dv[0];
                        oy += dv[1];
                        oz += dv[2];
                    }
                    // Here the run spans du and the depth goes into the second edge, so the quad's
                    // corner order changes and quad's winding check sorts it out against
                    // normalDir.
                    tris.add(quad(ox, oy, oz,
                            new float[]{du[0] * runU, du[1] * runU, du[2] * runU}, outs, normalDir,
                            (face[0] + fu) / 64f, (face[1] + fv) / 64f,
                            (face[0] + fu + runU) / 64f, (face[1] + fv + 1) / 64f));
                    fu = fu + runU;
                }
            }
        }
    }

    private static boolean isFaceVisible(
            boolean[] opaque, HashSet<Long> visible, float[] facePlane, float[] du, float[] dv, int w, int fu, int fv, float[] dir
    ) {
        // Transparent texels never get walls, and this check skips the hash lookup for them.
        if (!opaque[fv * w + fu]) {
            return false;
        }
        // True when the neighbour position in direction dir is not in visible, meaning no opaque
        // texel covers that side.
        return !visible.contains(offsetPackedVertex(packVertex(facePlane, du, dv, fu, fv), dir));
    }

    private static float[] negate(float[] v) {
        return new float[]{-v[0], -v[1], -v[2]};
    }

    /**
     * Builds one quad from origin p and edges du and dv: corners p, p + du, p + du + dv and p +
     * dv, each stored as position and UV, followed by the normal.
     */
    private static float[] quad(
            float px, float py, float pz, float[] du, float[] dv, float[] n, float u0, float v0, float u1, float v1
    ) {
        float x0 = px, y0 = py, z0 = pz;
        float x1 = px + du[0], y1 = py + du[1], z1 = pz + du[2];
        float x2 = x1 + dv[0], y2 = y1 + dv[1], z2 = z1 + dv[2];
        float x3 = px + dv[0], y3 = py + dv[1], z3 = pz + dv[2];
        // Reverse the winding when du x dv points against the normal
        float clockX = du[1] * dv[2] - du[2] * dv[1];
        float clockY = du[2] * dv[0] - du[0] * dv[2];
        float clockZ = du[0] * dv[1] - du[1] * dv[0];
        // clockN is the dot product of du × dv with n; for du (1, 0, 0) and dv (0, 0, -1) the
        // cross is (0, 1, 0), so with normal (0, -1, 0) it is -1 and the corners are written in
        // reverse, while with normal (0, 1, 0) they keep their order.
        float clockN = clockX * n[0] + clockY * n[1] + clockZ * n[2];
        boolean clockwise = clockN < 0f;

        float[] result = new float[decodeInt(28505, 1708379215936978628L)];
        // Both orders start at p with UV (u0, v0), and each corner keeps the UV matching its place
        // on the texture rectangle.
        if (clockwise) {
            writeVertex(result, 0, x0, y0, z0, u0, v0);
            writeVertex(result, 5, x3, y3, z3, u0, v1);
            writeVertex(result, decodeInt(17226, 8076249142582727365L), x2, y2, z2, u1, v1);
            writeVertex(result, decodeInt(20205, 8978911019171340134L), x1, y1, z1, u1, v0);
        } else {
            writeVertex(result, 0, x0, y0, z0, u0, v0);
            writeVertex(result, 5, x1, y1, z1, u1, v0);
            writeVertex(result, decodeInt(12973, 4965088321449337655L), x2, y2, z2, u1, v1);
            writeVertex(result, decodeInt(7671, 7045371234375502964L), x3, y3, z3, u0, v1);
        }
        // The normal is stored once per quad, after the vertex data.
        result[decodeInt(25034, 8755339539096825933L)] = n[0];
        result[decodeInt(28384, 1672606360661360490L)] = n[1];
        result[decodeInt(7886, 4484451860286639958L)] = n[2];
        return result;
    }

    /**
     * Writes one vertex as five floats from off: position divided by 16, then u and v unchanged.
     */
    private static void writeVertex(float[] arr, int off, float x, float y, float z, float u, float v) {
        // Positions arrive in texel units; dividing by 16 gives units where 16 texels make one, so
        // 8 becomes 0.5.
        arr[off] = x / 16.0F;
        arr[off + 1] = y / 16.0F;
        arr[off + 2] = z / 16.0F;
        arr[off + 3] = u;
        arr[off + 4] = v;
    }

    private static boolean isOpaque(NativeImage image, int x, int y) {
        // Pixels outside the image count as transparent, so a face rectangle running past the
        // image edge yields no quads there.
        if (x < 0 || y < 0 || x >= image.getWidth() || y >= image.getHeight()) {
            return false;
        }

        // Alpha is taken from the pixel by shifting and masking, and the pixel counts as opaque
        // when it reaches the decoded threshold.
        int alpha = ModelSupplier.getPixel(image, x, y) >>> decodeInt(14571, 5618582205298846054L)
                & decodeInt(6477, 8325672260980869329L);
        return alpha >= decodeInt(25184, 4750086903789908965L);
    }

    /** Looks up an encoded int constant and caches it. */
    private static int decodeInt(int o, long j) {
        // The index comes from o, the low 15 bits of j and a fixed mask; it must fall inside
        // packedKeys or an ArrayIndexOutOfBoundsException is thrown, and the result is cut to int.
        int i = o ^ (int) (j & 0x7fffL) ^ 0x1189;
        if (intCache[i] == null) intCache[i] = (int)(packedKeys[i] ^ j);
        return intCache[i];
    }

    /** Looks up an encoded long constant and caches it. */
    private static long decodeLong(int o, long j) {
        // Same scheme as decodeInt with its own mask, reading longKeys and keeping the full 64-bit
        // result.
        int i = (o ^ (int) j ^ 0x35ed) & 0x7fff;
        if (longCache[i] == null) longCache[i] = longKeys[i] ^ j;
        return longCache[i];
    }

    /**
     * Throws thrown unchanged even when checked, because the cast to T is unchecked; the
     * RuntimeException return type only lets callers write throw rethrow(...) so the compiler
     * treats the path as ending, and in a static initializer the JVM wraps a non-Error throwable
     * in ExceptionInInitializerError.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
