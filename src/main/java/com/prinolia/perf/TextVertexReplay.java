/*
 * Captures the vertices that a prepared Minecraft text emits, grouped by render type, so they can
 * be written again later under a different matrix and light value. record() runs the text's glyph
 * visitor with an identity matrix into a RecordingSource. That source hands out one Recorder per
 * render type, and each Recorder stores position, UV and color for every vertex. A vertex
 * attribute the Recorder cannot reproduce marks the shared recording as failed, and the shared
 * FAILED instance is returned. replay() multiplies each stored position by the affine part of the
 * new matrix and emits it again. Quads whose four vertices share one color go to a LeafVertexSink
 * when the target buffer is one.
 */
package com.prinolia.perf;

import com.prinolia.util.render.LeafBuffers;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.font.TextRenderable;
import net.minecraft.client.renderer.rendertype.RenderType;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Vector3f;

/**
 * Records the vertex stream of a {@link Font.PreparedText} so it can later be replayed into other
 * buffers under a different pose, transforming the recorded positions directly instead of
 * re-running the glyph emit.
 */
public final class TextVertexReplay {
    /**
     * Sentinel with no render types. record() returns it on any throw or rejected attribute, and
     * replay() checks identity against it and returns false, so the caller can tell that nothing
     * was written.
     */
    public static final TextVertexReplay FAILED = new TextVertexReplay(new RenderType[0], new float[0][], new int[0][]);
    private static final int MAX_VERTICES;
    private static final int FLOATS_PER_VERTEX;
    /**
     * Recording under the identity keeps positions in text-local space, so replay() can apply any
     * pose afterwards.
     */
    private static final Matrix4f IDENTITY = new Matrix4f();
    private static final long[] ENCODED_CONSTANTS;
    private static final Integer[] CONSTANT_CACHE;

    static {
        try {
            long key = 4251153851284582492L;
            long[] values = new long[3];
            int index = 0;
            String packed = "";
            int length = "".length();
            int offset = 0;
            while (true) {
                int start = offset;
                offset += 8;
                byte[] bytes = packed.substring(start, offset).getBytes("");
                // Each eight-character chunk becomes one big-endian long, XORed with the key.
                values[index++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                        | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ key;
                if (offset >= length) {
                    break;
                }
            }
            ENCODED_CONSTANTS = values;
            CONSTANT_CACHE = new Integer[3];
            FLOATS_PER_VERTEX = constant(32088, 1954840742839017135L);
            MAX_VERTICES = constant(13930, 2174639445120554398L);
        } catch (Throwable error) {
            // sneakyThrow rethrows checked exceptions, such as those from getBytes, without
            // declaring them, so class initialisation fails with the original cause.
            throw sneakyThrow(error);
        }
    }

    /**
     * Parallel arrays indexed by render-type slot. geometry[r] holds five floats per vertex (x, y,
     * z, u, v) and colors[r] holds one int per vertex, so geometry[r].length is always five times
     * colors[r].length.
     */
    private final RenderType[] types;
    private final float[][] geometry;
    private final int[][] colors;

    private TextVertexReplay(RenderType[] types, float[][] geometry, int[][] colors) {
        this.types = types;
        this.geometry = geometry;
        this.colors = colors;
    }

    /**
     * The light value is also stored as the expected light. Any vertex that sets a different light
     * fails the recording, which lets replay substitute its own light without losing information.
     */
    public static TextVertexReplay record(Font.PreparedText text, Font.DisplayMode displayMode, int packedLightCoords) {
        try {
            RecordingSource recording = new RecordingSource(packedLightCoords);
            text.visit(visitor(recording, IDENTITY, displayMode, packedLightCoords));
            return recording.finish();
        } catch (Throwable error) {
            return FAILED;
        }
    }

    /**
     * Each renderable draws into the buffer that the LeafBuffers returns for its render type in
     * the given display mode. The same adapter serves both recording and live drawing.
     */
    public static Font.GlyphVisitor visitor(LeafBuffers buffers, Matrix4fc matrix, Font.DisplayMode displayMode, int lightCoords) {
        return new Font.GlyphVisitor() {
            @Override
            public void acceptRenderable(TextRenderable renderable) {
                renderable.render(matrix, buffers.getBuffer(renderable.renderType(displayMode)), lightCoords, false);
            }
        };
    }

    public boolean replay(LeafBuffers buffers, Matrix4fc matrix, int packedLightCoords) {
        // FAILED holds no data, so returning false tells the caller that nothing was emitted.
        if (this == FAILED) {
            return false;
        }
        final float m00;
        final float m01;
        final float m02;
        final float m10;
        final float m11;
        final float m12;
        final float m20;
        final float m21;
        final float m22;
        final float m30;
        final float m31;
        final float m32;
        // The twelve affine entries are read once into locals instead of once per vertex. The
        // projective row is ignored, which assumes an affine pose.
        m00 = matrix.m00();
        m01 = matrix.m01();
        m02 = matrix.m02();
        m10 = matrix.m10();
        m11 = matrix.m11();
        m12 = matrix.m12();
        m20 = matrix.m20();
        m21 = matrix.m21();
        m22 = matrix.m22();
        m30 = matrix.m30();
        m31 = matrix.m31();
        m32 = matrix.m32();
        // Render types come in the order they were first requested during recording, because
        // RecordingSource keeps them in a LinkedHashMap.
        for (int r = 0; r < this.types.length; ++r) {
            final VertexConsumer buffer = buffers.getBuffer(this.types[r]);
            final float[] verts = this.geometry[r];
            final int[] cols = this.colors[r];
            final LeafVertexSink fast;
            // The sink is used only when the buffer implements it and the float count divides
            // evenly by the table constant. Otherwise every vertex goes through the per-vertex
            // loop.
            fast = ((buffer instanceof LeafVertexSink && verts.length % constant(1437, 1458505730732631656L) == 0) ? ((LeafVertexSink) buffer) : null);
            int i = 0;
            int c = 0;
            // Fast path: quads whose four vertices share one color go straight to the sink
            if (fast != null) {
                while (i < verts.length) {
                    final int color = cols[c];
                    // A quad with mixed corner colors ends the fast path. i and c are not
                    // advanced, so the loop below starts at that same quad and no vertex is
                    // emitted twice.
                    if (cols[c + 1] != color || cols[c + 2] != color || cols[c + 3] != color) {
                        break;
                    }
                    // The sink may decline a quad. That quad then goes through the per-vertex path
                    // from the same position.
                    if (!fast.leafWriteTextQuad(verts, i, matrix, color, packedLightCoords)) {
                        break;
                    }
                    // One quad is four vertices of five floats each, paired with four colors.
                    i += 20;
                    c += 4;
                }
            }
            // Remaining vertices are transformed and emitted one by one
            while (i < verts.length) {
                final float x = verts[i];
                final float y = verts[i + 1];
                final float z = verts[i + 2];
                // Column-major transform: with the identity plus m30=10 and m31=5, the recorded
                // (1, 2, 0) becomes (1+10, 2+5, 0) = (11, 7, 0). The stored UV and color are
                // reused, and the light is replaced by the argument.
                buffer.addVertex(m00 * x + (m10 * y + (m20 * z + m30)), m01 * x + (m11 * y + (m21 * z + m31)),
                        m02 * x + (m12 * y + (m22 * z + m32))).setColor(cols[c]).setUv(verts[i + 3], verts[i + 4])
                        .setLight(packedLightCoords);
                i += 5;
                c++;
            }
        }
        return true;
    }

    /** Decodes an int constant from the packed table, caching the result. */
    private static int constant(int id, long key) {
        // The slot comes from XORing the id, the low 15 bits of the key and a fixed mask. The
        // cache means each slot's long is XORed with the key only once.
        int slot = id ^ (int) (key & 0x7fffL) ^ 0x23f5;
        if (CONSTANT_CACHE[slot] == null) {
            CONSTANT_CACHE[slot] = (int) (ENCODED_CONSTANTS[slot] ^ key);
        }
        return CONSTANT_CACHE[slot];
    }

    /**
     * Declared as returning RuntimeException so callers can write throw sneakyThrow(e), which
     * satisfies the compiler's definite-assignment rules for the static final fields. The method
     * never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class RecordingSource implements LeafBuffers {
        /**
         * Insertion order here fixes the order in which render types are replayed.
         */
        private final Map<RenderType, Recorder> recorders = new LinkedHashMap<>();
        final int expectedLight;
        /**
         * Shared by every Recorder, so the vertex cap applies to the whole text rather than to
         * each render type.
         */
        int totalVertices;
        /**
         * Once set, every Recorder ignores further calls, and finish() returns FAILED.
         */
        boolean failed;

        RecordingSource(int light) {
            this.expectedLight = light;
        }

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            // Repeated requests for the same render type return the same Recorder, so its vertices
            // stay contiguous.
            return recorders.computeIfAbsent(renderType, type -> new Recorder(this));
        }

        TextVertexReplay finish() {
            for (Recorder recorder : recorders.values()) {
                // The last vertex of each recorder has no following addVertex to validate it, so
                // it is closed and checked here before failed is read.
                recorder.closeVertex();
            }
            if (this.failed) {
                return FAILED;
            }
            final RenderType[] types = new RenderType[recorders.size()];
            final float[][] geometry = new float[types.length][];
            final int[][] colors = new int[types.length][];
            int slot = 0;
            final Iterator<Map.Entry<RenderType, Recorder>> iterator = this.recorders.entrySet().iterator();
            while (iterator.hasNext()) {
                final Map.Entry<RenderType, Recorder> entry = iterator.next();
                final Recorder recorder = entry.getValue();
                types[slot] = entry.getKey();
                // Trims the growable arrays to their used length, geomSize floats and vertexCount
                // colors.
                geometry[slot] = Arrays.copyOf(recorder.geometry, recorder.geomSize);
                colors[slot] = Arrays.copyOf(recorder.colors, recorder.vertexCount);
                ++slot;
            }
            return new TextVertexReplay(types, geometry, colors);
        }
    }

    private static final class Recorder implements VertexConsumer {
        private static final long[] RECORDER_CONSTANTS;
        private static final Integer[] RECORDER_CONSTANT_CACHE;

        static {
            try {
                long key = 3637927640288865380L;
                long[] values = new long[11];
                int index = 0;
                String packed = "";
                int length = ""
                        .length();
                int offset = 0;
                boolean secondPart = false;
                while (true) {
                    int start = offset;
                    offset += 8;
                    byte[] bytes = packed.substring(start, offset).getBytes("");
                    values[index++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                            | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                            | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ key;
                    if (offset >= length) {
                        if (secondPart) {
                            break;
                        }
                        // The table continues in a second packed string
                        packed = "";
                        length = ""
                                .length();
                        offset = 0;
                        secondPart = true;
                    }
                }
                RECORDER_CONSTANTS = values;
                RECORDER_CONSTANT_CACHE = new Integer[11];
            } catch (Throwable error) {
                throw rethrowUnchecked(error);
            }
        }

        private final RecordingSource owner;
        /**
         * Reused by the pose overload of addVertex to avoid allocating a vector per vertex.
         */
        private final Vector3f scratch = new Vector3f();
        /**
         * Starts at a table-defined capacity and doubles when full.
         */
        float[] geometry = new float[recorderConstant(1782, 6865331714457472941L)];
        int[] colors = new int[recorderConstant(20540, 1728699524781300069L)];
        int vertexCount;
        /**
         * Always five times vertexCount, because UV shares the geometry array with the position.
         */
        int geomSize;
        /**
         * open means a vertex has been started but not yet validated. The three flags below allow
         * each attribute to be set exactly once per vertex.
         */
        private boolean open;
        private boolean colorSet;
        private boolean uvSet;
        private boolean lightSet;

        Recorder(RecordingSource owner) {
            this.owner = owner;
        }

        private void fail() {
            owner.failed = true;
        }

        void closeVertex() {
            if (!this.open) {
                return;
            }
            // A vertex is only replayable if color, uv and light were all set
            if (!colorSet || !uvSet || !lightSet) {
                fail();
            }
            this.open = false;
        }

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            if (this.owner.failed) {
                return this;
            }
            // Closing the previous vertex can set failed, hence the second check.
            closeVertex();
            if (this.owner.failed) {
                return this;
            }
            this.owner.totalVertices = this.owner.totalVertices + 1;
            // The cap is checked before storing, so a failed recording stops growing.
            if (this.owner.totalVertices > recorderConstant(32450, 7037053134659352476L)) {
                this.fail();
                return this;
            }
            if (this.geomSize + 5 > this.geometry.length) {
                this.geometry = Arrays.copyOf(this.geometry, this.geometry.length * 2);
            }
            if (this.vertexCount >= this.colors.length) {
                this.colors = Arrays.copyOf(this.colors, this.colors.length * 2);
            }
            this.geometry[this.geomSize] = x;
            this.geometry[this.geomSize + 1] = y;
            this.geometry[this.geomSize + 2] = z;
            // geomSize is advanced now, so setUv's writes at geomSize-2 and geomSize-1 land in
            // slots 3 and 4 of this vertex.
            this.geomSize += 5;
            ++this.vertexCount;
            this.open = true;
            this.lightSet = false;
            this.uvSet = false;
            this.colorSet = false;
            return this;
        }

        @Override
        public VertexConsumer addVertex(Matrix4fc pose, float x, float y, float z) {
            // Stores the position already transformed by the given pose. Replay then treats it
            // like any other recorded position.
            pose.transformPosition(x, y, z, this.scratch);
            return this.addVertex(this.scratch.x(), this.scratch.y(), this.scratch.z());
        }

        @Override
        public VertexConsumer setColor(int color) {
            if (this.owner.failed) {
                return this;
            }
            if (!this.open || this.colorSet) {
                this.fail();
                return this;
            }
            // vertexCount was incremented in addVertex, so the current vertex is at vertexCount-1.
            this.colors[this.vertexCount - 1] = color;
            this.colorSet = true;
            return this;
        }

        @Override
        public VertexConsumer setColor(int red, int green, int blue, int alpha) {
            // Packs the four channels into one int and routes it through setColor, so the same
            // once-per-vertex checks apply.
            return setColor((alpha & recorderConstant(6485, 213201992569327629L)) << recorderConstant(10118, 8851303955887926994L)
                    | (red & recorderConstant(18715, 3793255535479013447L)) << recorderConstant(7879, 4815245581340579728L)
                    | (green & recorderConstant(18715, 3793255535479013447L)) << recorderConstant(26047, 7922084795216424162L)
                    | blue & recorderConstant(18715, 3793255535479013447L));
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            if (this.owner.failed) {
                return this;
            }
            if (!this.open || this.uvSet) {
                this.fail();
                return this;
            }
            this.geometry[this.geomSize - 2] = u;
            this.geometry[this.geomSize - 1] = v;
            this.uvSet = true;
            return this;
        }

        @Override
        public VertexConsumer setUv1(int u, int v) {
            // This attribute has no storage in the recording, so any use makes the text
            // unreplayable.
            this.fail();
            return this;
        }

        @Override
        public VertexConsumer setUv2(int u, int v) {
            // Combines the two components into one light int and checks it exactly as setLight
            // does.
            return this.recordLight((v & recorderConstant(16238, 7181237627467052596L)) << recorderConstant(6756, 6426655260230423355L)
                    | u & recorderConstant(18457, 5416799098719715660L));
        }

        @Override
        public VertexConsumer setLight(int light) {
            return this.recordLight(light);
        }

        private VertexConsumer recordLight(int light) {
            if (this.owner.failed) {
                return this;
            }
            // Light is only checked, not stored. replay() writes its own value, which is faithful
            // only when every vertex used the expected light.
            if (!this.open || this.lightSet || light != this.owner.expectedLight) {
                this.fail();
                return this;
            }
            this.lightSet = true;
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            // Normals are not stored, so setting one fails the recording.
            this.fail();
            return this;
        }

        @Override
        public VertexConsumer setLineWidth(float width) {
            // Line width is not stored either.
            this.fail();
            return this;
        }

        @Override
        public VertexConsumer setUv3(float u, float v) {
            // Also unsupported, so it fails the recording.
            this.fail();
            return this;
        }

        /** Decodes an int constant from this class's packed table, caching the result. */
        private static int recorderConstant(int id, long key) {
            // Same slot-and-cache scheme as constant, using this class's own table and mask.
            int slot = id ^ (int) (key & 0x7fffL) ^ 0x95d;
            if (RECORDER_CONSTANT_CACHE[slot] == null) {
                RECORDER_CONSTANT_CACHE[slot] = (int) (RECORDER_CONSTANTS[slot] ^ key);
            }
            return RECORDER_CONSTANT_CACHE[slot];
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
