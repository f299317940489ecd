/*
 * Keeps the player from dropping protected items by accident, whether from the held hotbar slot or
 * from a slot in an open container. Both drop checks get the enabled module through activeModule,
 * test the stack with isProtected, and pass a key built from the slot and item id to checkConfirm.
 * checkConfirm asks the shared guard whether this is a confirmed repeat, and shows a warning
 * otherwise. register hooks a client tick handler that tells the guard once the drop key is let
 * go. Message fragments come from a four-entry table that is unpacked once and decoded lazily.
 */
package com.prinolia.util;

import com.prinolia.PrinoLia;
import com.prinolia.ModManager;
import com.prinolia.combat.Module;
import com.prinolia.combat.ModGuard;
import com.prinolia.platform.ClientEvents;
import com.prinolia.ui.kit.LeafToasts;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

// 全局丢弃防护
public final class KeyDropGuard {
    
    /**
     * A single guard instance holds the pending confirmation state for both drop paths.
     */
    private static final ModGuard GUARD;
    private static boolean registered;
    /**
     * Filled by decodeAll during class initialisation, so it must be ready before any decode call
     * reads it.
     */
    private static final String[] encryptedStrings;
    /**
     * Cache of decoded results with four slots, one per entry in encryptedStrings.
     */
    private static final String[] decodedStrings;

    // Second-stage key per string, chosen by the first character of the string
    private static final int[] DECODE_KEYS = {
            254, 132, 125, 228, 6, 122, 216, 63, 40, 142,
            88, 146, 191, 16, 115, 239, 200, 69, 26, 22,
            11, 68, 104, 209, 87, 96, 66, 183, 116, 152,
            165, 251, 118, 233, 34, 0, 193, 61, 170, 10,
            171, 241, 15, 95, 102, 207, 47, 111, 252, 42,
            136, 56, 99, 13, 21, 143, 134, 71, 150, 12,
            168, 98, 38, 130, 112, 215, 182, 151, 30, 157,
            187, 18, 181, 106, 145, 246, 227, 166, 77, 76,
            190, 198, 163, 148, 108, 93, 72, 50, 139, 138,
            58, 178, 62, 91, 179, 229, 244, 33, 248, 195,
            101, 217, 172, 240, 135, 201, 51, 84, 67, 160,
            223, 7, 121, 154, 243, 169, 137, 237, 113, 211,
            54, 105, 75, 35, 43, 162, 140, 213, 184, 44,
            85, 186, 249, 189, 177, 39, 55, 120, 73, 57,
            206, 236, 8, 80, 219, 41, 247, 70, 19, 64,
            226, 23, 192, 176, 224, 78, 185, 49, 24, 48,
            231, 196, 230, 74, 2, 83, 4, 238, 126, 158,
            147, 25, 46, 5, 20, 141, 60, 3, 250, 210,
            90, 59, 97, 119, 245, 100, 86, 202, 123, 89,
            161, 28, 94, 199, 129, 103, 164, 212, 167, 107,
            65, 81, 235, 1, 53, 173, 131, 222, 221, 31,
            37, 17, 197, 218, 205, 180, 79, 128, 155, 45,
            149, 214, 153, 127, 144, 9, 208, 234, 52, 117,
            159, 253, 124, 27, 242, 32, 110, 133, 188, 175,
            174, 92, 109, 36, 220, 194, 255, 14, 114, 232,
            82, 156, 225, 203, 204, 29
    };

    static {
        // Order matters: the packed entries must exist before any decode call can index into them.
        encryptedStrings = decodeAll();
        decodedStrings = new String[4];
        GUARD = new ModGuard();
    }

    private static String[] decodeAll() {
        String[] keys = new String[4];
        int idx = 0;
        // Each call returns the next free index, so the second packed string continues filling
        // after the first.
        idx = decodePacked(keys, idx, "", 46);
        decodePacked(keys, idx, "", 29);
        return keys;
    }

    // Splits a packed string into chunks (each chunk's length is stored before it) and unmasks them
    private static int decodePacked(String[] keys, int idx, String packed, int key) {
        int length = packed.length();
        int chunkLength = 5;
        int pos = -1;
        // Reads the first chunk with a fixed length of 5. After each chunk the char at pos gives
        // the next chunk's length, and pos then steps past that length char.
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask = 100;
                // When j % 7 is 6 no case matches, so the mask keeps its default of 100.
                switch (j % 7) {
                    case 0: mask = 98; break;
                    case 1: mask = 100; break;
                    case 2: mask = 64; break;
                    case 3: mask = 57; break;
                    case 4: mask = 7; break;
                    case 5: mask = 127; break;
                }
                chars[j] ^= (key ^ mask);
            }
            keys[idx++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= length) {
                return idx;
            }
            chunkLength = packed.charAt(pos);
        }
    }

    private KeyDropGuard() {}

    /**
     * Idempotent: a second call returns at once, so the tick handler is never added twice.
     */
    public static void register() {
        if (registered) return;
        registered = true;

        ClientEvents.onEndClientTick(minecraft -> {
            // Acts only while the guard waits for a release. While the drop key stays down nothing
            // changes, so holding the key cannot count as a second press.
            if (!GUARD.isWaitingForRelease()) return;

            if (KeyStateTracker.isMappingDown(minecraft.options.keyDrop)) return;

            GUARD.onKeyReleased();
        });
    }

    /**
     * Returns null when there is no manager, no module, or the module is disabled, so every caller
     * treats null as protection being off.
     */
    private static Module activeModule() {
        ModManager manager = PrinoLia.modManager;
        if (manager == null) return null;

        Module module = PrinoLia.modManager.get(Module.class);
        if (module == null) return null;
        if (module.isEnabled()) return module;
        return null;
    }

    /**
     * Checks run in order and return at the first match: weapons, tools, enchanted, rarity
     * threshold, then the module's own list of item ids. An empty or null stack is never
     * protected.
     */
    static boolean isProtected(Module module, ItemStack stack) {
        if (stack == null || stack.isEmpty()) return false;

        if (module.protectWeapons()) {
            if (stack.is(ItemTags.SWORDS)
                    || stack.is(ItemTags.AXES)
                    || stack.is(Items.BOW)
                    || stack.is(Items.CROSSBOW)
                    || stack.is(Items.TRIDENT)
                    || stack.is(Items.MACE)) {
                return true;
            }
        }

        if (module.protectTools()) {
            if (stack.is(ItemTags.PICKAXES)
                    || stack.is(ItemTags.SHOVELS)
                    || stack.is(ItemTags.HOES)
                    || stack.is(Items.SHEARS)
                    || stack.is(Items.FISHING_ROD)) {
                return true;
            }
        }

        if (module.protectEnchanted() && stack.isEnchanted()) return true;

        // Compares the stack's rarity by its ordinal position against the module's minimum.
        if (ModGuard.rarityAtLeast(stack.getRarity().ordinal(), module.minRarity())) return true;

        return module.isProtectedItem(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
    }

    public static boolean shouldBlockHeldDrop() {
        Module module = activeModule();
        Minecraft minecraft = Minecraft.getInstance();
        if (module == null) return false;

        LocalPlayer player = minecraft.player;
        if (player == null) return false;

        ItemStack mainHandItem = player.getMainHandItem();
        if (!isProtected(module, mainHandItem)) return false;

        // Putting the slot and item id into the key means a press on another slot or item does not
        // count as the confirming repeat.
        int selectedSlot = minecraft.player.getInventory().getSelectedSlot();
        String itemId = String.valueOf(BuiltInRegistries.ITEM.getKey(mainHandItem.getItem()));
        return checkConfirm(minecraft, module, decode(-2251, -1931) + selectedSlot + "" + itemId, mainHandItem);
    }

    public static boolean shouldBlockSlotDrop(Slot slot) {
        Module module = activeModule();
        Minecraft minecraft = Minecraft.getInstance();
        if (module == null) return false;
        // Container protection has its own switch, so the held-item check can stay on while this
        // one is off.
        if (!module.protectInContainers() || slot == null) return false;
        if (minecraft.player == null) return false;

        // In the creative inventory only slots of the player's own inventory are guarded
        if (GuiAccess.getScreen(minecraft) instanceof CreativeModeInventoryScreen) {
            // Slots from other containers in the creative screen are skipped, so only the player's
            // own inventory is guarded there.
            if (!(slot.container instanceof Inventory)) return false;
        }

        ItemStack item = slot.getItem();
        if (!isProtected(module, item)) return false;

        int slotIndex = slot.index;
        String itemId = String.valueOf(BuiltInRegistries.ITEM.getKey(item.getItem()));
        return checkConfirm(minecraft, module, decode(-2249, -2679) + slotIndex + "" + itemId, item);
    }

    // Returns true while the drop should still be blocked; a confirmed repeat within the window lets it through
    private static boolean checkConfirm(Minecraft minecraft, Module module, String key, ItemStack stack) {
        // A repeat with the same key inside the module's window makes tryConfirm succeed, and
        // returning false lets the drop through. Any other press is blocked and may show a
        // warning.
        if (GUARD.tryConfirm(key, System.currentTimeMillis(), module.confirmWindowMs())) return false;

        if (module.showWarning()) {
            String keyName = minecraft.options.keyDrop.getTranslatedKeyMessage().getString();
            String itemName = stack.getHoverName().getString();
            String message = decode(-2250, 4507) + keyName + decode(-2252, 17017) + itemName;

            // With a screen open the message goes to a toast; otherwise it goes to the HUD overlay
            // line.
            if (GuiAccess.getScreen(minecraft) != null) {
                LeafToasts.show(message, LeafToasts.Kind.INFO);
            } else {
                GuiAccess.getHud(minecraft).setOverlayMessage(Component.literal(message), false);
            }
        }
        return true;
    }

    private static String decode(int id, int seed) {
        // Maps the id to a table slot through XOR and a 16-bit mask. For example, -2251 is
        // 0xFFFFF735, and 0xFFFFF735 ^ 0xFFFFF737 gives index 2. The ids -2249, -2250 and -2252
        // give 0, 1 and 3.
        int index = (id ^ 0xfffff737) & 0xffff;
        if (decodedStrings[index] == null) {
            char[] chars = encryptedStrings[index].toCharArray();
            // The low byte of the first char selects the table value that is taken off both seed
            // bytes.
            int key = DECODE_KEYS[chars[0] & 0xff];

            // Subtraction wraps into 0..255. For example, a low seed byte of 117 with table value
            // 200 gives -83, and adding 256 gives 173.
            int evenKey = (seed & 0xff) - key;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((seed & 0xffff) >>> 8) - key;
            if (oddKey < 0) {
                oddKey += 256;
            }

            // Even and odd positions use separate running keys. After each char its key is rotated
            // right by 3 within 8 bits and XORed with the decoded char. For example, key 0x01
            // rotates to 0x20.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            // Stored so that later calls with the same id skip the loop.
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }
}
