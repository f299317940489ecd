/*
 * Builds a reduced-detail mesh for one section. First it copies the block states and their classes
 * for the section plus a one-block halo into thread-local scratch arrays. Next it collapses each
 * block layer into square cells that each take a single class. For each visible face of a
 * non-empty cell, it emits the quads of one representative block stretched across the whole cell.
 * Light for those quads comes either from a flat maximum or from per-corner smooth averaging with
 * ambient-occlusion darkening. All helpers share one Scratch whose origin, level and per-vertex
 * buffers mesh and face fill before the later steps read them.
 */
package com.prinolia.perf.lod;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.BlockStateModelSet;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.SingleThreadedRandomSource;

/**
 * Meshes one section at LOD: blocks are merged into cells of {@code cellSize} x 1 x {@code cellSize} and every
 * visible cell face is emitted with the quads of a representative block.
 */
final class LodCellMesher {

    /**
     * Static utility holder; it is never instantiated.
     */
    private LodCellMesher() {
    }

    private static final int SPAN;

    private static final int VOLUME;

    /** Index into the captured volume, which has a one-block halo on every side. */
    private static int idx(int x, int y, int z) {
        // Shifts each coordinate by one so the halo's -1 maps to slot 0. Index order is x fastest,
        // then z, then y. For example, (-1, -1, -1) maps to index 0.
        return x + 1 + constant(25087, 4900399529620742332L) * (z + 1 + constant(25087, 4900399529620742332L) * (y + 1));
    }

    /**
     * Layer-major index into the cell grid: cx fastest, then cz, then the block layer y, with size
     * cells per row.
     */
    private static int cell(int x, int y, int z, int size) {
        // For example, with size 4, cell (1, 2, 3) gives 1 + 4 * (3 + 4 * 2) = 45.
        return x + size * (z + size * y);
    }

    /**
     * Class value of a cell that holds no class-3 or class-4 block. mesh skips such cells, and
     * emits treats a neighbouring empty cell as exposing the face.
     */
    private static final byte   EMPTY = 0;
    /**
     * Darkening factors indexed by the ambient-occlusion level 0..3 that smoothLight computes. For
     * example, level 2 scales a vertex colour by 0.65.
     */
    private static final float[] AO;

    /** Worker-thread scratch, reused across sections. */
    private static final ThreadLocal<Scratch> SCRATCH;

    /**
     * Raw table behind constant(). It must be assigned before the first constant() call in the
     * static block.
     */
    private static final long[] CONSTANT_DATA;

    /**
     * Lazily boxed results of constant(), one slot per table entry.
     */
    private static final Integer[] CONSTANT_CACHE;

    /**
     * Per-thread working set. states and cls are indexed by idx, cells by cell, and the small
     * four-entry arrays hold one face's vertex data between face and the light helpers.
     */
    private static final class Scratch {

        final BlockState[] states = new BlockState[arraySize(14264, 6555769656954610366L)];

        final byte[] cls = new byte[arraySize(10170, 6142597829477429949L)];

        final byte[] cells = new byte[arraySize(3072, 3860032536429549829L)];

        /**
         * Shared lookup position. mesh uses it while capturing blocks, and flatLight and sample
         * reuse it afterwards for light queries.
         */
        final BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        /**
         * World position of the representative block. tint receives it so tint sources sample the
         * right place.
         */
        final BlockPos.MutableBlockPos rep = new BlockPos.MutableBlockPos();

        /**
         * Scratch list and fixed-seed random that LodFaceCache.get receives when it resolves model
         * quads.
         */
        final ArrayList<BlockStateModelPart> parts = new ArrayList<>();

        final SingleThreadedRandomSource random = new SingleThreadedRandomSource(RANDOM_SEED);

        final float[] vx = new float[4];

        final float[] vy = new float[4];

        final float[] vz = new float[4];

        final int[] light = new int[4];

        final float[] ao = new float[4];

        /**
         * World origin of the section being meshed. mesh sets it, and every helper adds it to
         * local coordinates before querying the level.
         */
        int ox;

        int oy;

        int oz;

        /**
         * Level of the section in progress. mesh sets it before meshing and clears it after the
         * last face, so the thread-local does not keep it between sections.
         */
        BlockAndTintGetter level;

        private static final long[] SIZE_DATA;

        private static final Integer[] SIZE_CACHE;

        private static final long RANDOM_SEED;

        static {
            // Any failure here is rethrown unchanged, so class initialisation fails with the
            // original throwable.
            try {
                long key = 7351844783674615619L;
                long[] values = new long[3];
                int count = 0;
                String data = "";
                int length = ""
                        .length();
                int offset = 0;
                while (true) {
                    int start = offset;
                    offset += 8;
                    byte[] bytes = data.substring(start, offset).getBytes("");
                    // Packs eight bytes big-endian into one long and XORs the result with key.
                    values[count++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                            | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                            | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ key;
                    if (offset >= length) {
                        break;
                    }
                }
                // Both tables must be assigned in this static block, because the instance field
                // initialisers call arraySize and class initialisation finishes before the first
                // Scratch is built.
                SIZE_DATA = values;
                SIZE_CACHE = new Integer[3];
                RANDOM_SEED = 42L;
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        /**
         * Resolves an array length from SIZE_DATA. The id and salt must combine to an index in
         * 0..2, or the table lookup throws.
         */
        private static int arraySize(int id, long salt) {
            int index = id ^ (int) (salt & 0x7fffL) ^ 0x5507;
            // Caches the unmasked value in a box, so later calls skip the XOR; the int is unboxed
            // on return.
            if (SIZE_CACHE[index] == null) {
                SIZE_CACHE[index] = (int) (SIZE_DATA[index] ^ salt);
            }
            return SIZE_CACHE[index];
        }

        /**
         * The unchecked cast to T lets a checked Throwable leave the static block without being
         * wrapped or declared.
         */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Looks up an integer by XOR-ing id with the low 15 bits of salt and a fixed mask. The result
     * must land in 0..15, and the stored long XOR-ed with salt gives the value, cached after first
     * use.
     */
    private static int constant(int id, long salt) {
        int index = id ^ (int) (salt & 0x7fffL) ^ 0x414c;
        if (CONSTANT_CACHE[index] == null) {
            CONSTANT_CACHE[index] = (int) (CONSTANT_DATA[index] ^ salt);
        }
        return CONSTANT_CACHE[index];
    }

    static {
        try {
            long key = 4610334143598319537L;
            long[] values = new long[16];
            int count = 0;
            String data = "";
            int length = ""
                    .length();
            int offset = 0;
            boolean lastPart = false;
            while (true) {
                int start = offset;
                offset += 8;
                byte[] bytes = data.substring(start, offset).getBytes("");
                values[count++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                        | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ key;
                if (offset >= length) {
                    if (lastPart) {
                        break;
                    }
                    // The encoded table is stored in two parts.
                    data = "";
                    length = "".length();
                    offset = 0;
                    lastPart = true;
                }
            }
            // The data and cache arrays are assigned before SPAN and VOLUME, because constant()
            // reads both on its first call.
            CONSTANT_DATA = values;
            CONSTANT_CACHE = new Integer[16];
            SPAN = constant(704, 5850166183977993095L);
            VOLUME = constant(14106, 4668492253170824788L);
            AO = new float[]{1.0F, 0.8F, 0.65F, 0.5F};
            // Gives each worker thread its own Scratch, so concurrent mesh calls never share
            // arrays. A nested mesh call on the same thread would overwrite them.
            SCRATCH = ThreadLocal.withInitial(Scratch::new);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Same unchecked-cast rethrow as in Scratch, used for failures of the outer static block.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Builds the quads of one section via {@link LodSodium#consumer}. Returns false when the render state or the
     * builder is not ready, true otherwise.
     */
    static boolean mesh(LodRenderState lodRenderState, int ox, int oy, int oz, int cellSize, boolean smoothLighting) throws Throwable {
        // All three render-state parts must be present. If any is null, nothing is touched and the
        // caller sees false.
        BlockAndTintGetter level = lodRenderState.leaf$lodLevel();
        Object buffers = lodRenderState.leaf$lodBuffers();
        BlockStateModelSet models = lodRenderState.leaf$lodModels();
        if (level == null || buffers == null || models == null) {
            return false;
        }
        // Checked before any scratch state is written, so an early false leaves the scratch
        // untouched.
        if (!LodSodium.builderReady()) {
            return false;
        }
        Scratch scratch = SCRATCH.get();
        // The helpers read the origin and level from the scratch rather than from parameters, so
        // they must be set before the capture loop.
        scratch.ox = ox;
        scratch.oy = oy;
        scratch.oz = oz;
        scratch.level = level;
        BlockState[] states = scratch.states;
        byte[] classes = scratch.cls;
        BlockPos.MutableBlockPos pos = scratch.pos;
        // Capture the section plus its halo.
        for (int y = -1; y <= constant(9844, 629296046778771252L); y++) {
            for (int z = -1; z <= constant(9844, 629296046778771252L); z++) {
                for (int x = -1; x <= constant(9844, 629296046778771252L); x++) {
                    BlockState blockState = level.getBlockState(pos.set(ox + x, oy + y, oz + z));
                    int idx = idx(x, y, z);
                    states[idx] = blockState;
                    classes[idx] = LodBlockClass.of(blockState);
                }
            }
        }
        // Integer division, so a cellSize of zero throws ArithmeticException.
        int cellCount = constant(9844, 629296046778771252L) / cellSize;
        byte[] cells = scratch.cells;
        // A cell takes class 3 if any of its blocks has it, else class 4 if any block has that, else stays empty.
        for (int y = 0; y < constant(9844, 629296046778771252L); y++) {
            for (int cz = 0; cz < cellCount; cz++) {
                for (int cx = 0; cx < cellCount; cx++) {
                    byte cellClass = EMPTY;
                    // The labelled loop stops scanning a cell as soon as a class-3 block is found,
                    // since nothing can override it. For example, with cellSize 2 and classes 0,
                    // 4, 3, 1, the cell becomes 4 and then 3, and the last block is never read.
                    scan:
                    for (int dz = 0; dz < cellSize; dz++) {
                        for (int dx = 0; dx < cellSize; dx++) {
                            byte blockClass = classes[idx(cx * cellSize + dx, y, cz * cellSize + dz)];
                            if (blockClass == 3) {
                                cellClass = 3;
                                break scan;
                            }
                            if (blockClass == 4) {
                                cellClass = 4;
                            }
                        }
                    }
                    // Every cell slot is written on each call, so stale values from an earlier
                    // section never survive in the reused array.
                    cells[cell(cx, y, cz, cellCount)] = cellClass;
                }
            }
        }
        // Fetched once per section and passed down to tint for every quad.
        BlockColors blockColors = Minecraft.getInstance().getBlockColors();
        for (int y = 0; y < constant(9844, 629296046778771252L); y++) {
            for (int cz = 0; cz < cellCount; cz++) {
                for (int cx = 0; cx < cellCount; cx++) {
                    byte cellClass = cells[cell(cx, y, cz, cellCount)];
                    // Same value as EMPTY: an empty cell emits no faces.
                    if (cellClass == 0) {
                        continue;
                    }
                    for (Direction direction : LodFaceCache.DIRECTIONS) {
                        // Visibility is decided per direction. Each visible direction makes its
                        // own call to face with its own representative block and lighting.
                        if (emits(scratch, cx, y, cz, cellCount, cellSize, direction)) {
                            face(scratch, models, blockColors, buffers, cx, y, cz, cellSize, direction, cellClass, smoothLighting);
                        }
                    }
                }
            }
        }
        // This clear is skipped if face throws, because the assignment is only reached on a normal
        // return.
        scratch.level = null;
        return true;
    }

    /**
     * True when the cell face on {@code direction} is visible: inside the section when the neighbouring cell is
     * empty, on the section edge when any halo block along the face is not of class 3.
     */
    private static boolean emits(Scratch scratch, int cx, int cy, int cz, int cells, int cellSize, Direction direction) {
        // Neighbour cell coordinates. The Y step moves one block layer, since cells are a single
        // block tall.
        int nx = cx + direction.getStepX();
        int ny = cy + direction.getStepY();
        int nz = cz + direction.getStepZ();
        // Inside the grid, only a class-0 neighbour exposes the face. A class-4 neighbour hides it
        // just as a class-3 neighbour does.
        if (nx >= 0 && nx < cells && ny >= 0 && ny < constant(9844, 629296046778771252L) && nz >= 0 && nz < cells) {
            return scratch.cells[cell(nx, ny, nz, cells)] == 0;
        }
        byte[] classes = scratch.cls;
        // Block origin of the cell, used to walk the halo blocks that line the face.
        int x0 = cx * cellSize;
        int z0 = cz * cellSize;
        switch (direction.getAxis()) {
            case X -> {
                // The halo slab past the section edge sits at either -1 or the span constant,
                // depending on the sign of the step.
                int haloX = direction.getStepX() > 0 ? constant(9844, 629296046778771252L) : -1;
                for (int z = z0; z < z0 + cellSize; z++) {
                    // X and Z faces only check one block row, because cells are one block tall. A
                    // Y face checks the full cellSize by cellSize patch.
                    if (classes[idx(haloX, cy, z)] != 3) {
                        return true;
                    }
                }
                return false;
            }
            case Y -> {
                int haloY = direction.getStepY() > 0 ? constant(9844, 629296046778771252L) : -1;
                for (int z = z0; z < z0 + cellSize; z++) {
                    for (int x = x0; x < x0 + cellSize; x++) {
                        if (classes[idx(x, haloY, z)] != 3) {
                            return true;
                        }
                    }
                }
                return false;
            }
            default -> {
                int haloZ = direction.getStepZ() > 0 ? constant(9844, 629296046778771252L) : -1;
                for (int x = x0; x < x0 + cellSize; x++) {
                    if (classes[idx(x, cy, haloZ)] != 3) {
                        return true;
                    }
                }
                return false;
            }
        }
    }

    /**
     * The captured-volume index of the block whose model and tint represent a cell face: first a block of the
     * cell's class on the facing strip whose neighbour on the face is not of class 3, else the first such block on
     * the strip, else the first block of the class in the cell, else the cell's corner block.
     */
    private static int representative(Scratch scratch, int cx, int cy, int cz, int cellSize, Direction direction, byte blockClass) {
        // face passes block coordinates of the cell's corner as cx and cz here, not cell indices.
        // So the ranges below span real blocks.
        byte[] classes = scratch.cls;
        int stepX = direction.getStepX();
        int stepY = direction.getStepY();
        int stepZ = direction.getStepZ();
        int minX = cx;
        int maxX = cx + cellSize - 1;
        int minZ = cz;
        int maxZ = cz + cellSize - 1;
        // Narrows the scan to the one-block strip on the facing side. A Y face keeps the whole
        // patch and looks one layer up or down.
        if (stepX > 0) {
            minX = maxX;
        }
        if (stepX < 0) {
            maxX = minX;
        }
        if (stepZ > 0) {
            minZ = maxZ;
        }
        if (stepZ < 0) {
            maxZ = minZ;
        }
        // Remembers the first matching block in case none has an uncovered neighbour.
        int first = -1;
        for (int z = minZ; z <= maxZ; z++) {
            for (int x = minX; x <= maxX; x++) {
                int idx = idx(x, cy, z);
                if (classes[idx] != blockClass) {
                    continue;
                }
                if (first < 0) {
                    first = idx;
                }
                // The neighbour one step along the face normal may sit in the halo, which idx can
                // address.
                if (classes[idx(x + stepX, cy + stepY, z + stepZ)] != 3) {
                    return idx;
                }
            }
        }
        if (first >= 0) {
            return first;
        }
        // Falls back to any block of the cell's class. That can only be needed when the class
        // matches nothing on the strip.
        for (int z = cz; z < cz + cellSize; z++) {
            for (int x = cx; x < cx + cellSize; x++) {
                int idx = idx(x, cy, z);
                if (classes[idx] == blockClass) {
                    return idx;
                }
            }
        }
        // Last resort is the cell's corner block, even if its class differs from the cell's.
        return idx(cx, cy, cz);
    }

    /**
     * Emits every quad of the representative block's model on one side, scaled to cover the whole
     * cell in x and z and one block in y. It then colours each vertex by tint, face shade and the
     * corner's ambient-occlusion factor.
     */
    private static void face(Scratch scratch, BlockStateModelSet set, BlockColors blockColors, Object buffers, int cx, int cy, int cz, int cellSize, Direction direction, byte blockClass, boolean smoothLighting) throws Throwable {
        int x0 = cx * cellSize;
        int x1 = x0 + cellSize;
        int z0 = cz * cellSize;
        int z1 = z0 + cellSize;
        // Chosen per face, so one cell can show different blocks on different sides.
        int representative = representative(scratch, x0, cy, z0, cellSize, direction, blockClass);
        BlockState blockState = scratch.states[representative];
        LodFaceCache.Quad[] quads = LodFaceCache.get(set, blockState, direction, scratch.parts, scratch.random);
        // A model with no quads on this side leaves the face open without writing anything.
        if (quads.length == 0) {
            return;
        }
        // Splits the captured index back into x, z and y in the same x-fastest, z, y order that
        // idx uses, then removes its one-block halo shift.
        int repX = representative % constant(18975, 6487896680568785747L) - 1;
        int repZ = representative / constant(25087, 4900399529620742332L) % constant(25087, 4900399529620742332L) - 1;
        int repY = representative / constant(174, 5964506288100688362L) - 1;
        scratch.rep.set(scratch.ox + repX, scratch.oy + repY, scratch.oz + repZ);
        // Each corner flag picks the low or high edge on its axis. For example, with cellSize 4
        // and cx 2, the x positions are 8 or 12.
        int[][] corners = LodFaceCache.CORNERS[direction.ordinal()];
        for (int i = 0; i < 4; i++) {
            scratch.vx[i] = corners[i][0] == 1 ? x1 : x0;
            scratch.vy[i] = corners[i][1] == 1 ? cy + 1 : cy;
            scratch.vz[i] = corners[i][2] == 1 ? z1 : z0;
        }
        // Either helper fills scratch.light and scratch.ao, and it must run after vx, vy and vz
        // are set, because smoothLight reads them.
        if (smoothLighting) {
            smoothLight(scratch, x0, x1, cy, z0, z1, direction);
        } else {
            flatLight(scratch, x0, x1, cy, z0, z1, direction);
        }
        // Directional shade from the level, applied only to quads flagged as shaded.
        float shade = scratch.level.cardinalLighting().byFace(direction);
        float normalX = direction.getStepX();
        float normalY = direction.getStepY();
        float normalZ = direction.getStepZ();
        for (LodFaceCache.Quad quad : quads) {
            // Untinted quads (negative tint index) skip the tint lookup and use a fixed colour
            // value.
            int color = quad.tintIndex < 0 ? constant(1186, 1306355157873411556L) : tint(blockColors, blockState, quad.tintIndex, scratch.level, scratch.rep);
            float brightness = quad.shade ? shade : 1.0F;
            // Extracts the three colour channels from the packed tint with shifts and masks.
            int red = color >> constant(23550, 5231282849991400113L) & constant(12794, 6550879001776124088L);
            int green = color >> constant(28365, 6321763667562442624L) & constant(24984, 1091693925148795101L);
            int blue = color & constant(24984, 1091693925148795101L);
            // Each quad may have its own material, so the consumer is fetched per quad.
            VertexConsumer vertexConsumer = LodSodium.consumer(buffers, quad.material);
            for (int i = 0; i < 4; i++) {
                // Brightness and the corner's AO factor multiply together. For example, a shade of
                // 0.8 and AO of 0.65 give 0.52 of each channel.
                float factor = brightness * scratch.ao[i];
                // The scaled channels are truncated to int and repacked, with a fixed high-bit
                // constant OR-ed in.
                int argb = constant(22656, 9087375706048928203L) | (int) (red * factor) << constant(9844, 629296046778771252L) | (int) (green * factor) << constant(2610, 6925293659853376371L) | (int) (blue * factor);
                // Calls on each vertex run in the order position, colour, UV, light, normal, with
                // the UVs taken pairwise from the quad.
                vertexConsumer.addVertex(scratch.vx[i], scratch.vy[i], scratch.vz[i]).setColor(argb).setUv(quad.uv[i * 2], quad.uv[i * 2 + 1]).setLight(scratch.light[i]).setNormal(normalX, normalY, normalZ);
            }
        }
    }

    /** The masked block tint; falls back to the default colour when there is no tint source or it fails. */
    private static int tint(BlockColors blockColors, BlockState blockState, int tintIndex, BlockAndTintGetter level, BlockPos pos) {
        // A RuntimeException from any tint source is caught, so one failing block colour does not
        // abort the section.
        try {
            BlockTintSource blockTintSource = blockColors.getTintSource(blockState, tintIndex);
            if (blockTintSource == null) {
                return constant(15098, 7386156005842844594L);
            }
            // The same constant both masks a real tint and serves as the fallback colour.
            return blockTintSource.colorInWorld(blockState, level, pos) & constant(15098, 7386156005842844594L);
        } catch (RuntimeException runtimeException) {
            return constant(15098, 7386156005842844594L);
        }
    }

    /** Flat light for a face: the maximum of both light layers over the block row in front of it, no AO. */
    private static void flatLight(Scratch scratch, int x0, int x1, int y, int z0, int z1, Direction direction) {
        // Chooses a one-block-thick box just outside the face. It is a cellSize-long row for X and
        // Z faces and a cellSize by cellSize layer for Y faces.
        int minX;
        int maxX;
        int minY;
        int maxY;
        int minZ;
        int maxZ;
        switch (direction.getAxis()) {
            case X -> {
                minX = maxX = direction.getStepX() > 0 ? x1 : x0 - 1;
                minY = maxY = y;
                minZ = z0;
                maxZ = z1 - 1;
            }
            case Y -> {
                minX = x0;
                maxX = x1 - 1;
                minY = maxY = direction.getStepY() > 0 ? y + 1 : y - 1;
                minZ = z0;
                maxZ = z1 - 1;
            }
            default -> {
                minX = x0;
                maxX = x1 - 1;
                minY = maxY = y;
                minZ = maxZ = direction.getStepZ() > 0 ? z1 : z0 - 1;
            }
        }
        // Each light layer takes its own maximum. For example, samples (block 3, sky 15) and
        // (block 12, sky 0) give block 12 and sky 15.
        int blockLight = 0;
        int skyLight = 0;
        BlockPos.MutableBlockPos mutableBlockPos = scratch.pos;
        // Queries the live level through the shared mutable position, not the captured arrays.
        for (int blockY = minY; blockY <= maxY; blockY++) {
            for (int blockZ = minZ; blockZ <= maxZ; blockZ++) {
                for (int blockX = minX; blockX <= maxX; blockX++) {
                    mutableBlockPos.set(scratch.ox + blockX, scratch.oy + blockY, scratch.oz + blockZ);
                    blockLight = Math.max(blockLight, scratch.level.getBrightness(LightLayer.BLOCK, mutableBlockPos));
                    skyLight = Math.max(skyLight, scratch.level.getBrightness(LightLayer.SKY, mutableBlockPos));
                }
            }
        }
        int packed = LightCoordsUtil.pack(blockLight, skyLight);
        // Every vertex gets the same light, and AO stays at 1.0, so flat faces show no corner
        // darkening.
        for (int i = 0; i < 4; i++) {
            scratch.light[i] = packed;
            scratch.ao[i] = 1.0f;
        }
    }

    /**
     * Per-vertex smooth light and AO: each corner averages the unoccluded blocks of the plane in front of the face
     * around that corner, and darkens by the number of occluding side and corner blocks.
     */
    private static void smoothLight(Scratch scratch, int x0, int x1, int y, int z0, int z1, Direction direction) {
        // Maps the face to a plane coordinate just outside it and a u and v range across it. Both
        // ranges are in block coordinates, and each vertex sits on one of their ends.
        Direction.Axis axis = direction.getAxis();
        int plane;
        int uMin;
        int uMax;
        int vMin;
        int vMax;
        switch (axis) {
            case X -> {
                plane = direction.getStepX() > 0 ? x1 : x0 - 1;
                uMin = y;
                uMax = y + 1;
                vMin = z0;
                vMax = z1;
            }
            case Y -> {
                plane = direction.getStepY() > 0 ? y + 1 : y - 1;
                uMin = x0;
                uMax = x1;
                vMin = z0;
                vMax = z1;
            }
            default -> {
                plane = direction.getStepZ() > 0 ? z1 : z0 - 1;
                uMin = x0;
                uMax = x1;
                vMin = y;
                vMax = y + 1;
            }
        }
        // Recovers the vertex's u and v from the positions face computed. Those positions are
        // whole numbers, so the int casts are exact.
        for (int i = 0; i < 4; i++) {
            int u;
            int v;
            switch (axis) {
                case X -> {
                    u = (int) scratch.vy[i];
                    v = (int) scratch.vz[i];
                }
                case Y -> {
                    u = (int) scratch.vx[i];
                    v = (int) scratch.vz[i];
                }
                default -> {
                    u = (int) scratch.vx[i];
                    v = (int) scratch.vy[i];
                }
            }
            // Blocks just inside the face and just past its corner, on each face axis.
            int uInside = u == uMin ? uMin : uMax - 1;
            // For example, with v ranging over 0..4, a vertex at v 4 has vInside 3 and vOutside 4,
            // and a vertex at v 0 has vInside 0 and vOutside -1. Both outside blocks lie within
            // the halo.
            int uOutside = u != uMin ? uMax : uMin - 1;
            int vInside = v == vMin ? vMin : vMax - 1;
            int vOutside = v != vMin ? vMax : vMin - 1;
            // The side and corner neighbours are looked up in the captured volume, so they must
            // lie inside the section plus its halo.
            boolean sideU = occludes(scratch, axis, plane, uOutside, vInside);
            boolean sideV = occludes(scratch, axis, plane, uInside, vOutside);
            boolean corner = occludes(scratch, axis, plane, uOutside, vOutside);
            // Two occluding sides force the darkest level 3 whatever the corner is. Otherwise the
            // occluders are counted, so one side plus the corner gives level 2.
            int aoLevel = sideU && sideV ? 3 : (sideU ? 1 : 0) + (sideV ? 1 : 0) + (corner ? 1 : 0);
            scratch.ao[i] = AO[aoLevel];
            // Only unoccluded blocks add to the average. The diagonal block is also dropped when
            // both sides block it.
            int blockLight = 0;
            int skyLight = 0;
            int samples = 0;
            if (!occludes(scratch, axis, plane, uInside, vInside)) {
                blockLight += sample(scratch, axis, plane, uInside, vInside, LightLayer.BLOCK);
                skyLight += sample(scratch, axis, plane, uInside, vInside, LightLayer.SKY);
                samples++;
            }
            if (!sideU) {
                blockLight += sample(scratch, axis, plane, uOutside, vInside, LightLayer.BLOCK);
                skyLight += sample(scratch, axis, plane, uOutside, vInside, LightLayer.SKY);
                samples++;
            }
            if (!sideV) {
                blockLight += sample(scratch, axis, plane, uInside, vOutside, LightLayer.BLOCK);
                skyLight += sample(scratch, axis, plane, uInside, vOutside, LightLayer.SKY);
                samples++;
            }
            if (!corner && !(sideU && sideV)) {
                blockLight += sample(scratch, axis, plane, uOutside, vOutside, LightLayer.BLOCK);
                skyLight += sample(scratch, axis, plane, uOutside, vOutside, LightLayer.SKY);
                samples++;
            }
            // When all four blocks occlude, the inside block is sampled anyway, so the division
            // below never divides by zero.
            if (samples == 0) {
                blockLight = sample(scratch, axis, plane, uInside, vInside, LightLayer.BLOCK);
                skyLight = sample(scratch, axis, plane, uInside, vInside, LightLayer.SKY);
                samples = 1;
            }
            // Sums are scaled by 16 and averaged, then capped by a constant. For example, block
            // light 10 and 12 over two samples gives round(22 * 16 / 2) = 176.
            int block = Math.min(constant(9586, 4904310634252166200L), Math.round(blockLight * 16.0f / samples));
            int sky = Math.min(constant(8016, 136125292039527961L), Math.round(skyLight * 16.0f / samples));
            // smoothPack takes these scaled values, unlike LightCoordsUtil.pack in flatLight,
            // which gets raw levels.
            scratch.light[i] = LightCoordsUtil.smoothPack(block, sky);
        }
    }

    /** Captured-volume index of the block at ({@code plane}, {@code u}, {@code v}) in face coordinates. */
    private static int localIndex(Direction.Axis axis, int plane, int u, int v) {
        // Maps face coordinates (plane, u, v) back to x, y and z in the same way sample does.
        return switch (axis) {
            case X -> idx(plane, u, v);
            case Y -> idx(u, plane, v);
            case Z -> idx(u, v, plane);
        };
    }

    /**
     * A block occludes for AO if it is of class 4 or its captured state renders solid. Only the
     * captured arrays are read, not the level.
     */
    private static boolean occludes(Scratch scratch, Direction.Axis axis, int plane, int u, int v) {
        int index = localIndex(axis, plane, u, v);
        if (scratch.cls[index] == 4) {
            return true;
        }
        return scratch.states[index].isSolidRender();
    }

    /**
     * Live light level of one layer at the face-coordinate block. The shared scratch position is
     * overwritten on each call.
     */
    private static int sample(Scratch scratch, Direction.Axis axis, int plane, int u, int v, LightLayer lightLayer) {
        int x;
        int y;
        int z;
        switch (axis) {
            case X -> {
                x = plane;
                y = u;
                z = v;
            }
            case Y -> {
                x = u;
                y = plane;
                z = v;
            }
            default -> {
                x = u;
                y = v;
                z = plane;
            }
        }
        return scratch.level.getBrightness(lightLayer, scratch.pos.set(scratch.ox + x, scratch.oy + y, scratch.oz + z));
    }
}
