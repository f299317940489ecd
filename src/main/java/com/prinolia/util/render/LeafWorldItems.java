/*
 * Draws item stacks as flattened models inside a world-space render pass, keeping a pool of
 * ItemStackRenderState objects that are reused across frames. begin resets the pool cursor, submit
 * sets up a transform, resolves the stack's GUI-context model into the next free state and passes
 * it to draw.item, and flush does nothing. The static initializer fills the key table that
 * decodeInt reads and then sets LIGHT.
 */
package com.prinolia.util.render;

import com.mojang.blaze3d.vertex.PoseStack;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public final class LeafWorldItems {

    public static final float DEPTH = 0.05f;
    private static final int LIGHT;

    /**
     * The pool only grows; entries below used are taken for this frame, and those at or above it
     * are free to reuse.
     */
    private static final ArrayList<ItemStackRenderState> STATES = new ArrayList();
    private static int used;

    private LeafWorldItems() {
    }

    /**
     * Call before the first submit of a frame so states are reused from index zero; without it
     * each frame appends new states.
     */
    public static void begin() {
        LeafWorldItems.used = 0;
    }

    public static void submit(PoseStack poseStack, LeafWorldDraw draw, ItemStack stack, float x, float y, float z, float size, LeafWorldDraw.Phase phase, int zHit) {
        Minecraft mc = Minecraft.getInstance();
        // An early return leaves poseStack untouched, so no push or pop happens.
        if (stack == null || stack.isEmpty() || mc.level == null) {
            return;
        }
        poseStack.pushPose();
        poseStack.translate(x, y, z);
        // Negating y flips the model vertically, and z is squashed to 5% of size, so size 0.5
        // gives a z scale of 0.025.
        poseStack.scale(size, -size, size * 0.05f);
        // The normal matrix is reset to a plain y flip so lighting normals follow the flip but not
        // the size or the squash.
        poseStack.last().normal().scaling(1.0f, -1.0f, 1.0f);
        try {
            // render states are reused between frames, one per submitted item
            while (STATES.size() <= used) {
                STATES.add(new ItemStackRenderState());
            }
            ItemStackRenderState state = STATES.get(used);
            // Clearing drops whatever a previous frame left in this reused state.
            state.clear();
            mc.getItemModelResolver().updateForTopItem(state, stack, ItemDisplayContext.GUI, mc.level, null, 0);
            // Only a non-empty result uses up a pool slot; an empty one leaves used unchanged, so
            // the next submit reuses the same state.
            if (!state.isEmpty()) {
                ++used;
                draw.item(poseStack, state, LeafWorldItems.decodeInt(19935, 8682521550183739119L), phase, zHit);
            }
        } finally {
            // Popping in finally keeps the pose stack balanced even if model resolution or drawing
            // throws.
            poseStack.popPose();
        }
    }

    public static void flush() {
    }

    // Looks up an encoded integer constant and caches it.
    private static int decodeInt(int id, long seed) {
        // The XOR of id, the seed's low 15 bits and the mask must land in 0 or 1, the two table
        // slots.
        int index = id ^ (int)(seed & 0x7FFFL) ^ 0x6330;
        if (decodeCache[index] == null) {
            // The low 32 bits of seed XOR key are computed once; a null slot marks a value not yet
            // decoded.
            LeafWorldItems.decodeCache[index] = (int)(seed ^ decodeKeys[index]);
        }
        return decodeCache[index];
    }

    private static final long[] decodeKeys;
    private static final Integer[] decodeCache;

    // Unpacks the encoded constant table, eight bytes per entry.
    static {
        try {
            long key = 364547917412261276L;
            long[] keys = new long[2];
            int count = 0;
            String data = "";
            int length = "".length();
            int offset = 0;
            while (true) {
                int start = offset;
                offset += 8;
                byte[] bytes = data.substring(start, offset).getBytes("");
                // Eight bytes are packed big-endian, so bytes 01 to 08 give 0x0102030405060708
                // before the XOR.
                keys[count++] = ((bytes[0] & 0xFFL) << 56 | (bytes[1] & 0xFFL) << 48 | (bytes[2] & 0xFFL) << 40
                        | (bytes[3] & 0xFFL) << 32 | (bytes[4] & 0xFFL) << 24 | (bytes[5] & 0xFFL) << 16
                        | (bytes[6] & 0xFFL) << 8 | bytes[7] & 0xFFL) ^ key;
                if (offset >= length) {
                    decodeKeys = keys;
                    decodeCache = new Integer[2];
                    // LIGHT is set last because decodeInt reads decodeKeys and decodeCache.
                    LIGHT = decodeInt(31996, 7064244551050305485L);
                    break;
                }
            }
        } catch (UnsupportedEncodingException e) {
            // An encoding failure stops the class from initialising.
            throw new ExceptionInInitializerError(e);
        }
    }
}
