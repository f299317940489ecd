package com.prinolia.perf;

import com.prinolia.logging.ClientLog;
import com.prinolia.config.FeatureToggle;
import com.prinolia.util.render.LeafBuffers;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;
import java.util.RandomAccess;

import net.minecraft.client.model.geom.builders.UVPair;
import net.minecraft.client.renderer.feature.ItemFeatureRenderer;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.util.LightCoordsUtil;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector3fc;

public final class ItemQuadCache {

    // Tables for the packed string and constant blocks; they must be set up before any other field.
    private static final int[] CHUNK_MASKS = {18, 119, 49, 122, 65, 88, 12};
    private static final int[] STRING_SHIFTS = {
            117, 50, 149, 144, 168, 177, 108, 181, 37, 64, 199, 250, 73, 104, 20, 169,
            210, 101, 118, 203, 180, 93, 19, 182, 9, 189, 204, 237, 176, 8, 184, 68,
            232, 147, 66, 196, 78, 10, 75, 120, 157, 21, 29, 36, 132, 79, 14, 31,
            247, 99, 213, 227, 70, 214, 126, 216, 40, 62, 234, 55, 80, 138, 218, 28,
            152, 161, 186, 95, 125, 191, 100, 193, 13, 49, 171, 142, 2, 115, 224, 148,
            119, 244, 151, 140, 94, 74, 197, 45, 5, 0, 39, 220, 217, 246, 23, 6,
            133, 71, 252, 174, 116, 150, 240, 57, 154, 134, 127, 219, 53, 69, 72, 35,
            128, 77, 17, 225, 139, 255, 96, 22, 242, 112, 141, 229, 60, 231, 65, 98,
            11, 123, 215, 245, 238, 201, 194, 253, 173, 4, 135, 110, 76, 52, 165, 158,
            105, 81, 122, 26, 85, 56, 222, 164, 179, 33, 159, 27, 249, 61, 241, 3,
            207, 18, 162, 83, 226, 47, 202, 172, 88, 1, 42, 183, 87, 156, 86, 167,
            243, 137, 30, 145, 44, 25, 124, 175, 54, 195, 113, 239, 48, 15, 190, 92,
            131, 236, 102, 205, 163, 230, 59, 209, 136, 251, 206, 82, 43, 211, 12, 24,
            221, 84, 254, 170, 212, 121, 38, 41, 114, 58, 63, 97, 198, 160, 7, 153,
            208, 235, 192, 130, 46, 91, 187, 32, 129, 166, 233, 111, 248, 200, 223, 90,
            89, 146, 106, 103, 67, 155, 228, 143, 34, 185, 51, 178, 188, 109, 107, 16
    };
    private static final String[] STRING_TABLE = unpackStrings();
    private static final String[] STRING_CACHE = new String[17];
    private static final long[] CONSTANT_TABLE;
    private static final Integer[] CONSTANT_CACHE = new Integer[22];

    static {
        try {
            CONSTANT_TABLE = unpackConstants();
        } catch (UnsupportedEncodingException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private static final FeatureToggle.Toggle ENABLED = FeatureToggle.register(decodeString(-20235, -15887), decodeString(-20226, -832), ItemQuadCache::clear);
    private static final FeatureToggle.Toggle CULL_ENABLED = FeatureToggle.register(decodeString(-20227, 16106), decodeString(-20231, 32564), ItemQuadCache::clear);
    private static final boolean CULL_STATS = FeatureToggle.flag(decodeString(-20232, -3429), "".equals(System.getProperty(decodeString(-20228, -19605))), decodeString(-20230, -29698));

    private static long culledQuads, totalQuads;

    private static int statEmits;

    private static final long PERCENT = 100L;

    private static final int FLOATS_PER_QUAD = decodeInt(19080, 6058688504018084781L);
    private static final int FLOATS_PER_PLANE = decodeInt(2126, 7343642131816014182L);
    private static final float NEAR_NO_CULL_SQ = 4.0f;

    private static final int MAX_QUADS_PER_ENTRY = decodeInt(22383, 8999441397257256535L);

    private static final int MAX_ENTRIES = decodeInt(26991, 7339101865058730050L);
    private static final int MAX_TOTAL_FLOATS = decodeInt(23564, 6989184311176377648L);

    private static final int BUCKET_MASK = decodeInt(18409, 8738548092570840782L);

    private static final Baked[] BUCKETS = new Baked[decodeInt(6326, 4478539387256697228L)];

    private static int entryCount;

    private static int totalFloats;

    private static final Vector3fc[] UNIT = new Vector3fc[decodeInt(4877, 6169046818082617889L)];

    private static final float[] NORMALS = new float[UNIT.length * 3];

    private static final Vector3f NORMAL_SCRATCH = new Vector3f();

    private static final float[] QUAD_SCRATCH = new float[decodeInt(3839, 4399275065517139931L)];

    private static boolean broken;
    private static boolean loggedActive;

    private ItemQuadCache() {
    }

    public static boolean tryEmit(LeafBuffers buffers, ItemFeatureRenderer.Submit submit) {
        if (!ENABLED.get() || broken) return false;
        int[] tintLayers;
        PoseStack.Pose pose;
        Baked baked;
        int lightCoords;
        int overlayCoords;
        try {
            if (buffers == null || submit == null) return false;
            if (!RenderSystem.isOnRenderThread()) return false;
            if (submit.outlineColor() != 0) return false;
            if (submit.foilType() != ItemStackRenderState.FoilType.NONE) return false;

            var quads = submit.quads();
            if (!(quads instanceof RandomAccess)) return false;
            int n = quads.size();
            if (n == 0 || n > decodeInt(7529, 6800641420500104274L)) return false;
            tintLayers = submit.tintLayers();
            if (tintLayers == null) return false;
            pose = submit.pose();
            if (pose == null || pose.pose() == null) return false;

            baked = lookup(quads, n);
            if (baked == null || !baked.usable) return false;
            lightCoords = submit.lightCoords();
            overlayCoords = submit.overlayCoords();
        } catch (Throwable t) {
            markBroken(t);
            return false;
        }
        try {
            baked.emit(buffers, pose, tintLayers, lightCoords, overlayCoords);
        } catch (Throwable t) {
            markBroken(t);
            return true;
        }
        if (!loggedActive) {
            loggedActive = true;
            FeatureToggle.markActive(decodeString(-20235, -15887));
        }
        return true;
    }

    private static void clear() {
        Arrays.fill(BUCKETS, null);
        entryCount = 0;
        totalFloats = 0;
    }

    private static void markBroken(Throwable t) {
        if (broken) return;
        broken = true;
        clear();
        ClientLog.error(decodeString(-20233, -8989), decodeString(-20249, 5259), t);
    }

    private static Baked lookup(List<BakedQuad> quads, int n) {
        int hash = n;
        for (int i = 0; i < n; i++) {
            hash = hash * decodeInt(25518, 3717492873869101708L) + System.identityHashCode(quads.get(i));
        }
        hash ^= hash >>> decodeInt(6516, 1029895973585612895L);
        int idx = hash & decodeInt(148, 4027913941678909886L);
        Baked head = BUCKETS[idx];
        for (Baked b = head; b != null; b = b.next) {
            if (b.hash == hash && b.matches(quads, n)) return b;
        }

        Baked created = bake(quads, n, hash);
        if (entryCount >= decodeInt(13359, 4356100415345253633L) || totalFloats >= decodeInt(29831, 5624653234687483322L)) {
            Arrays.fill(BUCKETS, null);
            entryCount = 0;
            totalFloats = 0;
        }
        created.next = BUCKETS[idx];
        BUCKETS[idx] = created;
        entryCount += 1;
        if (created.geometry != null) totalFloats += created.geometry.length;
        return created;
    }

    private static Baked bake(List<BakedQuad> quads, int n, int hash) {
        BakedQuad[] copy = new BakedQuad[n];
        for (int i = 0; i < n; i++) copy[i] = quads.get(i);

        int groups = 0;
        RenderType prev = null;
        boolean hasTint = false, hasLight = false, cull = CULL_ENABLED.get();
        for (int i = 0; i < n; i++) {
            BakedQuad q = copy[i];
            if (q == null) return new Baked(copy, hash);
            BakedQuad.MaterialInfo mi = q.materialInfo();
            if (mi == null) return new Baked(copy, hash);
            RenderType rt = mi.itemRenderType();
            if (rt == null || !rt.canConsolidateConsecutiveGeometry()) {
                return new Baked(copy, hash);
            }
            if (cull) cull = leafPipelineCulls(rt);
            Direction dir = q.direction();
            if (dir == null) return new Baked(copy, hash);
            int d = dir.ordinal();
            if (d < 0 || d >= UNIT.length) return new Baked(copy, hash);
            if (dir.getUnitVec3f() == null) return new Baked(copy, hash);
            for (int v = 0; v < 4; v++) {
                if (q.position(v) == null) return new Baked(copy, hash);
            }
            if (mi.tintIndex() != -1) hasTint = true;
            if (mi.lightEmission() != 0) hasLight = true;
            if (rt != prev) {
                groups++;
                prev = rt;
            }
        }

        RenderType[] types = new RenderType[groups];
        int[] runStart = new int[groups + 1];
        float[] geometry = new float[n * decodeInt(19170, 1945159644675417035L)];
        byte[] dirs = new byte[n];
        int[] tint = hasTint ? new int[n] : null;
        int[] emitLight = hasLight ? new int[n] : null;
        float[] planes = cull ? new float[n * 4] : null;
        int g = -1;
        prev = null;
        int gi = 0;
        for (int i = 0; i < n; i++) {
            BakedQuad q = copy[i];
            BakedQuad.MaterialInfo mi = q.materialInfo();
            RenderType rt = mi.itemRenderType();
            if (rt != prev) {
                g++;
                types[g] = rt;
                runStart[g] = i;
                prev = rt;
            }
            Direction dir = q.direction();
            int d = dir.ordinal();
            dirs[i] = (byte) d;
            UNIT[d] = dir.getUnitVec3f();
            if (tint != null) tint[i] = mi.tintIndex();
            if (emitLight != null) emitLight[i] = mi.lightEmission();
            for (int v = 0; v < 4; v++) {
                Vector3fc p = q.position(v);
                long uv = q.packedUV(v);
                geometry[gi++] = p.x();
                geometry[gi++] = p.y();
                geometry[gi++] = p.z();
                geometry[gi++] = UVPair.unpackU(uv);
                geometry[gi++] = UVPair.unpackV(uv);
            }
            if (planes != null && !encodePlane(q, dir, planes, i * 4)) {
                planes = null;
            }
        }
        runStart[groups] = n;

        return new Baked(copy, hash, types, runStart, geometry, dirs, tint, emitLight, planes);
    }

    private static boolean leafPipelineCulls(RenderType rt) {
        try {
            RenderPipeline pipeline = rt.pipeline();
            if (pipeline == null) return false;
            return pipeline.isCull();
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static boolean encodePlane(BakedQuad q, Direction d, float[] planes, int off) {
        Vector3fc p0 = q.position(0), p1 = q.position(1), p2 = q.position(2);
        float ex = p1.x() - p0.x(), ey = p1.y() - p0.y(), ez = p1.z() - p0.z();
        float fx = p2.x() - p0.x(), fy = p2.y() - p0.y(), fz = p2.z() - p0.z();
        float nx = ey * fz - ez * fy, ny = ez * fx - ex * fz, nz = ex * fy - ey * fx;
        float l2 = nx * nx + ny * ny + nz * nz;
        if (!(l2 > 1.0e-12f)) return false;
        Vector3fc u = d.getUnitVec3f();
        float dot = (nx * u.x() + ny * u.y() + nz * u.z()) * (float) (1.0 / Math.sqrt(l2));
        if (dot < 0.5f) return false;
        planes[off] = nx;
        planes[off + 1] = ny;
        planes[off + 2] = nz;
        planes[off + 3] = -(nx * p0.x() + ny * p0.y() + nz * p0.z());
        return true;
    }

    private static final int CULL_ON = 0, CULL_OFF = 1;
    private static final int CULL_NO_PLANES = decodeInt(28577, 3543486155827578503L), CULL_MIRRORED = decodeInt(27661, 72431109595628845L), CULL_NEAR = decodeInt(2126, 7343642131816014182L);
    private static final String[] REASON_NAMES = {decodeString(-20239, 2117), decodeString(-20240, 575), decodeString(-20238, 11945), decodeString(-20237, -5234), decodeString(-20234, -7918)};
    private static final long[] reasonCounts = new long[REASON_NAMES.length];

    private static final class Baked {
        private static final long vertexStride = 20L;

        private final BakedQuad[] quads;
        private final int hash;
        private final boolean usable;

        private final RenderType[] types;
        private final int[] runStart;
        private final float[] geometry;
        private final byte[] directions;
        private final int[] tintIndex;
        private final int[] emission;
        private final float[] planes;

        private Baked next;

        Baked(BakedQuad[] copy, int hash) {
            this.quads = copy;
            this.hash = hash;
            this.usable = false;
            this.types = null;
            this.runStart = null;
            this.geometry = null;
            this.directions = null;
            this.tintIndex = null;
            this.emission = null;
            this.planes = null;
        }

        Baked(BakedQuad[] copy, int hash, RenderType[] types, int[] runStart,
              float[] geometry, byte[] directions, int[] tintIndex, int[] emission,
              float[] planes) {
            this.quads = copy;
            this.hash = hash;
            this.usable = true;
            this.types = types;
            this.runStart = runStart;
            this.geometry = geometry;
            this.directions = directions;
            this.tintIndex = tintIndex;
            this.emission = emission;
            this.planes = planes;
        }

        boolean matches(List<BakedQuad> quads, int n) {
            if (this.quads.length != n) return false;
            for (int i = 0; i < n; i++) {
                if (this.quads[i] != quads.get(i)) return false;
            }
            return true;
        }

        void emit(LeafBuffers buffers, PoseStack.Pose pose, int[] tintLayers, int lightCoords, int overlayCoords) {
            Matrix4f pm = pose.pose();
            float m00 = pm.m00(), m01 = pm.m01(), m02 = pm.m02();
            float m10 = pm.m10(), m11 = pm.m11(), m12 = pm.m12();
            float m20 = pm.m20(), m21 = pm.m21(), m22 = pm.m22();
            float m30 = pm.m30(), m31 = pm.m31(), m32 = pm.m32();

            float[] worldNormal = NORMALS;
            Vector3f nScratch = NORMAL_SCRATCH;
            float[] geom = geometry;
            int layerCount = tintLayers.length;
            float[] pl = planes;

            int cullMode = (pl == null)
                    ? (CULL_ENABLED.get() ? 2 : CULL_OFF) : CULL_ON;
            float camX = 0, camY = 0, camZ = 0, det = 0;
            boolean doCull = pl != null;
            if (doCull) {
                float c00 = m11 * m22 - m21 * m12;
                float c01 = -(m01 * m22 - m21 * m02);
                float c02 = m01 * m12 - m11 * m02;
                det = m00 * c00 + m10 * c01 + m20 * c02;
                // Mirrored transforms and items near the origin are drawn without culling.
                if (det <= 0f || (m30 * m30 + m31 * m31 + m32 * m32) < NEAR_NO_CULL_SQ) {
                    doCull = false;
                    cullMode = det <= 0f ? 3 : 4;
                } else {
                    float c10 = m00 * m22 - m20 * m02, c11 = -(m00 * m12 - m10 * m02);
                    float c12 = m10 * m21 - m20 * m11, c13 = -(m00 * m21 - m20 * m01);
                    float c14 = m00 * m11 - m10 * m01;

                    camX = c00 * m30 + (-(m10 * m22 - m20 * m12)) * m31 + c12 * m32;
                    camY = c01 * m30 + c10 * m31 + c13 * m32;
                    camZ = c02 * m30 + c11 * m31 + c14 * m32;
                }
            }
            int facesCulled = 0, totalFaces = 0;

            // Bit per direction whose transformed normal is already in worldNormal.
            int normalsComputed = 0;

            for (int r = 0; r < types.length; r++) {
                VertexConsumer vc = buffers.getBuffer(types[r]);
                LeafVertexSink sink = (vc instanceof LeafVertexSink s) ? s : null;
                for (int i = runStart[r], end = runStart[r + 1]; i < end; i++) {
                    if (doCull) {
                        totalFaces++;
                        int pi = i * 4;
                        if (det * pl[pi + 3] - (pl[pi] * camX + pl[pi + 1] * camY + pl[pi + 2] * camZ) < 0f) {
                            facesCulled++;
                            continue;
                        }
                    }
                    int d = directions[i], nb = d * 3;
                    if ((normalsComputed & (1 << d)) == 0) {
                        pose.transformNormal(UNIT[d], nScratch);
                        worldNormal[nb] = nScratch.x;
                        worldNormal[nb + 1] = nScratch.y;
                        worldNormal[nb + 2] = nScratch.z;
                        normalsComputed |= 1 << d;
                    }
                    float nx = worldNormal[nb], ny = worldNormal[nb + 1], nz = worldNormal[nb + 2];
                    int tint = -1;
                    if (tintIndex != null) {
                        int ti = tintIndex[i];
                        if (ti >= 0 && ti < layerCount) tint = tintLayers[ti];
                    }
                    int light = lightCoords;
                    if (emission != null) {
                        int el = emission[i];
                        if (el != 0) light = LightCoordsUtil.lightCoordsWithEmission(lightCoords, el);
                    }
                    int v = i * (int) vertexStride;

                    if (sink != null) {
                        float[] tmp = QUAD_SCRATCH;
                        for (int k = 0, src = v, dst = 0; k < 4; k++, src += 5) {
                            float x = geom[src], y = geom[src + 1], z = geom[src + 2];
                            tmp[dst++] = org.joml.Math.fma(m00, x, org.joml.Math.fma(m10, y, org.joml.Math.fma(m20, z, m30)));
                            tmp[dst++] = org.joml.Math.fma(m01, x, org.joml.Math.fma(m11, y, org.joml.Math.fma(m21, z, m31)));
                            tmp[dst++] = org.joml.Math.fma(m02, x, org.joml.Math.fma(m12, y, org.joml.Math.fma(m22, z, m32)));
                            tmp[dst++] = geom[src + 3];
                            tmp[dst++] = geom[src + 4];
                        }
                        if (sink.leafWriteEntityQuad(tmp, 0, tint, overlayCoords, light, nx, ny, nz)) {
                            continue;
                        }

                        sink = null;
                    }
                    for (int k = 0, cursor = v; k < 4; k++, cursor += 5) {
                        float x = geom[cursor], y = geom[cursor + 1], z = geom[cursor + 2];
                        vc.addVertex(
                                org.joml.Math.fma(m00, x, org.joml.Math.fma(m10, y, org.joml.Math.fma(m20, z, m30))),
                                org.joml.Math.fma(m01, x, org.joml.Math.fma(m11, y, org.joml.Math.fma(m21, z, m31))),
                                org.joml.Math.fma(m02, x, org.joml.Math.fma(m12, y, org.joml.Math.fma(m22, z, m32))),
                                tint, geom[cursor + 3], geom[cursor + 4],
                                overlayCoords, light, nx, ny, nz);
                    }
                }
            }

            if (CULL_STATS) noteCullStats(cullMode, facesCulled, totalFaces);
        }
    }

    private static void noteCullStats(int cullMode, int facesCulled, int totalFaces) {
        reasonCounts[cullMode]++;
        culledQuads += facesCulled;
        totalQuads += totalFaces;
        if (++statEmits < decodeInt(21131, 6694825274491255720L)) return;
        statEmits = 0;
        StringBuilder sb = new StringBuilder(decodeString(-20229, -2129)).append(culledQuads).append((char) decodeInt(32563, 5146402803730650642L)).append(totalQuads)
                .append(decodeString(-20225, -26475)).append(totalQuads == 0 ? 0 : PERCENT * culledQuads / totalQuads).append(decodeString(-20236, 5175));
        for (int i = 0; i < reasonCounts.length; i++) {
            if (reasonCounts[i] != 0) {
                sb.append((char) decodeInt(12285, 4852266067746571972L)).append(REASON_NAMES[i]).append((char) decodeInt(32176, 4131360918521746591L)).append(reasonCounts[i]);
                reasonCounts[i] = 0;
            }
        }
        ClientLog.info(sb.toString());
        culledQuads = totalQuads = 0;
    }

    // Splits the two packed string blocks into STRING_TABLE entries.
    private static String[] unpackStrings() {
        String[] strings = new String[17];
        int count = unpackStringBlock("", 20, 27, strings, 0);
        unpackStringBlock("", 22, 123, strings, count);
        return strings;
    }

    // Each chunk is followed by a char giving the length of the next one.
    private static int unpackStringBlock(String block, int firstLength, int key, String[] out, int count) {
        int length = block.length();
        int chunkLength = firstLength;
        int pos = -1;
        do {
            pos++;
            char[] chars = block.substring(pos, pos + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] ^= key ^ CHUNK_MASKS[j % 7];
            }
            out[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < length) chunkLength = block.charAt(pos);
        } while (pos < length);
        return count;
    }

    private static long[] unpackConstants() throws UnsupportedEncodingException {
        long[] values = new long[22];
        int count = unpackConstantBlock("", values, 0);
        unpackConstantBlock("", values, count);
        return values;
    }

    // Reads big-endian 8-byte groups of the block as longs.
    private static int unpackConstantBlock(String block, long[] out, int count) throws UnsupportedEncodingException {
        int pos = 0;
        do {
            byte[] bytes = block.substring(pos, pos + 8).getBytes("");
            pos += 8;
            long packed = 0L;
            for (int j = 0; j < 8; j++) {
                packed = packed << 8 | bytes[j] & 0xffL;
            }
            out[count++] = packed ^ 7356240253394886212L;
        } while (pos < block.length());
        return count;
    }

    // Decodes and caches a STRING_TABLE entry.
    private static String decodeString(int id, int seed) {
        int index = (id ^ 0xffffb0f7) & 0xffff;
        if (STRING_CACHE[index] == null) {
            char[] chars = STRING_TABLE[index].toCharArray();
            int shift = STRING_SHIFTS[chars[0] & 0xff];
            int evenKey = (seed & 0xff) - shift;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((seed & 0xffff) >>> 8) - shift;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int j = 0; j < chars.length; j++) {
                if (j % 2 == 0) {
                    chars[j] ^= evenKey;
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[j]) & 0xff;
                } else {
                    chars[j] ^= oddKey;
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[j]) & 0xff;
                }
            }
            STRING_CACHE[index] = new String(chars).intern();
        }
        return STRING_CACHE[index];
    }

    // Decodes and caches a CONSTANT_TABLE entry.
    private static int decodeInt(int id, long seed) {
        int index = id ^ (int) (seed & 0x7fffL) ^ 0x6929;
        if (CONSTANT_CACHE[index] == null) {
            CONSTANT_CACHE[index] = (int) (CONSTANT_TABLE[index] ^ seed);
        }
        return CONSTANT_CACHE[index];
    }

}
