/*
 * Draws chat bubbles above nearby players in world space. render walks the UUIDs the tracker
 * reports as active and filters them by module settings, distance and bubble age. For each
 * remaining player it measures the wrapped lines still alive, pushes a camera-facing pose above
 * the head, and queues a nine-slice background, an icon and the text lines into the LeafWorldDraw;
 * draw.end() runs once after the loop. Fade and a short rise animation come from the age of each
 * player's newest bubble. The static initializer fills the icon texture id and two constant pools,
 * and pooledInt and pooledLong read those pools lazily.
 */
package com.prinolia.util.render;

import com.prinolia.PrinoLia;
import com.prinolia.ModManager;
import com.prinolia.combat.ChatBubblesModule;
import com.prinolia.camera.CameraAccess;
import com.prinolia.util.ClientOptions;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.io.UnsupportedEncodingException;
import java.util.Deque;
import java.util.UUID;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public final class ChatBubblesRenderer {
    
    private static final float TEXT_SCALE_BASE = 0.025f;
    private static final float LINE_HEIGHT = 10f;
    private static final float PADDING_X = 4f;
    private static final float PADDING_Y = 3f;
    private static final float LINE_GAP = 1.5f;
    /**
     * Target size of the background's rounded corners in unscaled bubble units; drawNineSlice
     * shrinks it for small bubbles.
     */
    private static final float CORNER_WORLD = 4f;
    /**
     * Added to the player's bounding-box height plus 0.5, so a player 1.8 tall anchors the bubble
     * bottom 2.48 above the feet.
     */
    private static final float GAP_ABOVE_NAMETAG = 0.18f;
    private static final long ENTRY_ANIM_MS;
    
    /**
     * Fraction of the background texture on each side treated as corner, so slices split the
     * texture at 0.25 and 0.75.
     */
    private static final float TEX_CORNER_UV = 0.25f;

    
    /**
     * The icon is a square of this size, and ICON_GAP separates it from the text column.
     */
    private static final float ICON_SIZE = 8f;
    private static final float ICON_GAP = 3f;

    
    private static final Identifier ICON_TEX_ID;

    // Encoded constant pools, resolved and cached on first use.
    private static final long[] INT_POOL;
    private static final Integer[] INT_CACHE;
    private static final long[] LONG_POOL;
    private static final Long[] LONG_CACHE;

    static {
        try {
            // Length-prefixed encoded strings; the first chunk has an implicit length of 10.
            String[] strings = new String[2];
            int count = 0;
            String data = "";
            int dataLength = data.length();
            // The first chunk length is fixed; after each chunk, the char at the current offset
            // holds the next chunk's length.
            int chunkLength = '\n';
            int offset = -1;
            while (true) {
                offset++;
                char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    // Each char is XORed with 112 combined with a key that repeats every 7
                    // positions (see stringKey).
                    chars[j] = (char) (chars[j] ^ (112 ^ stringKey(j)));
                }
                strings[count++] = new String(chars).intern();
                offset += chunkLength;
                if (offset >= dataLength) {
                    break;
                }
                chunkLength = data.charAt(offset);
            }

            long[] intPool = new long[10];
            // readLongs returns the next free index, so the second call appends after the values
            // written by the first.
            int filled = readLongs("", 2622968500526168500L, intPool, 0);
            readLongs("", 2622968500526168500L, intPool, filled);
            INT_POOL = intPool;
            INT_CACHE = new Integer[10];

            long[] longPool = new long[3];
            readLongs("", 5330525354022395447L, longPool, 0);
            LONG_POOL = longPool;
            LONG_CACHE = new Long[3];

            ENTRY_ANIM_MS = pooledLong(31018, 2472432163468402054L);
            ICON_TEX_ID = Identifier.fromNamespaceAndPath(strings[0], strings[1]);
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged, so any decoding failure aborts class
            // initialisation instead of leaving the pools null.
            throw sneakyThrow(thrown);
        }
    }

    private ChatBubblesRenderer() {
    }

    /**
     * Must run while the caller's PoseStack is positioned at the camera, because each bubble is
     * translated by its camera-relative offset. The method returns before draw.end() when it is
     * disabled, when no bubbles are tracked, or when the module, client, level or camera is
     * missing.
     */
    public static void render(PoseStack stack, LeafWorldDraw draw) {
        if (ClientOptions.DISABLE_CHAT_BUBBLES) return;
        if (ChatBubblesTracker.INSTANCE.isEmpty()) return;

        ModManager manager = PrinoLia.modManager;
        if (manager == null) return;
        ChatBubblesModule module = manager.getModule(ChatBubblesModule.class);
        if (module == null || !module.isEnabled()) return;

        Minecraft client = Minecraft.getInstance();
        if (client == null || client.player == null || client.level == null) return;

        Camera camera = CameraAccess.getCamera();
        if (camera == null) return;
        Vec3 camPos = camera.position();

        float tickDelta = currentTickDelta(client);
        Font font = client.font;
        float textScale = module.getScale();
        // Converts the module's seconds to milliseconds, truncating, e.g. 4.5 s becomes 4500.
        long lifespanMs = (long) (module.getDurationSeconds() * 1000f);
        long now = System.currentTimeMillis();
        // Caps the range at 24 blocks whatever the module allows; the comparison below is on
        // squared distances, so no square root is taken.
        double maxRange = Math.min(module.getMaxDistance(), 24.0);
        double maxRangeSq = maxRange * maxRange;
        int textRgb = module.getTextColor() & pooledInt(25145, 2085250176911845293L);
        int fullColor = pooledInt(16956, 6096728156932999083L) | textRgb;
        float bgOpacity = module.getBackgroundOpacity();
        boolean showOwn = module.isShowOwn();
        boolean showWhileSneaking = module.isShowWhileSneaking();


        // A null texture marks the background as off, which skips the background draw for every
        // player.
        Identifier bgTex = bgOpacity > 0.01f ? ChatBubbleBackgroundTexture.id() : null;

        UUID selfUuid = client.player.getUUID();

        for (UUID uuid : ChatBubblesTracker.INSTANCE.activeUuids()) {
            if (!showOwn && uuid.equals(selfUuid)) continue;

            Player player = client.level.getPlayerByUUID(uuid);
            if (player == null) continue;
            if (!player.isAlive()) continue;
            if (!showWhileSneaking && player.isShiftKeyDown()) continue;
            // Crouching players' bubbles are hidden behind terrain, like name tags.
            boolean seeThrough = !player.isDiscrete();

            Deque<ChatBubblesTracker.Bubble> history = ChatBubblesTracker.INSTANCE.snapshotFor(uuid, now, lifespanMs);
            if (history == null || history.isEmpty()) continue;

            Vec3 pos = player.getPosition(tickDelta);
            double dx = pos.x - camPos.x;
            double dy = pos.y - camPos.y;
            double dz = pos.z - camPos.z;
            // The camera-relative dx, dy, dz feed both this range test and the translate below.
            if (dx * dx + dy * dy + dz * dz > maxRangeSq) continue;

            int totalLines = 0;
            float maxLineWidth = 0f;
            // This filter must match the drawing loop's filter exactly; otherwise the measured
            // height and width would not fit the lines actually drawn.
            for (ChatBubblesTracker.Bubble bubble : history) {
                long age = now - bubble.spawnedAtMs;
                if (age < 0L || age > lifespanMs) continue;
                totalLines += bubble.wrappedLines.size();
                for (String line : bubble.wrappedLines) {
                    float width = font.width(line);
                    if (width > maxLineWidth) {
                        maxLineWidth = width;
                    }
                }
            }
            if (totalLines == 0) continue;

            float bubbleAlpha = computeFadeAlpha(history, now, lifespanMs);
            // computeFadeAlpha uses only the newest bubble, so older bubbles in the stack fade
            // together with it.
            if (bubbleAlpha <= 0.02f) continue;

            ChatBubblesTracker.Bubble latest = history.peekLast();
            // Without a newest bubble, a pooled age is substituted.
            long latestAge = latest != null ? now - latest.spawnedAtMs : pooledLong(3889, 7236432573909117855L);
            float bobOffset = 0f;
            if (latestAge >= 0L && latestAge < pooledLong(9007, 3165479119904900994L)) {
                // Cubic ease-out over 220 ms. Example: age 110 gives t = 0.5, inv = 0.5, eased =
                // 0.875, so bobOffset = 1.25 and shrinks to 0 as age grows.
                float t = latestAge / 220f;
                float inv = 1f - t;
                float eased = 1f - inv * inv * inv;

                bobOffset = (1f - eased) * 10f;
            }

            float headOffset = player.getBbHeight() + 0.5f + GAP_ABOVE_NAMETAG;
            stack.pushPose();
            stack.translate(dx, dy + headOffset, dz);
            RenderUtil.rotate(stack, Axis.YP.rotationDegrees(-camera.yRot()));
            // Yaw and then pitch turn the bubble plane to face the camera.
            RenderUtil.rotate(stack, Axis.XP.rotationDegrees(camera.xRot()));

            float k = TEXT_SCALE_BASE * textScale;
            // Negating x and y makes positive local y point down and keeps text reading left to
            // right for the viewer. The bob translate comes after the scale, so the offset is in
            // bubble units and pushes the bubble down before it rises into place.
            stack.scale(-k, -k, k);
            if (bobOffset > 0f) {
                stack.translate(0f, bobOffset, 0f);
            }

            float iconAreaWidth = ICON_SIZE + ICON_GAP;
            float textAreaWidth = maxLineWidth;
            float bubbleWidth = PADDING_X + iconAreaWidth + textAreaWidth + PADDING_X;
            // Gaps sit only between lines: two lines give 3 + 20 + 1.5 + 3 = 27.5.
            float bubbleHeight = PADDING_Y + totalLines * LINE_HEIGHT + (totalLines - 1) * LINE_GAP + PADDING_Y;

            float u0 = -bubbleWidth / 2f;
            float u1 = bubbleWidth / 2f;
            // The box spans local y from -height to 0, so after the flipped scale it grows upward
            // from the anchor.
            float v0 = -bubbleHeight;
            float v1 = 0f;
            int light = pooledInt(17563, 4742641728412877058L);

            // Players for whom isDiscrete is false get the see-through render type and the ON_TOP
            // phase; the others are drawn AFTER_TERRAIN.
            LeafWorldDraw.Phase phase = seeThrough
                    ? LeafWorldDraw.Phase.ON_TOP
                    : LeafWorldDraw.Phase.AFTER_TERRAIN;


            if (bgTex != null) {
                // Combines opacity and fade into a byte-range alpha, e.g. 0.5 * 1.0 * 255 rounds
                // to 128; nothing is queued at zero.
                int bgAlpha = Math.round(bgOpacity * bubbleAlpha * 255f) & pooledInt(12573, 4291124181095183496L);
                if (bgAlpha > 0) {
                    // The trailing 0, 1 and 2 passed to the background, icon and text draws order
                    // those layers within a bubble.
                    draw.geometry(stack, textLayer(bgTex, seeThrough), phase, 0, (pose, b) ->
                            drawNineSlice(b, pose.pose(), u0, v0, u1, v1,
                                    0, 0, 0, bgAlpha, light)
                    );
                }
            }


            // Extracts a component of fullColor by a pooled shift, scales it by bubbleAlpha, masks
            // it, then shifts it back over the masked remainder of fullColor.
            int textAlpha = Math.round((fullColor >>> pooledInt(24744, 8800580271902303544L)) * bubbleAlpha)
                    & pooledInt(2829, 264977380668722846L);
            int textColor = (textAlpha << pooledInt(8093, 7388732029065026060L))
                    | (fullColor & pooledInt(22120, 2261626785129206782L));


            float textStartX = u0 + PADDING_X + iconAreaWidth;
            float textCursorY = v0 + PADDING_Y;


            float iconX0 = u0 + PADDING_X;
            float iconY0 = v0 + PADDING_Y + 1f;
            // The icon takes its channels from fullColor and the faded textAlpha, so it tints and
            // fades with the text.
            int iconRed = fullColor >>> pooledInt(13066, 9072152689565333144L) & pooledInt(2829, 264977380668722846L);
            int iconGrn = fullColor >>> pooledInt(15608, 2630101111917017440L) & pooledInt(2829, 264977380668722846L);
            int iconBlu = fullColor & pooledInt(22120, 2261626785129206782L) & pooledInt(2829, 264977380668722846L);
            draw.geometry(stack, textLayer(ICON_TEX_ID, seeThrough), phase, 1, (pose, b) ->
                    quad(b, pose.pose(), iconX0, iconY0, iconX0 + ICON_SIZE, iconY0 + ICON_SIZE,
                            0f, 0f, 1f, 1f, iconRed, iconGrn, iconBlu, textAlpha, light)
            );

            float lineY = textCursorY;
            // Lines are laid top-down in history order, each advancing the cursor by LINE_HEIGHT +
            // LINE_GAP.
            for (ChatBubblesTracker.Bubble bubble : history) {
                long age = now - bubble.spawnedAtMs;
                if (age < 0L || age > lifespanMs) continue;
                for (String line : bubble.wrappedLines) {
                    draw.worldText(stack, font, line, textStartX, lineY, textColor, false,
                            seeThrough, light, phase, 2);
                    lineY += LINE_HEIGHT + LINE_GAP;
                }
            }

            // Every pushPose above is matched here before the next player, so translations never
            // accumulate.
            stack.popPose();
        }

        // Called once after all players are queued.
        draw.end();
    }

    /**
     * The flag passed to the delta tracker selects its partial-tick mode; the result interpolates
     * player positions between ticks.
     */
    static float currentTickDelta(Minecraft client) {
        return client.getDeltaTracker().getGameTimeDeltaPartialTick(true);
    }

    private static RenderType textLayer(Identifier texture, boolean seeThrough) {
        // The see-through variant is the render type used when a bubble should show through
        // terrain.
        return seeThrough ? RenderTypes.textSeeThrough(texture) : RenderTypes.text(texture);
    }

    private static void drawNineSlice(VertexConsumer b, Matrix4f pose,
                                      float u0, float v0, float u1, float v1,
                                      int r, int g, int bl, int a, int light) {
        // Corners are capped at half the width and half the height so opposite corners never
        // overlap, e.g. a bubble 6 units tall gets 3-unit corners.
        float corner = Math.min(CORNER_WORLD, Math.min((u1 - u0) * 0.5f, (v1 - v0) * 0.5f));
        float iu0 = u0 + corner;
        float iu1 = u1 - corner;
        float iv0 = v0 + corner;
        float iv1 = v1 - corner;


        float tu0 = 0f;
        float tu1 = TEX_CORNER_UV;
        float tu2 = 1f - TEX_CORNER_UV;
        float tu3 = 1f;
        float tv0 = 0f;
        float tv1 = TEX_CORNER_UV;
        float tv2 = 1f - TEX_CORNER_UV;
        float tv3 = 1f;

        // Nine quads in a 3x3 grid, top row first. Corners keep their texture size while edges and
        // centre stretch, so the rounded corners don't distort as the bubble grows.
        quad(b, pose, u0, v0, iu0, iv0, tu0, tv0, tu1, tv1, r, g, bl, a, light);
        quad(b, pose, iu0, v0, iu1, iv0, tu1, tv0, tu2, tv1, r, g, bl, a, light);
        quad(b, pose, iu1, v0, u1, iv0, tu2, tv0, tu3, tv1, r, g, bl, a, light);
        quad(b, pose, u0, iv0, iu0, iv1, tu0, tv1, tu1, tv2, r, g, bl, a, light);
        quad(b, pose, iu0, iv0, iu1, iv1, tu1, tv1, tu2, tv2, r, g, bl, a, light);
        quad(b, pose, iu1, iv0, u1, iv1, tu2, tv1, tu3, tv2, r, g, bl, a, light);
        quad(b, pose, u0, iv1, iu0, v1, tu0, tv2, tu1, tv3, r, g, bl, a, light);
        quad(b, pose, iu0, iv1, iu1, v1, tu1, tv2, tu2, tv3, r, g, bl, a, light);
        quad(b, pose, iu1, iv1, u1, v1, tu2, tv2, tu3, tv3, r, g, bl, a, light);
    }

    private static void quad(VertexConsumer b, Matrix4f pose,
                             float u0, float v0, float u1, float v1,
                             float tu0, float tv0, float tu1, float tv1,
                             int r, int g, int bl, int a, int light) {
        // Emits the four corners in order around the rectangle, which the quad-based render types
        // expect.
        emit(b, pose, u0, v0, tu0, tv0, r, g, bl, a, light);
        emit(b, pose, u0, v1, tu0, tv1, r, g, bl, a, light);
        emit(b, pose, u1, v1, tu1, tv1, r, g, bl, a, light);
        emit(b, pose, u1, v0, tu1, tv0, r, g, bl, a, light);
    }

    private static void emit(VertexConsumer b, Matrix4f pose,
                             float u, float v, float tu, float tv,
                             int r, int g, int bl, int a, int light) {
        // All vertices lie at z = 0 with a fixed normal facing +z and no overlay.
        b.addVertex(pose, u, v, 0f)
                .setColor(r, g, bl, a)
                .setUv(tu, tv)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(0f, 0f, 1f);
    }

    /**
     * Returns 1 for the first 80% of the newest bubble's lifespan, then falls linearly to 0.
     * Example: lifespan 5000 and age 4500 give ratio 0.9 and alpha 1 - 0.1 / 0.2 = 0.5. A future
     * spawn time counts as age 0.
     */
    private static float computeFadeAlpha(Deque<ChatBubblesTracker.Bubble> history,
                                          long nowMs, long lifespanMs) {
        ChatBubblesTracker.Bubble latest = history.peekLast();
        if (latest == null) return 0f;
        long age = nowMs - latest.spawnedAtMs;
        if (age < 0L) age = 0L;
        if (age > lifespanMs) return 0f;
        float ratio = (float) age / lifespanMs;
        if (ratio < 0.8f) return 1f;
        return Math.max(0f, 1f - (ratio - 0.8f) / 0.2f);
    }

    /**
     * Per-position key for the string decoder; the pattern repeats every 7 characters.
     */
    private static int stringKey(int index) {
        switch (index % 7) {
            case 0:
                return 53;
            case 1:
                return 82;
            case 2:
                return 101;
            case 3:
                return 8;
            case 4:
                return 125;
            case 5:
                return 40;
            default:
                return 45;
        }
    }

    // Reads big-endian 8-byte chunks of the encoded data into target, starting at index.
    private static int readLongs(String data, long key, long[] target, int index)
            throws UnsupportedEncodingException {
        int length = data.length();
        int position = 0;
        do {
            byte[] bytes = data.substring(position, position + 8).getBytes("");
            position += 8;
            target[index++] = ((bytes[0] & 0xFFL) << 56 | (bytes[1] & 0xFFL) << 48
                    | (bytes[2] & 0xFFL) << 40 | (bytes[3] & 0xFFL) << 32
                    | (bytes[4] & 0xFFL) << 24 | (bytes[5] & 0xFFL) << 16
                    | (bytes[6] & 0xFFL) << 8 | bytes[7] & 0xFFL) ^ key;
        } while (position < length);
        // Returns the index after the last written slot so callers can chain reads into one array.
        return index;
    }

    private static int pooledInt(int id, long key) {
        // The id and the low 15 bits of the key select the slot; the same key then XORs the stored
        // value. The result is cached, so later calls return the stored Integer.
        int index = id ^ (int) (key & 0x7FFFL) ^ 0x4591;
        if (INT_CACHE[index] == null) {
            INT_CACHE[index] = (int) (INT_POOL[index] ^ key);
        }
        return INT_CACHE[index];
    }

    private static long pooledLong(int id, long key) {
        // Same scheme as pooledInt with a different mask constant, caching into LONG_CACHE.
        int index = (id ^ (int) key ^ 0x24AC) & 0x7FFF;
        if (LONG_CACHE[index] == null) {
            LONG_CACHE[index] = LONG_POOL[index] ^ key;
        }
        return LONG_CACHE[index];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
