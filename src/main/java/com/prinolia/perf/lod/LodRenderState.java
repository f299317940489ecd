/*
 * Exposes per-section LOD meshing state: leaf$lodBegin takes a tier, level, mesh buffers and model
 * set, each with a matching getter, and leaf$lodMeshed stores a long section position and a
 * success flag, read back through leaf$lodMeshedSection and leaf$lodMeshOk.
 */
package com.prinolia.perf.lod;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.BlockStateModelSet;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Accessors for per-section LOD meshing state.
 */
public interface LodRenderState {
    void leaf$lodBegin(int tier, BlockAndTintGetter level, Object meshBuffers, BlockStateModelSet models);

    int leaf$lodTier();

    BlockAndTintGetter leaf$lodLevel();

    Object leaf$lodBuffers();

    BlockStateModelSet leaf$lodModels();

    void leaf$lodBlock(BlockState state, BlockPos worldPos);

    boolean leaf$lodOpaqueLeaves();

    void leaf$lodSetOpaqueLeaves(boolean solid);

    long leaf$lodMeshedSection();

    boolean leaf$lodMeshOk();

    void leaf$lodMeshed(long sectionPos, boolean ok);
}
