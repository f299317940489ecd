package com.prinolia.util;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

//
// ClientTickHandler
//
// Responsibility: once per client tick, update the stopwatch module, poll the
// stopwatch key bindings and the countdown key bindings, send the module's chat
// alerts and play its alert sound.
//

public final class ClientTickHandler {

	private static Object lastConnection;

	/** One SoundEvent per sound id, created lazily on first play. */
	private static final net.minecraft.sounds.SoundEvent[] SOUNDS =
		new net.minecraft.sounds.SoundEvent[com.prinolia.combat.TimeFormatter.SOUND_IDS.length];

	private ClientTickHandler() {}

	public static void onClientTick(Minecraft minecraft) {
		if (com.prinolia.PrinoLia.modManager == null || minecraft == null) return;

		com.prinolia.combat.StopwatchModule stopwatch =
			com.prinolia.PrinoLia.modManager.getModule(com.prinolia.combat.StopwatchModule.class);
		if (stopwatch == null) {
			return;
		}

		long now = System.currentTimeMillis();
		ClientPacketListener netHandler = minecraft.getConnection();

		// Notify the module when the connection changes.
		if (netHandler != lastConnection) {
			lastConnection = netHandler;
			stopwatch.onConnectionChanged(netHandler != null, now);
		}

		boolean running = stopwatch.isActive();

		// Key bindings only count while the module is active, a player exists and
		// no screen is open.
		boolean allowKeys = running && minecraft.player != null && GuiAccess.getScreen(minecraft) == null;

		if (isKeyActive(com.prinolia.PrinoLia.stopwatchToggleKeyBind, allowKeys)) {
			stopwatch.toggleStopwatch(now);
		}
		if (isKeyActive(com.prinolia.PrinoLia.stopwatchResetKeyBind, allowKeys)) {
			stopwatch.resetStopwatch();
		}
		if (isKeyActive(com.prinolia.PrinoLia.stopwatchLapKeyBind, allowKeys)) {
			stopwatch.lapStopwatch(now);
		}

		if (isKeyActive(com.prinolia.PrinoLia.countdown1KeyBind, allowKeys)) {
			stopwatch.startCountdown(0, now);
		}
		if (isKeyActive(com.prinolia.PrinoLia.countdown2KeyBind, allowKeys)) {
			stopwatch.startCountdown(1, now);
		}
		if (isKeyActive(com.prinolia.PrinoLia.countdown3KeyBind, allowKeys)) {
			stopwatch.startCountdown(2, now);
		}
		if (isKeyActive(com.prinolia.PrinoLia.countdownResetKeyBind, allowKeys)) {
			stopwatch.resetCountdowns();
		}

		// Tick the module + route its alert messages.
		int message = stopwatch.update(now, running);
		if (message >= 0) {
			if (stopwatch.isChatAlertEnabled() && minecraft.player != null) {
				try {
					ChatComponent chat = GuiAccess.getChat(minecraft);
					chat.addClientSystemMessage(
						Component.literal(chatPrefix + stopwatch.getAlertMessage(message)));
				} catch (Throwable ignored) {
					// A failed chat message does not stop the sound check.
				}
			}
		}
		if (stopwatch.shouldPlaySound(now)) {
			playSound(minecraft, stopwatch.getSoundIndex(), stopwatch.getSoundVolume());
		}
	}

	private static boolean isKeyActive(KeyMapping binding, boolean allowKeys) {
		return allowKeys && KeyStateTracker.isMappingTapped(binding);
	}

	private static void playSound(Minecraft minecraft, int sound, float volume) {
		if (volume <= 0.0f) return;
		try {
			if (minecraft.getSoundManager() == null) return;

			int soundId = (sound >= 0 && sound < SOUNDS.length) ? sound : 0;

			if (SOUNDS[soundId] == null) {
				SOUNDS[soundId] = net.minecraft.sounds.SoundEvent.createVariableRangeEvent(
					Identifier.withDefaultNamespace(com.prinolia.combat.TimeFormatter.SOUND_IDS[soundId]));
			}
			minecraft.getSoundManager().play(
				SimpleSoundInstance.forUI(SOUNDS[soundId], 1.0f, volume));

		} catch (Throwable ignored) {
			// Ignore sound errors — non-fatal.
		}
	}

	private static final String chatPrefix = "";

}
