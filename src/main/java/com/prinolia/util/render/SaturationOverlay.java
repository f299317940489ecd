/*
 * Draws a saturation overlay on the HUD's food row: a strip beneath it, scaled from the module's
 * exhaustion value, and icons for the current saturation, plus blinking icons for the food and
 * saturation the held food would add. Each render method resolves the module through active(),
 * checks that the food row is visible, then calls refresh, which writes the player's live food
 * data into the FoodSaturationState that the drawing code then reads back. Sizes, offsets, colors
 * and both sprite identifiers come from tables built once in the static initializer and read
 * through lookupDecoded. Most guards only take effect while LeafWorldDraw.flags() is non-null.
 */
package com.prinolia.util.render;

import com.prinolia.mixin.FoodDataAccessor;
import com.prinolia.combat.OverlayMath;
import com.prinolia.combat.FoodSaturationState;
import com.prinolia.PrinoLia;

import java.io.UnsupportedEncodingException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.food.FoodProperties;

public final class SaturationOverlay {

    /**
     * sprite() picks FOOD_FULL for an icon level of 2 or more and FOOD_HALF otherwise.
     */
    private static final Identifier FOOD_FULL;
    private static final Identifier FOOD_HALF;

    private static final int ICON;
    private static final int ICON_STEP;

    private static final int ROW_WIDTH;
    private static final int UNDERLAY_ARGB;

    /**
     * Holds 18 longs filled by readBlob; lookupDecoded XORs an entry with a caller-supplied long
     * to get the constant.
     */
    private static final long[] encodedKeys;

    /**
     * Filled lazily, one slot per encodedKeys index; a null slot means that constant has not been
     * computed yet.
     */
    private static final Integer[] decodedCache;

    // Decodes the sprite names and the constant table.
    static {
        try {
            final String[] strings = new String[2];
            int count = 0;
            final String packed = "";
            final int packedLength = "".length();
            // The first segment is 13 chars long ('\r' is char 13), and each later length is read
            // from the char that follows the previous segment.
            int segmentLength = '\r';
            // Starting at -1 lets the increment at the top of the loop land on 0 for the first
            // segment and step past the length char on later rounds.
            int pos = -1;
            while (true) {
                pos++;
                strings[count++] = decodeString(packed.substring(pos, pos + segmentLength));
                pos += segmentLength;
                if (pos >= packedLength) {
                    break;
                }
                segmentLength = packed.charAt(pos);
            }

            final long key = 1230714297620156706L;
            final long[] table = new long[18];
            // readBlob returns the index after its last write, so the second call continues
            // filling the table where the first stopped.
            final int next = readBlob("", table, 0, key);
            readBlob("", table, next, key);

            // Both tables must be assigned before the lookupDecoded calls below, which read them.
            encodedKeys = table;
            decodedCache = new Integer[18];
            ICON_STEP = lookupDecoded(4170, 3788004434843672201L);
            ICON = lookupDecoded(26281, 3644786988549335136L);
            ROW_WIDTH = lookupDecoded(15631, 7454485966975939535L);
            UNDERLAY_ARGB = lookupDecoded(15435, 6661152088596722321L);
            FOOD_FULL = Identifier.withDefaultNamespace(strings[1]);
            FOOD_HALF = Identifier.withDefaultNamespace(strings[0]);
        } catch (Throwable t) {
            // Rethrows the original Throwable unchecked; the JVM then reports a static-initializer
            // failure instead of a wrapped checked exception.
            throw rethrow(t);
        }
    }

    private SaturationOverlay() {
    }

    /** The saturation module, or {@code null} when it is missing or disabled. */
    public static FoodSaturationState active() {
        // most guards in this class only run while the shared flags are present
        final int[] flags = LeafWorldDraw.flags();
        // With flags present, a missing mod manager or a disabled module yields null; without
        // flags the module is returned whether enabled or not.
        if (flags != null && PrinoLia.modManager == null) {
            return null;
        }
        final FoodSaturationState state =
                PrinoLia.modManager.getModule(FoodSaturationState.class);
        if (flags == null) {
            return state;
        }
        return (state == null || !state.isEnabled()) ? null : state;
    }

    /** Pushes the player's live food / saturation / pending-drain state and the held food's values. */
    public static void refresh(FoodSaturationState state, Minecraft mc) {
        final int[] flags = LeafWorldDraw.flags();
        final Player player = mc.player;
        if (flags != null && player == null) {
            return;
        }
        final FoodData food = player.getFoodData();
        // Main-hand food is preferred, and the offhand is checked only when the main hand holds
        // none.
        FoodProperties eating =
                player.getMainHandItem().get(DataComponents.FOOD);
        if (flags != null && eating == null) {
            eating = player.getOffhandItem().get(DataComponents.FOOD);
        }
        // Without held food the nutrition is sent as -1 and the saturation as 0; renderOverlay
        // treats a nutrition below 0 as nothing to preview.
        state.update(
                food.getFoodLevel(),
                food.getSaturationLevel(),
                exhaustion(mc, player),
                flags != null && eating == null ? -1 : eating.nutrition(),
                flags != null && eating == null ? 0F : eating.saturation());
    }

    /**
     * Reads exhaustion from the singleplayer server's copy of the player through the
     * FoodDataAccessor mixin, returning -1 when there is no integrated server (as on a remote
     * connection), when the player is not in its list, or when a RuntimeException is thrown.
     */
    private static float exhaustion(Minecraft mc, Player player) {
        final int[] flags = LeafWorldDraw.flags();
        final IntegratedServer server = mc.getSingleplayerServer();
        if (flags != null && server == null) {
            return -1F;
        }
        try {
            final ServerPlayer sp =
                    server.getPlayerList().getPlayer(player.getUUID());
            if (flags != null && sp == null) {
                return -1F;
            }
            return ((FoodDataAccessor) sp.getFoodData()).leaf$exhaustion();
        } catch (RuntimeException ex) {
            return -1F;
        }
    }

    /**
     * {@code true} when the native food row is drawn: a player
     * exists and does not ride a living mount.
     */
    private static boolean foodRowShown(Minecraft mc) {
        final int[] flags = LeafWorldDraw.flags();
        final Entity player = mc.player;
        if (flags == null) {
            return player instanceof LivingEntity;
        }
        if (player == null) {
            return false;
        }
        // Returns true when the player has no vehicle or rides one that is not a LivingEntity.
        return !(mc.player.getVehicle() instanceof LivingEntity);
    }

    /** The alpha for blinking icons, pulsing with the current time. */
    private static int blink() {
        // Scales OverlayMath.pulse for the current time by 255, rounds it, and shifts it left by a
        // table value; callers OR the result into the color passed to sprite.
        return Math.round(
                OverlayMath.pulse(System.currentTimeMillis())
                * 255F) << lookupDecoded(1277, 8562901507725036092L);
    }

    /**
     * Fills a strip ending at the food row's right edge, its width
     * scaled from the module's exhaustion value.
     */
    public static void renderUnderlay(GuiGraphicsExtractor g) {
        final int[] flags = LeafWorldDraw.flags();
        final FoodSaturationState state = active();
        if ((flags != null && state == null)
                || !state.showsUnderlay()) {
            return;
        }

        final Minecraft mc = Minecraft.getInstance();
        // cap first holds only whether the row is shown (1 or 0), then is reused as the strip
        // width.
        int cap = foodRowShown(mc) ? 1 : 0;
        if (flags != null) {
            if (cap == 0) {
                return;
            }
            refresh(state, mc);
            // If scaledWidth gives 0 or less for this exhaustion, the check below returns before
            // anything is drawn.
            cap = OverlayMath.scaledWidth(state.exhaustion(), lookupDecoded(6898, 4409034000589329471L));
        }

        int right = cap;
        if (flags != null) {
            if (cap <= 0) {
                return;
            }
            right = mc.getWindow().getGuiScaledWidth() / 2 + lookupDecoded(24387, 4750549293270389132L);
        }
        final int y = mc.getWindow().getGuiScaledHeight() - lookupDecoded(31980, 1673054482756956713L);
        // The strip covers the cap pixels to the left of right, from y down by one table height,
        // in the table's fill color.
        g.fill(
                right - cap,
                y,
                right,
                y + lookupDecoded(19763, 1395143417514935281L),
                lookupDecoded(29121, 5852454149142150925L));
    }

    /**
     * Draws the saturation icons over the food row and, while the
     * held food is previewed, the blinking food and saturation it
     * would add.
     */
    public static void renderOverlay(GuiGraphicsExtractor g) {
        final int[] flags = LeafWorldDraw.flags();
        final FoodSaturationState state = active();
        if (flags != null && state == null) {
            return;
        }
        // The method only goes on when the saturation icons or the food preview is enabled.
        if (!state.showsSaturation()
                && (flags == null || !state.showsFoodPreview())) {
            return;
        }

        final Minecraft mc = Minecraft.getInstance();
        // As in renderUnderlay, right is only a visibility flag until it is replaced by half the
        // scaled width plus a table offset.
        int right = foodRowShown(mc) ? 1 : 0;
        if (flags != null) {
            if (right == 0) {
                return;
            }
            refresh(state, mc);
            right = mc.getWindow().getGuiScaledWidth() / 2 + lookupDecoded(14873, 2559173554036978899L);
        }
        final int y = mc.getWindow().getGuiScaledHeight() - lookupDecoded(9582, 1896146899596520361L);

        final int max = state.foodLevel();
        final float sat = state.saturationLevel();
        // A preview needs the preview option and, with flags present, held food whose nutrition
        // refresh stored as 0 or more.
        final boolean bite = state.showsFoodPreview()
                && (flags == null || state.heldNutrition() >= 0);
        // shown is the food level the row would reach after eating; without a preview it stays at
        // the current level.
        final int shown = flags != null && bite
                ? OverlayMath.projectedFood(
                        max,
                        state.heldNutrition())
                : max;
        final float displayedSat;
        if (flags == null) {
            displayedSat = OverlayMath.projectedSaturation(
                    bite ? 1 : 0,
                    sat,
                    state.heldNutrition(),
                    state.heldSaturation());
        } else {
            displayedSat = bite
                    ? OverlayMath.projectedSaturation(
                            max,
                            sat,
                            state.heldNutrition(),
                            state.heldSaturation())
                    : sat;
        }

        final int blink = blink();
        // The module color is masked with a table value, then combined with either a fixed table
        // value or the blink alpha.
        final int base = state.color()
                & lookupDecoded(9750, 3448283667948579037L);
        for (int i = 0; i < lookupDecoded(2315, 7990695155710527429L); i++) {
            // Icon 0 sits at the right edge and each later icon moves one table step further left,
            // matching the food row's right-to-left filling.
            final int px = right - i * lookupDecoded(9674, 664005710225976066L)
                    - lookupDecoded(19763, 1395143417514935281L);
            if (flags == null) {
                break;
            }

            // A preview food icon is drawn only where the projected level beats the current one at
            // that slot, so unchanged icons are not drawn over.
            if (bite) {
                final int emphasizedLevel = OverlayMath.iconLevel(
                        shown,
                        i);
                if (emphasizedLevel > OverlayMath.iconLevel(
                        max,
                        i)) {
                    sprite(g, emphasizedLevel, px, y, blink | lookupDecoded(11479, 2435374783147090451L));
                }
            }

            if (!state.showsSaturation()) {
                continue;
            }

            final int payload = OverlayMath.iconLevel(
                    sat,
                    i);
            // A slot with saturation level 0 gets no saturation icon.
            if (payload > 0) {
                sprite(g, payload, px, y, lookupDecoded(8669, 2553197924461227803L) | base);
            }
            if (!bite) {
                continue;
            }

            final int meal = OverlayMath.iconLevel(
                    displayedSat,
                    i);
            // The projected saturation icon blinks only where it is higher than the current
            // saturation at that slot; otherwise the steady icon already drawn stands.
            if (meal <= payload) {
                continue;
            }

            sprite(g, meal, px, y, blink | base);
        }
    }

    private static void sprite(
            GuiGraphicsExtractor g,
            int level, int x, int y, int argb) {
        // Levels 0 and 1 use the half sprite; callers skip level 0 before reaching here.
        final Identifier id = level >= 2 ? FOOD_FULL : FOOD_HALF;
        g.blitSprite(
                RenderPipelines.GUI_TEXTURED, id,
                x, y,
                lookupDecoded(12145, 7674156624181698986L), lookupDecoded(19763, 1395143417514935281L), argb);
    }

    private static int lookupDecoded(int value, long name) {
        // The index is value XOR the low 15 bits of name XOR 3787 and must fall within the 18
        // table slots; calls that repeat the same pair, as the icon height does, reuse one cached
        // slot.
        int index = (value ^ (int) (name & 32767L) ^ 3787);
        if (decodedCache[index] == null) {
            // Only the low 32 bits of the XOR are kept by the int cast.
            decodedCache[index] = (int) (encodedKeys[index] ^ name);
        }
        return decodedCache[index];
    }

    /** Stores the 8-byte big-endian words of {@code blob}, XOR-ed with {@code key}, from {@code index} on. */
    private static int readBlob(String blob, long[] table, int index, long key) throws UnsupportedEncodingException {
        // Each 8-char chunk of blob becomes one table entry, and the do-while writes at least one
        // entry per call.
        final int length = blob.length();
        int pos = 0;
        do {
            final byte[] bytes = blob.substring(pos, pos + 8).getBytes("");
            pos += 8;
            table[index++] = ((bytes[0] & 0xFFL) << 56 | (bytes[1] & 0xFFL) << 48 | (bytes[2] & 0xFFL) << 40
                    | (bytes[3] & 0xFFL) << 32 | (bytes[4] & 0xFFL) << 24 | (bytes[5] & 0xFFL) << 16
                    | (bytes[6] & 0xFFL) << 8 | bytes[7] & 0xFFL) ^ key;
        } while (pos < length);
        return index;
    }

    /**
     * The unchecked cast to T is erased at runtime, so a checked Throwable leaves without being
     * declared or wrapped.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decodeString(String segment) {
        char[] arr = segment.toCharArray();
        int i = 0;
        do {
            int shift;
            // The XOR key for each char depends on its position modulo 7, so the same seven keys
            // repeat along the segment.
            switch (i % 7) {
                case 0:
                    shift = 40;
                    break;
                case 1:
                    shift = 53;
                    break;
                case 2:
                    shift = 30;
                    break;
                case 3:
                    shift = 64;
                    break;
                case 4:
                    shift = 84;
                    break;
                case 5:
                    shift = 92;
                    break;
                default:
                    shift = 50;
                    break;
            }
            arr[i] = (char) (arr[i] ^ (55 ^ shift));
            i++;
        } while (i < arr.length);
        // Interning makes equal decoded strings share one instance.
        return new String(arr).intern();
    }

}
