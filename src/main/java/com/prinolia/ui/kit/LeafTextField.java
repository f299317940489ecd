/*
 * Draws a single-line or wrapping text input on top of a LeafTextEdit buffer and turns mouse and
 * key events into calls on that buffer. Each render call first stores the box geometry through
 * setBounds. The click-mapping methods indexAt and indexAtWrapped then read that stored geometry,
 * plus the scroll offset or first visible row left by the last draw, so hit-testing follows
 * whatever was drawn last. Measuring, font height and drawing all choose their branch in the same
 * order: face, vanilla font, pixel height, then small or regular. Styling numbers come from
 * lookupInt and lookupLong, which read tables that the static initializer fills.
 */
package com.prinolia.ui.kit;

import com.prinolia.ui.LeafColors;
import com.prinolia.util.LeafRenderUtil;
import com.prinolia.util.TextUtil;
import com.prinolia.util.InputState;
import com.prinolia.util.ScaledViewport;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * A custom-styled text field: chrome, selection, caret, measuring and scrolling, built on the
 * {@link LeafTextEdit} buffer model.
 */
public final class LeafTextField {

	/**
	 * These three are assigned in the static initializer, from the lookup helpers.
	 */
	private static final int PAD_X;
	private static final int SELECTION;
	private static final long DOUBLE_CLICK_MS;

	/**
	 * lookupInt indexes xorLongs and stores each result in intCache, so each slot is decoded only
	 * once; both arrays hold 20 entries.
	 */
	private static final long[] xorLongs;
	private static final Integer[] intCache;
	/**
	 * The lookupLong counterparts of the two tables above, each holding 6 entries.
	 */
	private static final long[] xorLongsAlt;
	private static final Long[] longCache;

	static {
		// Each table and its cache are assigned before the first lookup that reads them. Swapping
		// these lines would dereference a null array while the class initializes.
		try {
			xorLongs = unpack(8217073902722583054L, 20, "", "", "");
			intCache = new Integer[20];
			PAD_X = lookupInt(2320, 751007552835744851L);
			SELECTION = lookupInt(1506, 1737702786776201380L);
			xorLongsAlt = unpack(8680938396847268467L, 6, "", "", "");
			longCache = new Long[6];
			DOUBLE_CLICK_MS = lookupLong(26778, 294018880195449960L);
		} catch (UnsupportedEncodingException e) {
			// A charset failure inside unpack is rethrown here, so the class fails to load rather
			// than running with unset constants.
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * Owns the text, caret and selection; every editing action is delegated to it.
	 */
	private final LeafTextEdit edit;
	private boolean focused;
	/** When non-zero, every drawn character is this mask char (password entry). */
	private char mask;
	/** When set, text is rendered with a drop shadow. */
	private boolean shadow;
	/** When set, text renders at the small text size instead of full size. */
	private boolean small;
	/** Forces the Minecraft bitmap font for this field. */
	private boolean vanillaFont;
	/** Optional bundled-TTF face; when non-null it overrides the bitmap/scale path. */
	private TextUtil.FontFace face;
	/**
	 * Serves both as the draw size for face and as the font height returned by fontHeight.
	 */
	private float facePx;
	/** When positive, text renders via {@link TextUtil#drawAtPx} at this pixel height. */
	private float textPx;
	/**
	 * The horizontal text offset in single-line mode. drawContent recomputes it each frame to keep
	 * the caret in view; setText, clear and an empty text reset it to 0.
	 */
	private int scrollPx;
	/**
	 * The start of the blink cycle. The caret shows only while the elapsed-time phase is zero, so
	 * resetting this makes the caret reappear at once.
	 */
	private long caretFrom = System.currentTimeMillis();

	/**
	 * Set by a single click, and cleared by release, a double click or a focus change.
	 * mouseDragged does nothing unless it is set.
	 */
	private boolean dragging;
	/** When/where the last click landed - for double-click detection. */
	private long lastClickAt;
	/**
	 * Starts at -1, which no caret index can equal, so the first click is never taken as a double
	 * click.
	 */
	private int lastClickIndex = -1;

	/**
	 * With the default zero width, contains fails for every point (mx < boxX + 0 cannot hold when
	 * mx >= boxX), so clicks before the first render are ignored.
	 */
	private int boxX;
	private int boxY;
	private int boxW;
	private int boxH = lookupInt(29764, 257765329362848011L);
	private int padLeft = lookupInt(23692, 859370535927554510L);
	/** Extra reserved space on the right for an embedded control. */
	private int padRight = lookupInt(23692, 859370535927554510L);

	/**
	 * Set by renderWrapped and never cleared in this class. It switches clicks to row-based
	 * mapping and changes how drawText places face text.
	 */
	private boolean wrapped;
	/**
	 * Together with wrappedText and wrappedWidth this forms a cache. Because wrapStarts always
	 * gets a width of at least 1, the initial width of -1 forces the first call to compute.
	 */
	private int[] lineStarts = {0};
	private String wrappedText = "";
	private int wrappedWidth = -1;

	/**
	 * Index of the first visible row in wrapped mode, moved so the caret's row stays on screen.
	 */
	private int firstLine;

	public LeafTextField() {
		// The maximum length comes from the lookup table, and the filter accepts any character.
		this(lookupInt(22259, 5024739616583625646L), LeafTextEdit.ANY);
	}

	public LeafTextField(int maxLength, LeafTextEdit.CharFilter filter) {
		this.edit = new LeafTextEdit(maxLength, filter);
	}

	public LeafTextEdit edit() {
		return edit;
	}

	public String text() {
		return edit.text();
	}

	public void setText(String text) {
		edit.setText(text);
		// Scroll restarts at 0; the next drawContent scrolls back to wherever the caret ends up.
		scrollPx = 0;
		caretFrom = System.currentTimeMillis();
	}

	public boolean isEmpty() {
		return edit.length() == 0;
	}

	public void setMaxLength(int max) {
		edit.setMaxLength(max);
	}

	public void setFilter(LeafTextEdit.CharFilter filter) {
		edit.setFilter(filter);
	}

	public void setMask(char mask) {
		this.mask = mask;
	}

	public void setShadow(boolean shadow) {
		this.shadow = shadow;
	}

	public void setSmall(boolean small) {
		this.small = small;
	}

	/** Forces the vanilla bitmap font for this field. */
	public void setVanillaFont(boolean vanillaFont) {
		this.vanillaFont = vanillaFont;
	}

	/** Renders this field's text in a bundled-TTF face instead of the bitmap/scale font. */
	public void setFace(TextUtil.FontFace face, float px) {
		this.face = face;
		this.facePx = px;
	}

	/** Renders this field's text at an exact pixel height (overrides the small scale). */
	public void setTextPx(float px) {
		this.textPx = px;
	}

	public boolean isFocused() {
		return focused;
	}

	public void setFocused(boolean focused) {
		// The text-input manager is told before the equality check, so even a repeated call with
		// the same value is reported.
		Minecraft.getInstance().textInputManager().onTextInputFocusChange(this, focused);

		if (this.focused == focused) {
			return;
		}
		this.focused = focused;
		dragging = false;
		caretFrom = System.currentTimeMillis();
		// Losing focus drops the selection; gaining focus keeps whatever selection the buffer
		// holds.
		if (!focused) {
			edit.clearSelection();
		}
	}

	public void clear() {
		edit.clear();
		// Unlike setText, this leaves the blink timer alone.
		scrollPx = 0;
	}

	/** Records last drawn geometry, needed by {@link #indexAt} for click-to-caret. */
	public void setBounds(int x, int y, int w, int h, int padLeft, int padRight) {
		this.boxX = x;
		this.boxY = y;
		this.boxW = w;
		this.boxH = h;
		this.padLeft = padLeft;
		this.padRight = padRight;
	}

	/** Draws this field (outer border + surface) and its content at the given opacity. */
	public void render(GuiGraphicsExtractor g, int x, int y, int w, String placeholder, int alpha) {
		render(g, x, y, w, placeholder, alpha, 0);
	}

	/**
	 * Same as {@link #render}, additionally reserving {@code rightInset} px at the field's right
	 * for an embedded control - the text/click area shrinks to match.
	 */
	public void render(GuiGraphicsExtractor g, int x, int y, int w, String placeholder, int alpha, int rightInset) {
		// The bounds are stored before drawing, so drawContent and later clicks use this frame's
		// box. The height is fixed, and the right pad grows by rightInset, which narrows viewW.
		setBounds(x, y, w, lookupInt(23371, 1337965069859890695L), lookupInt(23692, 859370535927554510L), lookupInt(23692, 859370535927554510L) + rightInset);
		int border = focused ? lookupInt(2733, 6789168560805607404L) : LeafColors.FIELD_PANEL_BORDER;
		LeafRenderUtil.drawRectTinted(g, x, y, w, lookupInt(23371, 1337965069859890695L), 4, LeafModal.tint(LeafColors.FIELD_PANEL, alpha), LeafModal.tint(border, alpha));
		drawContent(g, placeholder, lookupInt(17618, 9011972172786317723L), lookupInt(16209, 4370478672918364685L), alpha);
	}

	/**
	 * Draws this field's text content ONLY: placeholder/text, caret, selection. Paired with
	 * {@link #setBounds} instead of {@link #render} for callers that draw their own chrome.
	 */
	public void drawContent(GuiGraphicsExtractor g, String placeholder, int textColor, int placeholderColor, int alpha) {
		int textX = boxX + padLeft;
		int viewW = Math.max(1, boxW - padLeft - padRight);
		// The vertical position is chosen once. Vanilla centres on the font height with a 1px
		// nudge, pixel height uses INTER_500 metrics, and the rest use the small or line helpers.
		// A face ignores this value because drawText recomputes y for it.
		float baseline = vanillaFont
				? boxY + (boxH - fontHeight()) / 2 + 1
				: textPx > 0.0F
					? TextUtil.faceTextY(TextUtil.FontFace.INTER_500, textPx, boxY, boxH)
					: small ? TextUtil.smallCenterY(boxY, boxH) : TextUtil.lineCenterY(boxY, boxH);

		String rendered = display();
		if (focused) {
			// This is requested on every frame while focused, not only when focus changes.
			Minecraft.getInstance().textInputManager().startTextInput(this);
		}
		// An empty value shows the placeholder and, if focused, a caret at the text start; the
		// scroll is reset so later typing starts at the left edge.
		if (rendered.isEmpty()) {
			if (placeholder != null && !placeholder.isEmpty()) {
				drawText(g, placeholder, textX, baseline, LeafModal.tint(placeholderColor, alpha));
			}
			scrollPx = 0;
			if (focused) {
				drawCaret(g, textX, textColor, alpha);
			}
			return;
		}
		// Widths are measured on the masked string, so a password caret lines up with the mask
		// glyphs and not with the hidden characters.
		int caretX = textWidth(rendered.substring(0, edit.caret()));
		int textW = textWidth(rendered);

		// Example: with viewW 100, caretX 150 and scrollPx 0, caretRel is 150, so scrollPx becomes
		// 50 and the caret sits on the right edge. If the caret then moves to 30, caretRel is -20
		// and scrollPx becomes 30.
		int caretRel = caretX - scrollPx;
		if (caretRel > viewW) {
			scrollPx = caretX - viewW;
		} else if (caretRel < 0) {
			scrollPx = caretX;
		}
		// The scroll is clamped to [0, textW - viewW]. With textW 120 and viewW 100 it can reach
		// at most 20; text narrower than the view always draws at scroll 0.
		scrollPx = Math.max(0, Math.min(scrollPx, Math.max(0, textW - viewW)));

		// The clip covers only the text area, inset 1px top and bottom. It is turned off before
		// the caret is drawn, and drawCaret keeps the caret inside the box on its own.
		ScaledViewport.enableScaledScissor(g, textX, boxY + 1, textX + viewW, boxY + boxH - 1);
		int drawX = textX - scrollPx;

		// The selection shows only while focused, and the highlight is inset 3px from the top and
		// bottom of the box.
		if (focused && edit.hasSelection()) {
			int startPx = drawX + textWidth(rendered.substring(0, edit.selectionStart()));
			int endPx = drawX + textWidth(rendered.substring(0, edit.selectionEnd()));
			g.fill(startPx, boxY + 3, endPx, boxY + boxH - 3, LeafModal.tint(lookupInt(9536, 2935038175769745421L), alpha));
		}

		drawText(g, rendered, drawX, baseline, LeafModal.tint(textColor, alpha));
		g.disableScissor();

		if (focused) {
			drawCaret(g, drawX + caretX, textColor, alpha);
		}
	}

	/** Draws a multi-line wrapping field with the default chrome colors. */
	public void renderWrapped(GuiGraphicsExtractor g, int x, int y, int w, int h, String placeholder, int alpha) {
		renderWrapped(g, x, y, w, h, placeholder, alpha, LeafColors.FIELD_PANEL, LeafColors.FIELD_PANEL_BORDER);
	}

	/**
	 * Same as {@link #renderWrapped(GuiGraphicsExtractor, int, int, int, int, String, int)}, but
	 * lets the caller override the chrome's fill and border colors.
	 */
	public void renderWrapped(GuiGraphicsExtractor g, int x, int y, int w, int h, String placeholder, int alpha, int fill, int border) {
		wrapped = true;
		// Wrapped mode always uses the same padding on both sides, with no right inset.
		setBounds(x, y, w, h, lookupInt(23692, 859370535927554510L), lookupInt(23692, 859370535927554510L));
		int borderColor = focused ? lookupInt(9115, 1307460535272824533L) : border;
		LeafRenderUtil.drawRectTinted(g, x, y, w, h, 4, LeafModal.tint(fill, alpha), LeafModal.tint(borderColor, alpha));
		if (focused) {
			Minecraft.getInstance().textInputManager().startTextInput(this);
		}
		String rendered = display();
		int textX = x + lookupInt(23692, 859370535927554510L);
		int top = wrappedTop();
		int rows = wrappedRows();
		int[] starts = wrapStarts(rendered, Math.max(1, w - lookupInt(4521, 8130038030358244598L)));
		// Elapsed time is divided by a period and taken modulo a count; the caret is visible only
		// in phase 0.
		long blinkPhase = (System.currentTimeMillis() - caretFrom) / lookupLong(18089, 2122884571071838808L) % lookupLong(15741, 5038191387948712330L);
		boolean caretVisible = blinkPhase == 0;
		if (rendered.isEmpty()) {
			if (placeholder != null && !placeholder.isEmpty()) {
				drawText(g, placeholder, textX, top, LeafModal.tint(lookupInt(32408, 5701391289409078232L), alpha));
			}
			if (focused && caretVisible) {
				g.fill(textX, top - 1, textX + 1, top + fontHeight() + 1, LeafModal.tint(lookupInt(1494, 5004943234842556572L), alpha));
			}
			return;
		}
		// Example: with 4 rows, firstLine 0 and the caret on row 5, firstLine becomes 2, so rows 2
		// to 5 show and the caret is on the last one.
		int caretLine = lineOf(starts, edit.caret());
		if (caretLine < firstLine) {
			firstLine = caretLine;
		} else if (caretLine >= firstLine + rows) {
			firstLine = caretLine - rows + 1;
		}
		// This clamp stops blank rows from showing past the end. With 3 rows of text and room for
		// 4, firstLine is forced to 0.
		firstLine = Math.max(0, Math.min(firstLine, Math.max(0, starts.length - rows)));
		int lastLine = Math.min(starts.length, firstLine + rows);

		for (int line = firstLine; line < lastLine; line++) {
			int a = starts[line];
			int b = line + 1 < starts.length ? starts[line + 1] : rendered.length();
			int rowY = top + (line - firstLine) * lineStep();
			if (focused && edit.hasSelection()) {
				// The selection is clipped to this row, so a selection spanning several rows draws
				// one band per row, and rows outside it skip drawing.
				int selA = Math.max(a, edit.selectionStart());
				int selB = Math.min(b, edit.selectionEnd());
				if (selA < selB) {
					g.fill(textX + textWidth(rendered.substring(a, selA)), rowY - 1,
							textX + textWidth(rendered.substring(a, selB)), rowY + fontHeight() + 1,
							LeafModal.tint(lookupInt(29686, 3642369494417575601L), alpha));
				}
			}
			drawText(g, rendered.substring(a, b), textX, rowY, LeafModal.tint(lookupInt(17618, 9011972172786317723L), alpha));
		}

		// The caret is skipped when the caret row is scrolled out of view or when a selection
		// exists.
		if (focused && caretVisible && !edit.hasSelection()
				&& caretLine >= firstLine && caretLine < lastLine) {
			int lineA = starts[caretLine];
			int caretX = textX + textWidth(rendered.substring(lineA, edit.caret()));
			int caretY = top + (caretLine - firstLine) * lineStep();
			g.fill(caretX, caretY - 1, caretX + 1, caretY + fontHeight() + 1, LeafModal.tint(lookupInt(17618, 9011972172786317723L), alpha));
		}
	}

	private int lineStep() {
		// Rows are two pixels taller than the font; both drawing and indexAtWrapped step by this
		// amount.
		return fontHeight() + 2;
	}

	private int wrappedTop() {
		return boxY + 5;
	}

	private int wrappedRows() {
		// Always at least one row, even when the box is shorter than the font.
		return Math.max(1, (boxH - lookupInt(28687, 5610538422496464196L)) / lineStep());
	}

	/**
	 * Greedy wrapping, one character at a time. When the next character would overflow and the row
	 * already holds at least one character, the new row starts just after the last break character
	 * seen, or at the overflowing character if there is none. The carried-over text's width is
	 * then measured again. Repeated calls with the same text and width return the cached array.
	 */
	private int[] wrapStarts(String text, int wrapWidth) {
		if (text.equals(wrappedText) && wrapWidth == wrappedWidth) {
			return lineStarts;
		}
		List<Integer> starts = new ArrayList<>();
		starts.add(0);
		int lineStart = 0;
		int lineWidth = 0;
		int breakAt = -1;
		for (int i = 0; i < text.length(); i++) {
			char current = text.charAt(i);
			int charWidth = textWidth(String.valueOf(current));
			if (lineWidth + charWidth > wrapWidth && i > lineStart) {
				int nextStart = breakAt > lineStart ? breakAt + 1 : i;
				starts.add(nextStart);
				lineStart = nextStart;
				lineWidth = textWidth(text.substring(lineStart, i));
				breakAt = -1;
			}
			// Only the character decoded from the table counts as a break point; the latest one
			// seen on the current row wins.
			if (current == lookupInt(13096, 5279034313992425078L)) {
				breakAt = i;
			}
			lineWidth += charWidth;
		}
		int[] values = new int[starts.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = starts.get(i);
		}
		wrappedText = text;
		wrappedWidth = wrapWidth;
		lineStarts = values;
		return values;
	}

	/**
	 * Returns the last row whose start is at or before the caret. With starts {0,10,20}, caret 9
	 * gives 0 and caret 10 gives 1, so a caret on a wrap boundary belongs to the next row.
	 */
	private static int lineOf(int[] starts, int caret) {
		int line = 0;
		for (int i = 1; i < starts.length; i++) {
			if (starts[i] > caret) {
				break;
			}
			line = i;
		}
		return line;
	}

	private int indexAtWrapped(double mouseX, double mouseY) {
		String text = display();
		int[] starts = wrapStarts(text, Math.max(1, boxW - lookupInt(6496, 1833878729118409765L)));
		// The row is found by floor division from the wrapped top, offset by firstLine and clamped
		// to existing rows. For example, 25px below the top with an 11px step gives firstLine + 2.
		int line = Math.max(0, Math.min(firstLine + (int) Math.floor((mouseY - wrappedTop()) / lineStep()), starts.length - 1));
		int start = starts[line];
		int end = line + 1 < starts.length ? starts[line + 1] : text.length();
		int relX = (int) Math.round(mouseX - (boxX + lookupInt(31322, 5180807244040865566L)));
		int bestIndex = start;
		// Each character boundary on the row is tried, end included, and the one nearest relX
		// wins. On a tie the earlier index is kept.
		int bestDist = Math.abs(relX);
		for (int i = start + 1; i <= end; i++) {
			int dist = Math.abs(textWidth(text.substring(start, i)) - relX);
			if (dist < bestDist) {
				bestDist = dist;
				bestIndex = i;
			}
		}
		return bestIndex;
	}

	/** Draws the blinking caret, clamped inside the field box; hidden while a selection exists. */
	private void drawCaret(GuiGraphicsExtractor g, int x, int color, int alpha) {
		if (edit.hasSelection()) {
			return;
		}
		// Same blink rule as wrapped mode: the caret is drawn only in phase 0.
		long phase = (System.currentTimeMillis() - caretFrom) / lookupLong(15071, 7905254770600085036L) % lookupLong(8652, 3431789435083332924L);
		if (phase != 0) {
			return;
		}
		// The caret x is clamped to [boxX + 1, boxX + boxW - 2] so it stays inside the border even
		// when scrolled past the edge.
		int caretX = Math.max(boxX + 1, Math.min(x, boxX + boxW - 2));
		g.fill(caretX, boxY + 4, caretX + 1, boxY + boxH - 4, LeafModal.tint(color, alpha));
	}

	public boolean contains(double mx, double my) {
		// The box is half-open: the right and bottom edges fall outside.
		return mx >= boxX && mx < boxX + boxW && my >= boxY && my < boxY + boxH;
	}

	/** Places/extends the caret on a click inside the box; returns {@code true} when consumed. */
	public boolean mouseClicked(double mx, double my, int button) {
		// Only button 1 is handled. Clicks outside the box return false and are left for other
		// widgets.
		if (button != 1 || !contains(mx, my)) {
			return false;
		}
		int clickIndex = wrapped ? indexAtWrapped(mx, my) : indexAt(mx);
		long now = System.currentTimeMillis();

		// A double click needs the same caret index and a time gap under the table threshold. Both
		// timestamps update on every click, so a third quick click at the same spot also counts as
		// a double click.
		boolean doubleClick = clickIndex == lastClickIndex
				&& now - lastClickAt < lookupLong(14280, 7765541669753457470L);
		lastClickAt = now;
		lastClickIndex = clickIndex;

		setFocused(true);
		if (doubleClick) {
			edit.selectAll();
			dragging = false; return true;
		}
		// The shift state goes to setCaret's second argument; mouseDragged always passes true
		// there.
		edit.setCaret(clickIndex, InputState.isShiftDown());
		dragging = true;
		caretFrom = now;
		return true;
	}

	/** Extends the selection while a drag is in progress; returns whether it was consumed. */
	public boolean mouseDragged(double mx, double my, int button) {
		if (!dragging || button != 1) {
			return false;
		}
		edit.setCaret(wrapped ? indexAtWrapped(mx, my) : indexAt(mx), true);
		return true;
	}

	public void mouseReleased() {
		dragging = false;
	}

	/** Applies an editing keystroke. Returns {@code true} when consumed. */
	public boolean keyPressed(int key, int scan) {
		if (!focused) {
			return false;
		}
		// Modifiers count if they appear in the scan flags or are currently held.
		boolean ctrl = InputState.hasControl(scan) || InputState.isControlDown();
		boolean shift = InputState.hasShift(scan) || InputState.isShiftDown();
		// Any key pressed while focused restarts the blink, even a key that is not handled.
		caretFrom = System.currentTimeMillis();

		// Unhandled Ctrl combinations fall through to the navigation switch, which is how Ctrl
		// with Backspace, Delete, Left or Right reaches the word operations.
		if (ctrl) {
			switch (key) {
				case 4: // A
					edit.selectAll();
					return true;
				case 6: // C
					// Copy and cut with no selection still report the key as consumed.
					if (edit.hasSelection()) {
						setClipboard(edit.copy());
					}
					return true;
				case 27: // X
					if (edit.hasSelection()) {
						setClipboard(edit.cut());
					}
					return true;
				case 25: // V
					// When no clipboard is available, getClipboard supplies an empty string, so
					// insert never gets null.
					edit.insert(getClipboard());
					return true;
				default:
					break;
			}
		}

		switch (key) {
			case 74: // Home
				edit.moveHome(shift);
				return true;
			case 77: // End
				edit.moveEnd(shift);
				return true;
			case 42: // Backspace
				if (ctrl) {
					edit.deleteWord(-1);
				} else {
					edit.backspace();
				}
				return true;
			case 76: // Delete
				if (ctrl) {
					edit.deleteWord(1);
				} else {
					edit.deleteForward();
				}
				return true;
			case 80: // Left
				if (ctrl) {
					edit.moveWord(-1, shift);
				} else {
					edit.moveBy(-1, shift);
				}
				return true;
			case 79: // Right
				if (ctrl) {
					edit.moveWord(1, shift);
				} else {
					edit.moveBy(1, shift);
				}
				return true;
			default:
				// Unrecognised keys return false so the caller can route them elsewhere.
				return false;
		}
	}

	/** Inserts a printable character. Returns {@code true} when consumed. */
	public boolean charTyped(char c) {
		if (!focused) {
			return false;
		}
		caretFrom = System.currentTimeMillis();
		// Whether the character counts as consumed is decided by the buffer's insertChar.
		return edit.insertChar(c);
	}

	/** Maps a mouse x to the nearest caret index by measuring the rendered text. */
	public int indexAt(double mouseX) {
		String text = display();
		if (text.isEmpty()) {
			return 0;
		}
		// Adding scrollPx turns a screen x into a position within the whole text. Example: boxX
		// 10, padLeft 4, scrollPx 20 and mouseX 30 give relX 36.
		int relX = (int) Math.round(mouseX - (boxX + padLeft) + scrollPx);
		// A click at or left of the text start always maps to index 0.
		if (relX <= 0) {
			return 0;
		}
		int bestIndex = 0;
		int bestDist = Math.abs(relX);
		// Every prefix width is measured, so the cost grows with the square of the text length; on
		// a tie the earlier index is kept.
		for (int i = 1; i <= text.length(); i++) {
			int dist = Math.abs(textWidth(text.substring(0, i)) - relX);
			if (dist < bestDist) {
				bestDist = dist;
				bestIndex = i;
			}
		}
		return bestIndex;
	}

	private int textWidth(String text) {
		// The branch order matches fontHeight and drawText, so measured widths agree with what is
		// drawn.
		if (face != null) {
			return Math.round(TextUtil.faceWidth(face, facePx, text, 0.0F, false));
		}
		if (vanillaFont) {
			return Minecraft.getInstance().font.width(text);
		}
		if (textPx > 0.0F) {
			return TextUtil.widthAtPx(text, false, textPx);
		}
		return small ? TextUtil.smallWidth(text) : TextUtil.width(text);
	}

	private int fontHeight() {
		if (face != null) {
			return Math.round(facePx);
		}
		if (vanillaFont) {
			return Minecraft.getInstance().font.lineHeight;
		}
		if (textPx > 0.0F) {
			return Math.round(TextUtil.heightAtPx(textPx));
		}
		return small ? TextUtil.smallHeight() : TextUtil.lineHeight();
	}

	private void drawText(GuiGraphicsExtractor g, String s, int x, float y, int color) {
		if (face != null) {
			// In wrapped mode the row's y is used; otherwise the y is recomputed from the box.
			// Either way it is shifted down by the face ascent scaled by facePx.
			float tY = (wrapped ? y : TextUtil.faceTextY(face, facePx, boxY, boxH))
					+ TextUtil.faceAscent(face) * facePx;
			TextUtil.drawFace(g, face, facePx, s, x, tY, color, 0.0F, false);
			return;
		}
		if (vanillaFont) {
			g.text(Minecraft.getInstance().font, s, x, (int) y, color, shadow);
			return;
		}
		if (textPx > 0.0F) {
			TextUtil.drawAtPx(g, s, x, y, color, false, textPx);
			return;
		}
		// The small branch draws without a shadow; shadow only changes the vanilla and regular
		// paths.
		if (small) {
			TextUtil.drawSmall(g, s, x, y, color);
		} else if (shadow) {
			TextUtil.drawShadowed(g, s, x, y, color);
		} else {
			TextUtil.drawText(g, s, x, y, color);
		}
	}

	/** The string actually drawn/measured - the mask substitutes for every character when set. */
	private String display() {
		String value = edit.text();
		// A mask of zero means no masking. The masked string has the same length as the text, so
		// caret and selection indices map one to one.
		if (mask == 0 || value.isEmpty()) {
			return value;
		}
		char[] out = new char[value.length()];
		Arrays.fill(out, mask);
		return new String(out);
	}

	private static String getClipboard() {
		Minecraft mc = Minecraft.getInstance();
		// This falls back to an empty string when the client, its keyboard handler or the
		// clipboard value is null.
		String clipboard = (mc != null && mc.keyboardHandler != null) ? mc.keyboardHandler.getClipboard() : "";
		return clipboard == null ? "" : clipboard;
	}

	private static void setClipboard(String text) {
		Minecraft mc = Minecraft.getInstance();
		// Null or empty text is not written, so the clipboard keeps its previous content.
		if (mc != null && mc.keyboardHandler != null && text != null && !text.isEmpty()) {
			mc.keyboardHandler.setClipboard(text);
		}
	}

	/** Decodes packed 8-byte chunks of each part into longs XORed with {@code key}. */
	private static long[] unpack(long key, int count, String charset, String... parts) throws UnsupportedEncodingException {
		long[] values = new long[count];
		int index = 0;
		for (String part : parts) {
			int offset = 0;
			do {
				// Each step takes 8 characters, turns them into bytes in the given charset and
				// packs them big-endian into one long. The results fill values in part order.
				byte[] bytes = part.substring(offset, offset + 8).getBytes(charset);
				offset += 8;
				long packed = 0L;
				for (int k = 0; k < 8; k++) {
					packed = packed << 8 | bytes[k] & 0xffL;
				}
				values[index++] = packed ^ key;
			} while (offset < part.length());
		}
		return values;
	}

	/**
	 * The slot index is base XOR the low 15 bits of key XOR a fixed constant. The arguments must
	 * produce an index from 0 to 19, or the array access throws; the value is cached after the
	 * first use.
	 */
	private static int lookupInt(int base, long key) {
		int method = base ^ (int) (key & 32767) ^ 32078;
		if (intCache[method] == null) {
			intCache[method] = (int) (xorLongs[method] ^ key);
		}
		return intCache[method];
	}

	/**
	 * Same scheme as lookupInt, but the 15-bit mask is applied after the XOR. The index must fall
	 * from 0 to 5 to stay inside the six-entry tables.
	 */
	private static long lookupLong(int base, long key) {
		int method = (base ^ (int) key ^ 15602) & 32767;
		if (longCache[method] == null) {
			longCache[method] = xorLongsAlt[method] ^ key;
		}
		return longCache[method];
	}

}
