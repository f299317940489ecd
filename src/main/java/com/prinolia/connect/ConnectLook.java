package com.prinolia.connect;

import com.prinolia.connect.core.ConnectLayout;
import com.prinolia.connect.core.ConnectMenu;
import com.prinolia.connect.core.ConnectPanel;
import com.prinolia.connect.core.ConnectPlace;
import com.prinolia.connect.core.ConnectText;
import com.prinolia.util.TextUtil;

import java.io.UnsupportedEncodingException;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

/**
 * The text renderer a Connect screen draws with, plus the accent it draws in.
 */
public final class ConnectLook {
	/** Drawn on the world. */
	public static final ConnectLook WORLD;

	/** Encoded table behind {@link #decodeInt}. */
	private static final long[] ENCODED;
	/** Lazily decoded values of {@link #ENCODED}. */
	private static final Integer[] DECODED;

	static {
		try {
			long key = 4697305064711612822L;
			long[] values = new long[9];
			int count = 0;
			// Every 8-byte chunk of each string is one big-endian long, xored with the key.
			for (String data : new String[] { "", "" }) {
				int offset = 0;
				do {
					byte[] bytes = data.substring(offset, offset + 8).getBytes("");
					offset += 8;
					long value = 0;
					for (int b = 0; b < 8; b++) value = value << 8 | bytes[b] & 0xFFL;
					values[count++] = value ^ key;
				} while (offset < data.length());
			}
			ENCODED = values;
			DECODED = new Integer[9];
			WORLD = new ConnectLook(false, true, false, decodeInt(26843, 8253807083116151394L));
		} catch (UnsupportedEncodingException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/** {@code true} when text is drawn through {@link TextUtil} rather than vanilla's font. */
	public final boolean leafFont;

	public final boolean leafComponents;

	public final boolean menu;

	public final int accent;

	/** Measures through this look's own width and line height. */
	private final ConnectLayout.TextMeasurer measurer = new ConnectLayout.TextMeasurer() {
		@Override
		public int width(ConnectText.Styled s) {
			return ConnectLook.this.width(ConnectComponents.of(ConnectComponents.resolve(s)));
		}

		@Override
		public int lineHeight() {
			return ConnectLook.this.lineHeight();
		}
	};

	private ConnectLook(boolean leafFont, boolean leafComponents, boolean menu, int accent) {
		this.leafFont = leafFont;
		this.leafComponents = leafComponents;
		this.menu = menu;
		this.accent = accent;
	}

	private static ConnectLook menuLook;
	private static ConnectMenu menuSource;

	/**
	 * The menu's look, rebuilt only when the menu is.
	 */
	public static ConnectLook menu() {
		ConnectMenu menu = ConnectSession.STATE.menu();
		if (menu == null) return WORLD;
		if (menu != menuSource) {
			menuSource = menu;
			Integer hue = menu.accent;
			int accent = hue == null ? decodeInt(24807, 6319065332197083743L) : (hue.intValue() | decodeInt(24432, 403855781678872010L));
			menuLook = new ConnectLook(menu.leafFont(), menu.leafComponents(), true, accent);
		}
		return menuLook;
	}

	/**
	 * Menu panels draw with the menu's look, every other panel with {@link #WORLD}.
	 */
	public static ConnectLook of(ConnectPanel panel) {
		return panel.place.in == ConnectPlace.In.MENU ? menu() : WORLD;
	}

	public ConnectLayout.TextMeasurer measurer() {
		return leafFont ? measurer : ConnectComponents.MEASURER;
	}

	public int fontHeight() {
		return leafFont ? TextUtil.lineHeight() : decodeInt(31701, 6424763366119592298L);
	}

	public int lineHeight() {
		return fontHeight() + 1;
	}

	public int width(Component text) {
		if (!leafFont) return Minecraft.getInstance().font.width(text);
		int[] width = { 0 };
		text.visit((style, s) -> {
			width[0] += style.isBold() ? TextUtil.boldWidth(s) : TextUtil.width(s);
			return Optional.empty();
		}, Style.EMPTY);
		return width[0];
	}

	public int width(String text) {
		return leafFont ? TextUtil.width(text) : Minecraft.getInstance().font.width(text);
	}

	public void draw(GuiGraphicsExtractor g, Component text, int x, int y, int argb) {
		draw(g, text, x, y, argb, false);
	}

	public void draw(GuiGraphicsExtractor g, String text, int x, int y, int argb) {
		draw(g, Component.literal(text), x, y, argb, false);
	}

	/**
	 * Draws one run per style change, each in its own colour, with its own bold,
	 * underline and strikethrough, and an optional shadow one pixel down-right.
	 */
	public void draw(GuiGraphicsExtractor g, Component text, int x, int y, int argb, boolean miniShadow) {
		if (!leafFont) { g.text(Minecraft.getInstance().font, text, x, y, argb, miniShadow); return; }
		int[] cursorX = { x };
		int alpha = argb & decodeInt(19241, 1063912251226317210L);
		text.visit((inherited, s) -> {
			// A run with its own colour keeps the caller's masked bits over that colour.
			int base = inherited.getColor() != null
					? alpha | inherited.getColor().getValue() & decodeInt(32699, 6540917771819406592L)
					: argb;
			boolean bold = inherited.isBold();
			int width = bold ? TextUtil.boldWidth(s) : TextUtil.width(s);
			if (miniShadow) {
				// Shadow is the run's colour darkened to a quarter.
				int shadow = alpha | base >> 2 & decodeInt(13989, 7198437435825560601L);
				if (bold) TextUtil.drawBold(g, s, cursorX[0] + 1, y + 1, shadow);
				else TextUtil.drawText(g, s, cursorX[0] + 1, y + 1, shadow);
			}
			if (bold) TextUtil.drawBold(g, s, cursorX[0], y, base);
			else TextUtil.drawText(g, s, cursorX[0], y, base);
			int ch = TextUtil.lineHeight();
			if (inherited.isUnderlined()) g.fill(cursorX[0], y + ch - 1, cursorX[0] + width, y + ch, base);
			if (inherited.isStrikethrough()) g.fill(cursorX[0], y + ch / 2, cursorX[0] + width, y + ch / 2 + 1, base);
			cursorX[0] += width;
			return Optional.empty();
		}, Style.EMPTY);
	}

	/**
	 * Like {@link #draw(GuiGraphicsExtractor, Component, int, int, int, boolean)},
	 * but at a float position and scale, with the shadow offset by the scale.
	 */
	public void drawScaled(GuiGraphicsExtractor g, Component text, float x, float y, int argb, boolean miniShadow, float scale) {
		float[] cursorX = { x };
		int alpha = argb & decodeInt(24432, 403855781678872010L);
		text.visit((inherited, s) -> {
			int base = inherited.getColor() != null
					? alpha | inherited.getColor().getValue() & decodeInt(10050, 3794583987845205500L)
					: argb;
			boolean bold = inherited.isBold();
			if (miniShadow) TextUtil.drawScaled(g, s, cursorX[0] + scale, y + scale, alpha | base >> 2 & decodeInt(24759, 5107471604449266186L), bold, scale);
			TextUtil.drawScaled(g, s, cursorX[0], y, base, bold, scale);
			cursorX[0] += TextUtil.scaledWidth(s, bold, scale);
			return Optional.empty();
		}, Style.EMPTY);
	}

	public void drawBold(GuiGraphicsExtractor g, String text, int x, int y, int argb) {
		if (leafFont) TextUtil.drawBold(g, text, x, y, argb);
		else g.text(Minecraft.getInstance().font, Component.literal(text).withStyle(Style.EMPTY.withBold(true)), x, y, argb, false);
	}

	public int widthBold(String text) {
		return leafFont ? TextUtil.boldWidth(text)
				: Minecraft.getInstance().font.width(Component.literal(text).withStyle(Style.EMPTY.withBold(true)));
	}

	/** Looks up and caches a value of the encoded table. */
	private static int decodeInt(int id, long key) {
		int index = id ^ (int) (key & 0x7fffL) ^ 0x2abb;
		if (DECODED[index] == null) {
			DECODED[index] = (int) (ENCODED[index] ^ key);
		}
		return DECODED[index];
	}
}
