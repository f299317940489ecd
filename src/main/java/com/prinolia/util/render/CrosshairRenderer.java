/*
 * Draws a custom crosshair and the vanilla-style attack-strength indicator onto the GUI each
 * frame. A static initializer first unpacks three sprite names and a table of masked integers;
 * every later size, offset, shift and mask comes from that table through decodeInt. render checks
 * that the toggle module is on, no screen is open and the camera is first person, then calls
 * drawAt at the window centre. drawAt picks either drawRuns, which draws config-defined pixel
 * rows, or drawClassic, which draws four arms, and drawAttackIndicator then draws below the
 * centre.
 */
package com.prinolia.util.render;

import com.prinolia.PrinoLia;
import com.prinolia.combat.CrosshairConfig;
import com.prinolia.combat.ToggleModule;
import com.prinolia.util.ClientOptions;
import com.prinolia.util.GuiAccess;

import net.minecraft.client.AttackIndicatorStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.component.AttackRange;

public class CrosshairRenderer {

    private static final Minecraft client;

    private static final Identifier ATTACK_FULL;
    private static final Identifier ATTACK_BACKGROUND;
    private static final Identifier ATTACK_PROGRESS;

    private static final long[] ENCODED_INTS;
    private static final Integer[] DECODED_INTS;

    static {
        try {
            // Unpack the length-prefixed, XOR-masked sprite names.
            String[] strings = new String[3];
            int stringIndex = 0;
            String packedStrings = "";
            int packedStringsLength = ""
                    .length();
            char segmentLength = '#';
            int offset = -1;
            while (true) {
                offset++;
                // Each segment's length comes from the character just before it, which is why
                // offset is pre-incremented to skip that length character before the substring is
                // taken.
                char[] chars = packedStrings.substring(offset, offset + segmentLength).toCharArray();
                int charIndex = 0;
                do {
                    int mask;
                    // The mask cycles with period 7 over character positions, so character 7 uses
                    // the same mask as character 0.
                    switch (charIndex % 7) {
                        case 0:
                            mask = 99;
                            break;
                        case 1:
                            mask = 86;
                            break;
                        case 2:
                            mask = 86;
                            break;
                        case 3:
                            mask = 77;
                            break;
                        case 4:
                            mask = 92;
                            break;
                        case 5:
                            mask = 124;
                            break;
                        default:
                            mask = 77;
                            break;
                    }
                    chars[charIndex] = (char) (chars[charIndex] ^ (11 ^ mask));
                } while (++charIndex < chars.length);
                strings[stringIndex++] = new String(chars).intern();
                // Moving offset past the segment lands it on the next length character; reaching
                // the end of the packed text ends the loop after the third name.
                if ((offset += segmentLength) >= packedStringsLength) {
                    break;
                }
                segmentLength = packedStrings.charAt(offset);
            }

            // Unpack the masked integer constants, 8 bytes each, from two chunks.
            long key = 2890417682448298742L;
            long[] encoded = new long[10];
            int encodedIndex = 0;
            String packedInts = "";
            int packedIntsLength = ""
                    .length();
            int position = 0;
            boolean lastChunk = false;
            while (true) {
                int start = position;
                position += 8;
                // Each 8-character slice becomes one 64-bit value, assembled big-endian (byte 0 is
                // the most significant) and XORed with the shared key.
                byte[] bytes = packedInts.substring(start, position).getBytes("");
                long value = (bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                        | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL;
                encoded[encodedIndex++] = value ^ key;
                // When the first packed string runs out, decoding continues from the second one,
                // so ten values span two chunks before the loop stops.
                if (position >= packedIntsLength) {
                    if (lastChunk) {
                        break;
                    }
                    packedInts = "";
                    packedIntsLength = ""
                            .length();
                    position = 0;
                    lastChunk = true;
                }
            }

            ENCODED_INTS = encoded;
            DECODED_INTS = new Integer[10];
            client = Minecraft.getInstance();
            ATTACK_FULL = Identifier.withDefaultNamespace(strings[0]);
            ATTACK_BACKGROUND = Identifier.withDefaultNamespace(strings[1]);
            ATTACK_PROGRESS = Identifier.withDefaultNamespace(strings[2]);
        } catch (Throwable thrown) {
            // Any failure is rethrown unchecked, so class initialization fails and later uses of
            // this class fail as well.
            throw sneakyThrow(thrown);
        }
    }

    public static void render(GuiGraphicsExtractor guiGraphics) {
        if (ClientOptions.DISABLE_CROSSHAIR) return;

        final ToggleModule   toggleModule = PrinoLia.modManager.getModule(ToggleModule.class);

        // Guards run cheapest first, and the player null check here also covers
        // drawAttackIndicator, which calls player methods without checking.
        if (toggleModule == null  || !toggleModule.isEnabled())   return;
        if (client.player == null || GuiAccess.getScreen(client) != null) return;
        if (client.options != null && !client.options.getCameraType().isFirstPerson()) return;

        CrosshairConfig config = toggleModule.getSettings();
        if (config == null) return;

        int cx = client.getWindow().getGuiScaledWidth()  / 2;
        int cy = client.getWindow().getGuiScaledHeight() / 2;

        drawAt(guiGraphics, cx, cy, config, decodeInt(15382, 7732870458780926008L));

        drawAttackIndicator(guiGraphics,
                client.getWindow().getGuiScaledWidth(),
                client.getWindow().getGuiScaledHeight());
    }

    /**
     * Returns unless the attack indicator option is set to the crosshair position.
     */
    private static void drawAttackIndicator(GuiGraphicsExtractor guiGraphics, int scaledWidth, int scaledHeight) {
        if (client.options == null || client.options.attackIndicator().get() != AttackIndicatorStatus.CROSSHAIR) return;

        LocalPlayer player = client.player;
        float attackStrengthScale = player.getAttackStrengthScale(0.0f);
        boolean useUI = false;
        boolean targetAlive = false;
        // The full "ready" sprite needs a living target under the crosshair, a fully charged
        // attack, an item delay above 5 ticks, and, if the held item has an attack range, a hit
        // location within that range.
        if (client.crosshairPickEntity instanceof LivingEntity targetEntity && attackStrengthScale >= 1.0f) {
            useUI = player.getCurrentItemAttackStrengthDelay() > 5.0f;
            targetAlive = targetEntity.isAlive();
            AttackRange attackRange = player.getActiveItem().get(DataComponents.ATTACK_RANGE);
            useUI &= targetAlive;
            useUI &= (attackRange == null || (client.hitResult != null && attackRange.isInRange(player, client.hitResult.getLocation())));
        }
        int sy = scaledHeight / 2 - decodeInt(2666, 9170534303310313029L) + decodeInt(20756, 5462501153203465527L);
        int sx = scaledWidth / 2 - decodeInt(31415, 3795975277202507413L);
        if (useUI) {
            blitSprite(guiGraphics, ATTACK_FULL, sx, sy, decodeInt(3129, 6514664169047224341L),
                    decodeInt(3129, 6514664169047224341L));
            return;
        }
        // With no ready sprite and full charge, nothing is drawn.
        if (attackStrengthScale >= 1.0f) return;
        // Truncates the charge to a bar width of 0–16 pixels; a scale of 0.5 gives 8.
        int progress =  (int)(attackStrengthScale * 17.0f);
        blitSprite(guiGraphics, ATTACK_BACKGROUND, sx, sy, decodeInt(3129, 6514664169047224341L), 4);
        // Draws only the left progress pixels of the 4-pixel-high progress sprite over the
        // full-width background.
        blitSpritePart(guiGraphics, ATTACK_PROGRESS, decodeInt(3129, 6514664169047224341L), 4,
                0, 0, sx, sy, progress, 4);
    }

    private static void blitSprite(GuiGraphicsExtractor guiGraphics, Identifier identifier, int i, int j, int width, int height) {
        guiGraphics.blitSprite(RenderPipelines.CROSSHAIR, identifier, i, j, width, height);
    }

    private static void blitSpritePart(
            GuiGraphicsExtractor guiGraphics, Identifier identifier, int i, int j, int k, int l, int m, int n, int width, int height) {
        guiGraphics.blitSprite(RenderPipelines.CROSSHAIR, identifier, i, j, k, l, m, n, width, height);
    }

    public static void drawAt(GuiGraphicsExtractor guiGraphics, int cx, int cy, CrosshairConfig config, int alpha) {
        int color = config.colorArgb;
        // The colour is changed only when alpha is below the decoded limit; otherwise the
        // configured colour is used unchanged.
        if (alpha < decodeInt(30641, 6310628625465183130L)) {
            int origAlpha = (color >>> decodeInt(31246, 1983517509679908388L) & decodeInt(15382, 7732870458780926008L));
            int newAlpha = origAlpha * alpha / decodeInt(15382, 7732870458780926008L);
            color = (newAlpha << decodeInt(8171, 1174817921131013059L)) | (color & decodeInt(1942, 1935970655585729467L));
        }

        if (config.isStyleFlagSet()) {
            // Run data is drawn relative to a corner offset up and left of the centre, so run
            // coordinates are non-negative.
            drawRuns(guiGraphics, cx - decodeInt(18001, 2592670428724771448L), cy - decodeInt(31415, 3795975277202507413L),
                    config.getRuns(), color);
        } else {
            drawClassic(guiGraphics, cx, cy,
                    config.size, config.gap, config.dot, color);
        }
    }

    public static void drawClassic(GuiGraphicsExtractor guiGraphics, int cx, int cy, int size,
            int gap, boolean dot, int color) {

        // With thickness 1, t/2 is 0, so each arm is one pixel thick, centred on the cx or cy
        // line.
        int t = 1;

        // fill's right and bottom edges are exclusive. With cx = 100, gap = 2 and size = 4, the
        // left arm covers x 94–97 and the right arm covers x 103–106, leaving two clear pixels on
        // each side of pixel 100.
        guiGraphics.fill(cx - gap - size, cy - t/2, cx - gap,
                cy + t/2 + 1, color);
        guiGraphics.fill(cx + gap + 1, cy - t/2, cx + gap + size + 1,
                cy + t/2 + 1, color);
        guiGraphics.fill(cx - t/2, cy - gap - size, cx + t/2 + 1,
                cy - gap, color);
        guiGraphics.fill(cx - t/2, cy + gap + 1, cx + t/2 + 1,
                cy + gap + size + 1, color);
        if (dot) {
            // The dot is the single centre pixel, which the arms never cover.
            guiGraphics.fill(cx, cy, cx + 1, cy + 1, color);
        }
    }

    public static void drawRuns(GuiGraphicsExtractor guiGraphics, int originX, int originY,
            int[] runs, int color) {
        // runs is read as triples (row, first column, last column inclusive); a length that is not
        // a multiple of 3 throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < runs.length; i += 3) {
            int y   = originY + runs[i];
            int x1  = originX + runs[i + 1];
            // The +1 turns the inclusive last column into fill's exclusive edge: origin (10, 20)
            // and triple {0, 3, 5} fill pixels 13–15 of row 20.
            int x2  = originX + runs[i + 2] + 1;
            guiGraphics.fill(x1, y, x2, y + 1, color);
        }
    }

    // Looks up a masked integer constant and caches the unmasked value.
    private static int decodeInt(int index, long key) {
        // The slot is the index XORed with the key's low 15 bits and a fixed constant. It must
        // fall in 0–9 to index the ten-entry tables, and the same key also unmasks the stored
        // value.
        int slot = index ^ (int) (key & 0x7fffL) ^ 0x7c2a;
        // Each value is unmasked on first use and cached, so repeated per-frame calls skip the
        // XOR.
        if (DECODED_INTS[slot] == null) {
            DECODED_INTS[slot] = (int) (ENCODED_INTS[slot] ^ key);
        }
        return DECODED_INTS[slot];
    }

    /**
     * Rethrows any Throwable without declaring it. The RuntimeException return type lets callers
     * write throw, although the method never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
