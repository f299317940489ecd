package com.prinolia.util;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

/**
 * Klasa narzedziowa odpowiedzialna za odtwarzanie feedbacku dzwiekowego w GUI.
 *
 * <p>Modul nie przechowuje referencji do konkretnego {@link net.minecraft.client.Minecraft Minecraft}; przy kazdym
 * odtworzeniu pobiera aktualny {@code SoundManager}.</p>
 */
public final class UiSounds {
    private static final SoundEvent MENU_OPEN;
    private static final SoundEvent MENU_CLOSE;
    private static final SoundEvent CLICK_CARD;

    static {
        String[] strings = new String[5];
        int count = unpack("", 13, strings, 0);
        unpack("", 37, strings, count);
        MENU_OPEN = SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath(strings[0], strings[4]));
        MENU_CLOSE = SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath(strings[2], strings[1]));
        CLICK_CARD = SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath(strings[2], strings[3]));
    }

    private UiSounds() {}

    /**
     * Rozpakowuje zaszyfrowane ciagi znakow. Kazdy kolejny wpis poprzedzony jest znakiem
     * z jego dlugoscia, pierwszy wpis ma dlugosc 10.
     */
    private static int unpack(String packed, int key, String[] out, int index) {
        int length = packed.length();
        int chunkLength = 10;
        int pos = -1;
        while (true) {
            pos++;
            out[index++] = decrypt(packed.substring(pos, pos + chunkLength), key);
            if ((pos += chunkLength) >= length) {
                return index;
            }
            chunkLength = packed.charAt(pos);
        }
    }

    /**
     * Odszyfrowuje pojedynczy wpis: kazdy znak jest XOR-owany z kluczem i maska zalezna od pozycji.
     */
    private static String decrypt(String text, int key) {
        char[] chars = text.toCharArray();
        int pos = 0;
        do {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 78;
                    break;
                case 1:
                    mask = 38;
                    break;
                case 2:
                    mask = 37;
                    break;
                case 3:
                    mask = 90;
                    break;
                case 4:
                    mask = 33;
                    break;
                case 5:
                    mask = 24;
                    break;
                default:
                    mask = 48;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            pos++;
        } while (pos < chars.length);
        return new String(chars).intern();
    }

    /**
     * Odtwarza dzwiek otwarcia menu.
     */
    public static void playMenuOpen() {
        playSound(MENU_OPEN);
    }

    /**
     * Odtwarza dzwiek zamkniecia menu.
     */
    public static void playMenuClose() {
        playSound(MENU_CLOSE);
    }

    /**
     * Odtwarza dzwiek klikniecia karty.
     */
    public static void playClickCard() {
        playSound(CLICK_CARD);
    }

    /**
     * Wspolna logika odtwarzania dzwiekow. Sprawdza czy ustawienie jest wlaczone
     * oraz czy klient i {@code SoundManager} sa dostepne; bledy sa ignorowane.
     */
    private static void playSound(net.minecraft.sounds.SoundEvent event) {
        try {
            if (!com.prinolia.ConfigStore.isEnabled()) return;
            net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
            if (mc == null) return;
            net.minecraft.client.sounds.SoundManager sm = mc.getSoundManager();
            if (sm == null) return;
            sm.play(net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(event, 1.0F));
        } catch (Throwable ignored) {
        }
    }
}
