package com.prinolia.util;

import com.prinolia.PrinoLia;
import com.prinolia.combat.SpeedModule;
import com.prinolia.combat.ViewModifiers;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Items;

public final class SpeedFovHelper {
	// Identifiers decoded from an XOR-masked, length-prefixed string table
	private static final Identifier SPRINTING;
	private static final Identifier SPEED;
	private static final Identifier SLOWNESS;
	static {
		String[] parts = new String[3];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char[] mask = { 0x28, 0x66, 0x48, 0x20, 0x7d, 0x77, 0x20 };
		// the first chunk has a fixed length, every later chunk is preceded by its length
		char chunkLength = '\u000f';
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			for (int k = 0; k < chars.length; k++) chars[k] = (char)(chars[k] ^ 88 ^ mask[k % 7]);
			parts[count++] = new String(chars).intern();
			if ((pos += chunkLength) >= dataLength) {
				break;
			}
			chunkLength = data.charAt(pos);
		}
		SPRINTING = Identifier.withDefaultNamespace(parts[1]);
		SPEED = Identifier.withDefaultNamespace(parts[2]);
		SLOWNESS = Identifier.withDefaultNamespace(parts[0]);
	}

	private static float target = 1.0f;
	private static boolean fresh;

	private SpeedFovHelper() {
	}

	private static SpeedModule getModule() {
		PrinoLia[] clients = Bootstrap.getClients();
		if (clients != null && PrinoLia.modManager == null) {
			return null;
		}
		return PrinoLia.modManager.get(SpeedModule.class);
	}

	private static double getModifierMultiplier(AttributeInstance attribute, Identifier id) {
		PrinoLia[] clients = Bootstrap.getClients();
		if (clients != null && attribute == null) {
			return 1.0;
		}
		AttributeModifier m = attribute.getModifier(id);
		if (clients != null && m == null) {
			return 1.0;
		}
		return m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL ? 1.0 + m.amount() : 1.0;
	}

	public static float getAdjustedFov(AbstractClientPlayer player, boolean hasScreen, float baseFov, float fallback) {
		PrinoLia[] clients = Bootstrap.getClients();
		SpeedModule module = getModule();
		if (clients == null) {
			return fallback;
		}
		if (module == null || !module.isEnabled() || player == null) {
			fresh = false;
			return fallback;
		}
		if (hasScreen && player.isScoping()) {
			target = fallback;
			fresh = true;
			return fallback;
		}

		AttributeInstance movementSpeed = player.getAttribute(Attributes.MOVEMENT_SPEED);
		float fov = module.computeFov(player.getAbilities().flying,
				player.getAttributeValue(Attributes.MOVEMENT_SPEED),
				player.getAbilities().getWalkingSpeed(),
				getModifierMultiplier(movementSpeed, SPRINTING),
				getModifierMultiplier(movementSpeed, SPEED),
				getModifierMultiplier(movementSpeed, SLOWNESS),
				player.isUsingItem() && player.getUseItem().is(Items.BOW),
				player.getTicksUsingItem(),
				baseFov);
		target = fov;
		fresh = true;
		return fov;
	}

	public static boolean isAdjustmentActive() {
		PrinoLia[] clients = Bootstrap.getClients();
		SpeedModule module = getModule();
		if (clients == null) {
			return module.isEnabled();
		}
		return module != null && module.isEnabled() && !module.isSmoothed();
	}

	public static float getFovScale(float smoothTicks) {
		PrinoLia[] clients = Bootstrap.getClients();
		SpeedModule module = getModule();
		if (clients == null) {
			return Float.NaN;
		}
		if (module == null || !module.isEnabled()) {
			fresh = false;
			return Float.NaN;
		}
		float effectiveTarget = fresh ? target : 1.0f;
		effectiveTarget = ViewModifiers.clampMaxEffect(effectiveTarget);
		fresh = false;
		float baseline = ViewModifiers.fovRatio(module.getBaseFov(), module.getDefaultFov(),
				Minecraft.getInstance().options.fov().get());
		return ViewModifiers.blendModifier(smoothTicks, effectiveTarget * baseline, module.isSmoothed());
	}
}
