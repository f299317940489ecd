/*
 * Maps each block state to a one-byte class code and memoizes it by block state id. of looks the
 * id up in a shared array and computes the code on a miss. When the id lies past the end, it grows
 * the array by copying before it stores the code. compute checks air, render shape, block
 * entities, light, leaves and solidity in a fixed order, and isCell picks out codes 3 and 4.
 */
package com.prinolia.perf.lod;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.NetherPortalBlock;
import net.minecraft.world.level.block.PowderSnowBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Classifies a block state into a small class code. Backed by a global id-indexed cache that grows on demand.
 */
public final class LodBlockClass {
    private LodBlockClass() {}

    public static final byte KEEP = 1;
    public static final byte CLUTTER;
    public static final byte SOLID;
    public static final byte LEAVES;

    /**
     * Indexed by block state id; 0 marks an uncomputed entry, because compute never returns 0.
     * Growth swaps in a larger copy, and volatile makes the new array visible to other threads.
     */
    private static volatile byte[] cache = new byte[0];

    // The remaining class codes are decoded from packed 8-byte blocks at class load.
    static {
        try {
            long key = 7176251718256692799L;
            long[] decoded = new long[3];
            int index = 0;
            String encoded = "";
            int length = ""
                    .length();
            int offset = 0;
            do {
                int start = offset;
                offset += 8;
                byte[] bytes = encoded.substring(start, offset).getBytes("");
                // Packs the eight bytes big-endian into a long and XORs it with key.
                decoded[index++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                        | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ key;
            } while (offset < length);
            CLUTTER = (byte) decoded[2];
            LEAVES = (byte) decoded[0];
            SOLID = (byte) decoded[1];
        } catch (UnsupportedEncodingException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public static byte of(BlockState state) {
        int id = Block.getId(state);
        byte[] c = cache;
        // Negative or out-of-range ids read as 0, so they fall through to compute.
        byte r = id >= 0 && id < c.length ? c[id] : 0;
        if (r != 0) return r;
        r = compute(state);
        if (id >= 0) {
            if (id >= c.length) {
                // Sizes the array to the registry so that one growth usually covers every id; for
                // example, id 10 with a registry size of 5 gives length 11.
                int n = Math.max(id + 1, Block.BLOCK_STATE_REGISTRY.size());
                cache = c = Arrays.copyOf(c, n);
            }
            c[id] = r;
        }
        return r;
    }

    /** True if a block of this class may anchor / own a shell (solid or canopy). */
    public static boolean isCell(byte c) {
        return c == 3 || c == 4;
    }

    private static byte compute(BlockState s) {
        if (s.isAir()) return KEEP;
        if (s.getRenderShape() != RenderShape.MODEL) return KEEP;         // fluids / special renderers
        if (s.hasBlockEntity()) return KEEP;                              // chests, signs, beacons…
        if (s.getLightEmission() != 0) return KEEP;                       // torches, lava, magma, glowstone…
        Block b = s.getBlock();
        // Leaves are tested before isSolidRender so that opaque-rendering leaves still get 4
        // rather than 3.
        if (b instanceof LeavesBlock) return 4;
        if (s.isSolidRender()) return 3;
        // Cobweb and bamboo sapling skip the isSolid test, so they can still reach code 2.
        if (b != Blocks.COBWEB && b != Blocks.BAMBOO_SAPLING && s.isSolid()) return KEEP;
        if (s.canOcclude()) return KEEP;
        if (b instanceof SnowLayerBlock || b instanceof PowderSnowBlock || b instanceof NetherPortalBlock) return KEEP;
        return 2;
    }
}
