/*
 * Prefixes incoming chat components with a colored local-time stamp and plays a UI note-block
 * sound when a message seems to mention the player, both controlled by the TimestampSettings
 * module. prependTimestamp runs the mention check first and then builds the stamp through
 * formatTimestamp, which reuses a cached time zone offset until it is stale. playPingSound limits
 * how often the sound plays using lastPingMs and PING_GAP_MS. Tuning values come from
 * resolveValue, which reads a small cache filled from a table built in the static initializer.
 */
package com.prinolia.util;

import java.util.TimeZone;

import com.prinolia.PrinoLia;
import com.prinolia.combat.Guard2;
import com.prinolia.combat.TimestampSettings;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.sounds.SoundEvents;

public final class ChatTimestamp {
   private static long tzOffsetMs;
   /**
    * Time of the last offset lookup; if this is later than now, the offset is refreshed, so a
    * clock moved backwards is handled.
    */
   private static long tzCheckedMs;
   private ChatTimestamp() {
   }

   /**
    * Returns the input unchanged when there are no clients, the component is null, or the module
    * is missing or disabled. The mention check still runs when showing timestamps is turned off.
    */
   public static Component prependTimestamp(Component component) {
      PrinoLia[] clients = Bootstrap.getClients();
      if (clients == null || component == null) {
         return component;
      } else {
         TimestampSettings settings = PrinoLia.modManager != null ? PrinoLia.modManager.getModule(TimestampSettings.class) : null;
         if (settings != null && settings.isEnabled()) {
            if (settings.isPingOnMention()) {
               notifyIfMentioned(component, settings.detectCustomNames());
            }

            if (settings.isShowTimestamp()) {
               // The stamp is added as its own styled literal in front of the message, so the
               // original component keeps its own styling.
               return Component.empty().append(Component.literal(formatTimestamp(settings, System.currentTimeMillis())).withStyle(Style.EMPTY.withColor(TextColor.fromRgb(settings.getColor())))).append(component);
            }
         }

         return component;
      }
   }

   /**
    * Caching the offset avoids a TimeZone lookup for every message, so a daylight-saving change
    * only takes effect at the next refresh.
    */
   public static String formatTimestamp(TimestampSettings settings, long now) {
      Bootstrap.getClients();
      long elapsed = now - tzCheckedMs;
      // Refresh the cached time zone offset once it is stale or the clock went backwards
      if (elapsed > resolveValue(5554, 455466993417959826L) || now < tzCheckedMs) {
         tzOffsetMs = TimeZone.getDefault().getOffset(now);
         tzCheckedMs = now;
      }

      return TimeFormatter.format(now + tzOffsetMs, settings.getFormatStyle(), settings.isShowSeconds(), settings.isBracketed());
   }

   private static void notifyIfMentioned(Component component, boolean detectCustomNames) {
      Bootstrap.getClients();
      Minecraft minecraft = Minecraft.getInstance();
      if (minecraft == null || minecraft.getUser() == null) {
         return;
      }

      User user = minecraft.getUser();
      String name = user.getName();
      String message = component.getString();
      // Messages for which Guard2.wasSentRecently is true never trigger a ping.
      if (Guard2.wasSentRecently(message, System.currentTimeMillis())) {
         return;
      }

      if (TimeFormatter.mentionsName(message, name, detectCustomNames)) {
         playPingSound();
      }

   }

   public static void playPingSound() {
      Bootstrap.getClients();
      Minecraft minecraft = Minecraft.getInstance();
      if (minecraft != null) {
         long now = System.currentTimeMillis();
         // Skip the sound if the last ping was too recent
         if (now >= lastPingMs && now - lastPingMs < PING_GAP_MS) {
            return;
         }

         // If now is earlier than lastPingMs, the gap check above lets the sound through, so a
         // clock moved backwards cannot block pings.
         lastPingMs = now;
         minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.NOTE_BLOCK_PLING, 1.0F));
      }
   }

   private static final long[] encodedValues;
   private static final Long[] valueCache;
   private static long lastPingMs;

   /**
    * Builds a 15-bit slot from the index and key, XORs the stored entry with the key on first use,
    * and caches the boxed result for later calls.
    */
   private static long resolveValue(int index, long key) {
      int slot = (index ^ (int)key ^ 0x2c21) & 0x7fff;
      if (valueCache[slot] == null) {
         valueCache[slot] = encodedValues[slot] ^ key;
      }

      return valueCache[slot];
   }

   static {
      try {
         long key = 4953102018418490768L;
         long[] decoded = new long[4];
         int count = 0;
         String data = "";
         int length = "".length();
         int pos = 0;
         boolean secondPart = false;

         // Decode 8-byte big-endian chunks from both data parts
         while (true) {
            int start = pos;
            pos += 8;
            byte[] bytes = data.substring(start, pos).getBytes("");
            long chunk = (bytes[0] & 255L) << 56 | (bytes[1] & 255L) << 48 | (bytes[2] & 255L) << 40 | (bytes[3] & 255L) << 32 | (bytes[4] & 255L) << 24 | (bytes[5] & 255L) << 16 | (bytes[6] & 255L) << 8 | bytes[7] & 255L;
            decoded[count++] = chunk ^ key;
            if (pos >= length) {
               if (secondPart) {
                  break;
               }

               data = "";
               length = "".length();
               pos = 0;
               secondPart = true;
            }
         }

         encodedValues = decoded;
         valueCache = new Long[4];
         // PING_GAP_MS and the initial tzCheckedMs are set only after encodedValues and valueCache
         // exist, because resolveValue reads both; any failure becomes
         // ExceptionInInitializerError.
         PING_GAP_MS = resolveValue(32076, 1693436960180490607L);
         tzOffsetMs = 0L;
         tzCheckedMs = resolveValue(22634, 326824452973884488L);
      } catch (Exception e) {
         throw new ExceptionInInitializerError(e);
      }
   }

   private static final long PING_GAP_MS;
}
