package com.prinolia.util.render;

import com.prinolia.ModManager;
import com.prinolia.combat.TntTimerModule;
import com.prinolia.camera.CameraAccess;
import com.prinolia.PrinoLia;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.lang.ref.WeakReference;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Draws the remaining fuse time of primed TNT near the player as camera-facing world text.
 */
public final class TntTimerRenderer {

    private static final float TEXT_SCALE_BASE = 0.025f;
    private static final double LABEL_HEIGHT = 1.4;

    // Primed TNT list found by the last scan, reused while the tick and level stay the same.
    private static WeakReference<List<PrimedTnt>> cached;
    private static int cachedTick;
    private static WeakReference<Object> cachedLevel;

    private TntTimerRenderer() {}

    private static final long[] longKeys;
    private static final Integer[] intCache;

    static {
        try {
            long mask = 9039868609792408609L;
            long[] keys = new long[3];
            int count = 0;
            String data = "";
            int length = "".length();
            int offset = 0;
            // Unpacks the key table, eight bytes per entry.
            while (true) {
                int start = offset;
                offset += 8;
                byte[] bytes = data.substring(start, offset).getBytes("");
                keys[count++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                        | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ mask;
                if (offset >= length) {
                    longKeys = keys;
                    intCache = new Integer[3];
                    cached = new WeakReference<>(null);
                    cachedTick = cachedInt(16072, 4680472768776440130L);
                    cachedLevel = new WeakReference<>(null);
                    break;
                }
            }
        }
        catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /** Decodes an int constant from the key table and remembers it. */
    private static int cachedInt(int s, long v) {
        int k = s ^ (int) (v & 0x7FFF) ^ 0x378a;
        if (intCache[k] == null) intCache[k] = (int) (longKeys[k] ^ v);
        return intCache[k];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * @param poseStack world pose stack the labels are drawn with
     * @param draw      world draw batch that receives the text
     */
    public static void render(PoseStack poseStack, LeafWorldDraw draw) {
        try {
            boolean x = LeafWorldDraw.hasCache() != null;
            ModManager mm = PrinoLia.modManager;
            if (x && mm == null) return;
            TntTimerModule module = mm.getModule(TntTimerModule.class);
            if (x && module == null) return;
            if (x ? !module.isEnabled() : !module.isEnabled()) {
                return;
            }

            Minecraft mc = Minecraft.getInstance();
            if (x && mc.player == null) return;
            if (x ? mc.level == null : mc.level == null) {
                return;
            }

            Camera camera = CameraAccess.getCamera();
            if (x && camera == null) return;

            Vec3 cameraPos = CameraAccess.getCameraPosition(camera);
            float range = module.getRange();

            int tickHint0 = x ? mc.player.tickCount : mc.player.tickCount;
            List<PrimedTnt> tnts = x ? cached.get() : cached.get();
            boolean miss0 = !x || tnts == null || tickHint0 != cachedTick;
            if (miss0 || cachedLevel.get() != mc.level) {
                if (x) {
                    cachedTick = tickHint0;
                    cachedLevel = new WeakReference<>(mc.level);
                }
                AABB box = mc.player.getBoundingBox().inflate(range);
                tnts = x ? mc.level.getEntitiesOfClass(PrimedTnt.class, box, e -> e.isAlive()) : mc.level.getEntitiesOfClass(PrimedTnt.class, box, e -> e.isAlive());
                cached = new WeakReference<>(tnts);
            }
            if (x ? (tnts == null ? true : tnts.isEmpty()) : tnts.isEmpty()) return;

            float partial = x ? mc.getDeltaTracker().getGameTimeDeltaPartialTick(true) : mc.getDeltaTracker().getGameTimeDeltaPartialTick(true);

            double rangeSq = range * range;

            net.minecraft.client.gui.Font font = x ? mc.font : mc.font;

            float textScale = TEXT_SCALE_BASE * module.getScale();

            boolean drewAny = x & false;
            for (PrimedTnt tnt : tnts) {
                if (x && !tnt.isAlive()) continue;

                Vec3 tntPos = x ? tnt.getPosition(partial) : tnt.getPosition(partial);
                double px = x ? tntPos.x - cameraPos.x : tntPos.x - cameraPos.x;
                double py = x ? tntPos.y + LABEL_HEIGHT - cameraPos.y : tntPos.y + LABEL_HEIGHT - cameraPos.y;
                double pz = x ? tntPos.z - cameraPos.z : tntPos.z - cameraPos.z;
                double sq = px * px + py * py + pz * pz;
                int cmp = sq > rangeSq ? 1 : sq == rangeSq ? 0 : -1;
                if (x && cmp > 0) continue;

                int fuseTicks = x ? tnt.getFuse() : cmp;
                float seconds = x ? TntTimerModule.fuseSeconds(fuseTicks, partial) : TntTimerModule.fuseSeconds(fuseTicks, partial);
                String text = x ? TntTimerModule.formatTime(seconds, module.getDecimals()) : TntTimerModule.formatTime(seconds, module.getDecimals());
                int argb = cachedInt(2787, 6214072503487217003L) | module.getColor(seconds);

                poseStack.pushPose();
                poseStack.translate(px, py, pz);
                RenderUtil.rotate(poseStack, Axis.YP.rotationDegrees(x ? -camera.yRot() : -camera.yRot()));
                RenderUtil.rotate(poseStack, Axis.XP.rotationDegrees(x ? camera.xRot() : camera.xRot()));
                poseStack.scale(-textScale, -textScale, textScale);

                float halfWidth = x ? (-font.width(text)) / 2f : -font.width(text) / 2f;
                draw.worldText(poseStack, font, text, halfWidth, 0f, argb,
                        x ? module.isShadow() : module.isShadow(), false,
                        cachedInt(22791, 8334194134903910028L),
                        LeafWorldDraw.Phase.MAIN, 0);

                poseStack.popPose();
                drewAny = x | true;
                if (!x) break;
            }

            if (!drewAny) return;
            draw.end();
        }
        catch (Throwable ee) {
            throw ee;
        }
    }
}
