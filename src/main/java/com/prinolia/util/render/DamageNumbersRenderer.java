/*
 * Draws each floating number held by DamageNumbersTracker as camera-facing text in the world,
 * rising and fading over the module's configured duration. render checks the options, the module,
 * the player, the level and the camera. It then prunes expired entries from the shared active
 * list. For each number within range it finds the position relative to the camera, picks a color
 * from the heal and critical flags, applies a fading alpha and a brief enlargement, and submits
 * the text to LeafWorldDraw. draw.end runs once after the loop.
 */
package com.prinolia.util.render;

import com.prinolia.PrinoLia;
import com.prinolia.combat.DamageNumbersModule;
import com.prinolia.camera.CameraAccess;
import com.prinolia.util.ClientOptions;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.awt.Color;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.world.phys.Vec3;

public final class DamageNumbersRenderer {

    private DamageNumbersRenderer() {}

    /**
     * World units a number climbs over its whole lifetime, growing linearly with progress; halfway
     * through it sits 0.3 above its start.
     */
    private static final float FLOAT_RISE = 0.6F;

    private static final float TEXT_SCALE_BASE = 0.025F;

    private static final long[] lookupKeys;
    private static final Integer[] lookupCache;
    /**
     * Length of one full hue cycle in chroma(), set to 4000 in the static initializer.
     */
    private static final long chromaPeriodMs;

    public static void render(PoseStack matrices, LeafWorldDraw draw) {
        if (ClientOptions.DISABLE_DAMAGE_NUMBERS) return;
        if (DamageNumbersTracker.INSTANCE.getActive().isEmpty()) return;
        if (PrinoLia.modManager == null) return;
        DamageNumbersModule mod = PrinoLia.modManager.getModule(DamageNumbersModule.class);
        if (mod == null || !mod.isEnabled()) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;
        Camera camera = CameraAccess.getCamera();
        if (camera == null) return;

        Vec3 cam = camera.position();
        Font font = mc.font;
        float textScaleMult = mod.getTextScale();
        // The duration setting in seconds becomes milliseconds; a zero or negative result stops
        // rendering, since progress divides by it.
        long durationMs = (long) (mod.getDuration() * 1000f);
        if (durationMs <= 0) return;
        long now = System.currentTimeMillis();
        long cutoff = now - durationMs;

        // This removes entries from the tracker's shared list itself, so expired numbers are gone
        // for later callers too.
        DamageNumbersTracker.INSTANCE.getActive().removeIf(number -> number.spawnedAtMs < cutoff);
        if (DamageNumbersTracker.INSTANCE.getActive().isEmpty()) return;

        float range = mod.getRange();
        // Squared range is compared with squared distance, which avoids a square root per number.
        float rangeSq = range * range;

        // Chroma colors are computed once per frame, so all numbers of one kind share a hue.
        int normalColor = mod.isNormalChroma() ? chroma() : mod.getNormalColor();
        int critColor   = mod.isCritChroma() ? chroma() : mod.getCritColor();
        int healColor   = mod.isHealChroma() ? chroma() : mod.getHealColor();

        boolean shadowVal = mod.isTextShadow();

        for (DamageNumbersTracker.FloatingNumber number : DamageNumbersTracker.INSTANCE.getActive()) {
            long age = now - number.spawnedAtMs;
            // A spawn time later than now gives negative age; such numbers are skipped rather than
            // drawn with negative progress.
            if (age < 0 || age > durationMs) continue;
            float progress = (float) age / durationMs;
            if (progress < 0f) {
                progress = 0f;
            }
            if (progress > 1f) {
                progress = 1f;
            }
            double bx = number.startPos.x + number.jitterX;
            double by = number.startPos.y + progress * FLOAT_RISE;
            double bz = number.startPos.z + number.jitterZ;

            double relX = bx - cam.x, relY = by - cam.y, relZ = bz - cam.z;
            double distSq = relX * relX + relY * relY + relZ * relZ;
            if (distSq > rangeSq) continue;
            // Heal takes precedence over critical when both flags are set.
            int color = number.heal ? healColor : (number.critical ? critColor : normalColor);

            // Alpha falls linearly from 255 at spawn to 0 at expiry; at progress 0.5,
            // Math.round(127.5f) gives 128.
            int alpha = Math.round((1f - progress) * 255f);
            // Numbers that have faded out too far are skipped
            if (alpha < lookupValue(13811, 3343922823514480024L)) continue;
            color = (alpha << lookupValue(23719, 645248339438417103L)) | (color & lookupValue(15830, 7640817793853019583L));

            String text = number.label;

            // Each number gets its own pose so its translation, rotation and scale don't carry
            // into the next one.
            matrices.pushPose();
            matrices.translate(relX, relY, relZ);
            // Yaw and then pitch from the camera turn the text to face the viewer.
            RenderUtil.rotate(matrices, Axis.YP.rotationDegrees(-camera.yRot()));
            RenderUtil.rotate(matrices, Axis.XP.rotationDegrees(camera.xRot()));

            // Scale starts 25% larger and shrinks to normal over the first third of the lifetime:
            // at progress 0.1 the boost is 0.25*(1-0.3)=0.175, and from 1/3 on it is 0.
            float scale = TEXT_SCALE_BASE * textScaleMult * (1f + (0.25f * (1f - Math.min(1f, progress * 3f))));
            matrices.scale(-scale, -scale, scale);
            // A negative half-width offset centers the label on its position.
            float textWidth = -(float) font.width(text) / 2f;

            // On-top.
            draw.worldText(
                    matrices, font, text, textWidth, 0f,
                    color, shadowVal, true, lookupValue(13691, 5048767891473521937L),
                    LeafWorldDraw.Phase.ON_TOP, 2
            );

            matrices.popPose();
        }

        draw.end();
    }

    /**
     * Hue wraps every chromaPeriodMs at full saturation and brightness; 1000 ms into a 4000 ms
     * period gives hue 0.25.
     */
    private static int chroma() {
        return (Color.HSBtoRGB((float) (System.currentTimeMillis() % chromaPeriodMs) / chromaPeriodMs, 1.0F, 1.0F) & lookupValue(252, 89519844385450129L));
    }

    static {
        try {
            long key = 6275928381365622949L;
            long[] keys = new long[5];
            int index = 0;
            String data = "";
            int length = "".length();
            int offset = 0;
            boolean lastPart = false;
            // Decodes the 8-byte blocks of both data strings into the lookup keys
            while (true) {
                byte[] block = data.substring(offset, offset + 8).getBytes("");
                offset += 8;
                long value = (block[0] & 0xffL) << 56 | (block[1] & 0xffL) << 48 | (block[2] & 0xffL) << 40
                        | (block[3] & 0xffL) << 32 | (block[4] & 0xffL) << 24 | (block[5] & 0xffL) << 16
                        | (block[6] & 0xffL) << 8 | block[7] & 0xffL;
                keys[index++] = value ^ key;
                if (offset >= length) {
                    if (lastPart) {
                        break;
                    }
                    data = "";
                    length = "".length();
                    offset = 0;
                    lastPart = true;
                }
            }
            lookupKeys = keys;
            lookupCache = new Integer[5];
            chromaPeriodMs = 4000L;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static int lookupValue(int id, long xorValue) {
        id ^= (int) (xorValue & 32767L) ^ 0x6869;
        if (lookupCache[id] == null) lookupCache[id] = (int) (lookupKeys[id] ^ xorValue);
        return lookupCache[id];
    }

    /**
     * Casting to an unchecked type parameter rethrows any throwable, checked ones included,
     * without declaring it; the return type only lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
