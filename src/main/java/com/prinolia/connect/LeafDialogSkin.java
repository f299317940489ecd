/*
 * Restyles server-sent dialog screens while the dialog-skin and enabled preferences are on.
 * background() paints an optional dim or solid backdrop, then a shadowed glass card around the
 * bounding box of the visible widgets, an accent strip and a label with the server address.
 * widget() wraps each widget's own draw callback, painting buttons, checkboxes, sliders and the
 * title itself and restyling input fields around the original drawing. Colours, sizes and text
 * come from decodeInt and decodeString, which read tables filled by the static initializer and
 * cache each value on first use. Any Throwable in either path sets the shared failed flag, after
 * which skinned() is false and every later frame falls back to vanilla drawing.
 */
package com.prinolia.connect;

import com.prinolia.connect.core.ConnectDialogStyle;
import com.prinolia.ui.kit.LeafPanel;
import com.prinolia.util.GuiAccess;
import com.prinolia.util.IconDraw;
import com.prinolia.util.LeafRenderUtil;
import com.prinolia.util.TextUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractTextAreaWidget;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.components.PlainTextButton;
import net.minecraft.client.gui.components.SpriteIconButton;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.dialog.DialogScreen;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * 把服务器弹出的 Dialog 画成玻璃卡片：阴影 + 半透明底座（{@link LeafPanel} 同款）、accent 标记与服务源文字。
 *
 * <p>{@link #background} 画背景、卡片底座与服务源；{@link #widget} 重画控件框与文字。
 * 任何异常都会置位后退化为原版外观。</p>
 */
public final class LeafDialogSkin {
    private static final int PAD;
    private static final int BUTTON_BG;
    private static final int BUTTON_HOVER;
    private static final int BUTTON_OFF;
    private static final int TEXT_OFF;
    private static final int FIELD_BORDER;
    private static final int FIELD_BORDER_HOVER;
    private static final int FIELD_BG;

    public static final boolean SUPPORTED = true;

    /**
     * Sticky failure flag shared by both drawing paths; nothing in this class clears it, so after
     * one failure the skin stays off for the rest of the session.
     */
    private static boolean failed;
    /**
     * Keeps the failure log to a single line even if fail() is reached again from another path.
     */
    private static boolean failLogged;
    /**
     * Reflected slider value field, looked up once by sliderValue(); it stays null when the lookup
     * finds no candidate.
     */
    private static java.lang.reflect.Field sliderValue;
    /**
     * Set before the lookup runs, so a failed search is not repeated every frame.
     */
    private static boolean sliderResolved;
    /**
     * Reflected background toggle of the text-area widget, resolved once by textAreaBackground().
     */
    private static java.lang.reflect.Field textAreaShowBackground;
    private static boolean textAreaResolved;

    // 常量与字符串以加密形式存放，首次使用时解出并缓存
    private static final String[] encryptedStrings;
    /**
     * Per-index cache for decodeString; a null slot means that string has not been decoded yet.
     */
    private static final String[] stringCache;
    private static final long[] encryptedInts;
    /**
     * Per-index cache for decodeInt, holding boxed results so that null can mark a slot not yet
     * decoded.
     */
    private static final Integer[] intCache;

    static {
        String[] strings = new String[4];
        // Two packed chunks fill the four string slots; the second call starts writing at the
        // count returned by the first, so its entries follow without overwriting.
        int count = unpackStrings("", 5, 66, strings, 0);
        unpackStrings("", 3, 48, strings, count);
        encryptedStrings = strings;
        stringCache = new String[4];
        long[] longs = new long[49];
        try {
            // The second chunk of longs is appended at the index returned by the first call, in
            // the same way as the strings.
            int index = unpackLongs("", longs, 0);
            unpackLongs("", longs, index);
        } catch (UnsupportedEncodingException e) {
            // A failed decode aborts class initialization, so the class cannot be loaded at all
            // rather than running with half-filled tables.
            throw new ExceptionInInitializerError(e);
        }
        encryptedInts = longs;
        intCache = new Integer[49];
        // These constants are decoded only after encryptedInts and intCache are assigned, because
        // decodeInt reads both; moving these lines above those assignments would throw a
        // NullPointerException during class initialization.
        BUTTON_OFF = decodeInt(24954, 5623182199460503010L);
        FIELD_BORDER = decodeInt(12174, 2172681949045707548L);
        BUTTON_BG = decodeInt(8393, 8153350753340841065L);
        TEXT_OFF = decodeInt(21465, 3129437538244538188L);
        PAD = decodeInt(15443, 3778679753037758710L);
        BUTTON_HOVER = decodeInt(2669, 2141003744577058502L);
        FIELD_BG = decodeInt(13860, 4119334741933148853L);
        FIELD_BORDER_HOVER = decodeInt(16383, 7720580936103084922L);
    }

    private LeafDialogSkin() {}

    /** 是否是 Dialog 屏幕。 */
    public static boolean isDialog(Screen screen) {
        return screen instanceof DialogScreen;
    }

    public static boolean active() {
        return skinned(GuiAccess.getScreen(Minecraft.getInstance()));
    }

    /**
     * failed is tested first, so once a failure has been recorded the preferences are no longer
     * read and the screen type is no longer checked.
     */
    private static boolean skinned(Screen screen) {
        return !failed && ConnectPrefs.dialogSkin() && ConnectPrefs.enabled()
                && isDialog(screen);
    }

    private static void fail(Throwable e) {
        failed = true;
        if (!failLogged) {
            failLogged = true;
            // The message is a decoded prefix followed by the throwable's string form.
            ConnectSession.log(decodeString(-11330, 15130) + e);
        }
    }

    private static ConnectDialogStyle style() {
        return ConnectSession.STATE.dialogStyle();
    }

    private static int accent() {
        Integer accent = style().accent;
        // With a server accent, its bits are ORed with a decoded mask before use; without one, a
        // fixed decoded default is returned.
        return accent != null ? accent | decodeInt(16188, 4083151253641347987L)
                : decodeInt(32657, 1740764788187857694L);
    }

    /** 服务端对话框面板在屏幕里的包围盒 [x, y, w, h]，找不到返回 null。 */
    private static int[] panelRect(Screen screen) {
        // Each bound starts at a decoded sentinel and is then narrowed or widened by Math.min and
        // Math.max over every visible widget with a positive width and height.
        int minX = decodeInt(31050, 615768478289167816L);
        int minY = decodeInt(1372, 6718055114750884308L);
        int maxX = decodeInt(21109, 3089008611680857826L);
        int maxY = decodeInt(31761, 2752971728871325832L);
        for (var child : screen.children()) {
            if (child instanceof AbstractWidget widget && widget.visible
                    && widget.getWidth() > 0 && widget.getHeight() > 0) {
                minX = Math.min(minX, widget.getX());
                minY = Math.min(minY, widget.getY());
                maxX = Math.max(maxX, widget.getX() + widget.getWidth());
                maxY = Math.max(maxY, widget.getY() + widget.getHeight());
            }
        }
        // A minX equal to this decoded value makes the method return null, and background() then
        // draws no card, strip or source label.
        if (minX == decodeInt(1372, 6718055114750884308L)) {
            return null;
        }
        // Each edge is pushed outward by a decoded margin and clamped to stay at least 2 px inside
        // the screen; for example, a widget at x 3 yields a left edge of max(2, 3 - margin) = 2
        // for any margin of 1 or more.
        minX = Math.max(2, minX - decodeInt(2527, 2899528936261645656L));
        minY = Math.max(2, minY - decodeInt(2673, 3685931869215651542L));
        maxX = Math.min(screen.width - 2, maxX + decodeInt(2673, 3685931869215651542L));
        maxY = Math.min(screen.height - 2, maxY + decodeInt(2673, 3685931869215651542L));
        // The box is returned as x, y, width, height, derived from the clamped edges.
        return new int[]{minX, minY, maxX - minX, maxY - minY};
    }

    public static void background(Screen screen, GuiGraphicsExtractor graphics) {
        if (!skinned(screen)) {
            return;
        }
        try {
            ConnectDialogStyle style = style();
            // Only DIM and SOLID paint a full-screen backdrop; any other background mode leaves
            // the screen as it is.
            if (style.bg == ConnectDialogStyle.Background.DIM) {
                graphics.fill(0, 0, screen.width, screen.height, decodeInt(28236, 2131400515752530630L));
            } else if (style.bg == ConnectDialogStyle.Background.SOLID) {
                graphics.fill(0, 0, screen.width, screen.height, decodeInt(22082, 5316285480961256153L));
            }
            int[] p = panelRect(screen);
            if (p == null) {
                return;
            }
            // Shadow first, then the glass body, so the body covers the inner part of the shadow;
            // both use the same decoded corner or inset value.
            LeafPanel.shadow(graphics, p[0], p[1], p[2], p[3], decodeInt(2673, 3685931869215651542L),
                    decodeInt(10639, 7999217341468103981L));
            LeafPanel.glass(graphics, p[0], p[1], p[2], p[3], decodeInt(2673, 3685931869215651542L),
                    decodeInt(12834, 3473884659847876257L));
            // A 1 px high accent strip along the card's top edge, starting the decoded inset from
            // the left corner.
            graphics.fill(p[0] + decodeInt(2673, 3685931869215651542L), p[1],
                    p[0] + decodeInt(17130, 8670166317266845291L), p[1] + 1, accent());

            // The source label is drawn last, so it sits above the card.
            drawSource(screen, graphics);
        } catch (Throwable e) {
            // 置位后退化为原版外观
            fail(e);
        }
    }

    /** 服务源：放在标题一侧并避开同一行的图标按钮；放不下时居中放到标题下方。 */
    private static void drawSource(Screen screen, GuiGraphicsExtractor graphics) {
        String address = ConnectSession.serverAddress();
        // The label is a decoded prefix followed by the address reported by the session.
        String source = decodeString(-11331, -24610) + address;
        int sourceWidth = TextUtil.width(source);

        StringWidget titleWidget = null;
        for (var child : screen.children()) {
            // The title widget is found by comparing its message with the screen title; if several
            // match, the last one in child order is kept.
            if (child instanceof StringWidget widget && widget.getMessage().equals(screen.getTitle())) {
                titleWidget = widget;
            }
        }
        if (titleWidget == null) {
            // With no title widget, the label is centred horizontally at y 4; for example, a
            // width-400 screen and an 80 px label give x (400 - 80) / 2 = 160.
            TextUtil.drawText(graphics, source,
                    (screen.width - sourceWidth) / 2, 4.0F, decodeInt(19667, 1622253331066138688L));
            return;
        }

        Font font = Minecraft.getInstance().font;
        // When the style carries an icon, a decoded allowance is added to the text width so the
        // span also covers the icon drawn before the title.
        int titleWidth = font.width(titleWidget.getMessage())
                + (style().icon != null ? decodeInt(9876, 1285225103665977909L) : 0);
        // The left bound is the smaller of the widget's x and the start of its centred text, which
        // covers both a centred title and a title wider than its widget.
        int minX = Math.min(titleWidget.getX(), titleWidget.getX() + (titleWidget.getWidth() - titleWidth) / 2);
        int maxX = titleWidget.getX() + titleWidget.getWidth();
        int bottomY = titleWidget.getY() + titleWidget.getHeight();
        // Image buttons that overlap the title row vertically widen the span and may push bottomY
        // down, so the label avoids them and a fallback line falls below all of them.
        for (var child : screen.children()) {
            if (child instanceof ImageButton button
                    && button.getY() < bottomY
                    && button.getY() + button.getHeight() > titleWidget.getY()) {
                minX = Math.min(minX, button.getX());
                maxX = Math.max(maxX, button.getX() + button.getWidth());
                bottomY = Math.max(bottomY, button.getY() + button.getHeight());
            }
        }

        // For any alignment other than LEFT the label goes left of the span; for LEFT it goes
        // right of it, each separated by a decoded gap.
        boolean beforeTitle = style().titleAlign != ConnectDialogStyle.TitleAlign.LEFT;
        int sourceX = beforeTitle
                ? minX - decodeInt(14196, 3064111464903887869L) - sourceWidth
                : maxX + decodeInt(14196, 3064111464903887869L);
        int y = titleWidget.getY() + (titleWidget.getHeight() - TextUtil.lineHeight()) / 2;
        // If the label would come within 4 px of either screen edge, it is centred under the title
        // row instead, 2 px below bottomY.
        if (sourceX < 4 || sourceX + sourceWidth > screen.width - 4) {
            sourceX = (screen.width - sourceWidth) / 2;
            y = bottomY + 2;
        }
        TextUtil.drawText(graphics, source, sourceX, y, decodeInt(11315, 5784935756989321383L));
    }

    /** 画 widget 的换皮框与文字；输入框交给 draw 画内容；异常时退化为一次原版绘制。 */
    public static void widget(AbstractWidget widget, GuiGraphicsExtractor graphics,
                              int mouseX, int mouseY, float partialTick, Runnable draw) {
        // Icon-style buttons keep vanilla drawing even while the skin is active.
        if (!active() || widget instanceof ImageButton || widget instanceof SpriteIconButton
                || widget instanceof PlainTextButton) {
            // 未换皮或小图标按钮：保持原版绘制
            draw.run();
            return;
        }
        // drawn records whether the original draw may already have run, so the catch below never
        // calls it a second time in one frame.
        boolean drawn = false;
        try {
            // Checkbox is tested before AbstractButton so that, when a checkbox is also a button,
            // the more specific branch is taken.
            if (widget instanceof Checkbox checkbox) {
                drawCheckbox(checkbox, graphics);
            } else if (widget instanceof AbstractButton button) {
                drawButton(button, graphics);
            } else if (widget instanceof AbstractSliderButton slider) {
                drawSlider(slider, graphics);
            } else if (widget instanceof EditBox editBox) {
                drawField(widget, graphics);
                // Set before drawEditBox because that method calls draw; if it throws partway, the
                // catch must not draw the box again.
                drawn = true;
                drawEditBox(editBox, graphics, draw);
            } else if (widget instanceof MultiLineEditBox) {
                drawField(widget, graphics);
                drawn = true;
                drawTextArea(widget, draw);
            } else if (widget instanceof StringWidget stringWidget && isTitle(stringWidget)) {
                drawTitle(stringWidget, graphics);
            } else {
                // Any other widget type is left to its original drawing.
                drawn = true;
                draw.run();
            }
        } catch (Throwable e) {
            // After fail() the skin is off for later frames; this frame still gets one vanilla
            // draw when none has run yet.
            fail(e);
            if (!drawn) {
                draw.run();
            }
        }
    }

    /** 这条 StringWidget 是不是当前屏幕的标题。 */
    private static boolean isTitle(StringWidget widget) {
        Screen screen = GuiAccess.getScreen(Minecraft.getInstance());
        // Returns false when no screen is open.
        return screen != null && widget.getMessage().equals(screen.getTitle());
    }

    private static void drawButton(AbstractButton button, GuiGraphicsExtractor graphics) {
        boolean active = button.active;
        boolean hovered = active && button.isHoveredOrFocused();
        int x = button.getX();
        int y = button.getY();
        int w = button.getWidth();
        int h = button.getHeight();
        // Disabled buttons get one fill, and enabled ones get a hover fill or a normal fill; the
        // border becomes the accent colour only on hover or focus.
        int fill = !active
                ? decodeInt(10166, 5173382504657541920L)
                : (hovered ? decodeInt(15716, 6281502966200975864L) : decodeInt(27232, 2751433808637564611L));
        int border = hovered ? accent() : decodeInt(18951, 481515940814829185L);
        LeafRenderUtil.drawRectScaled(graphics, x, y, w, h, 4, fill, border, 1);
        // The label starts 4 px in and is given the width minus a decoded amount; it is drawn
        // white (-1) when active and in a decoded muted colour otherwise.
        drawLabel(graphics, button.getMessage(), x + 4, y, w - decodeInt(14196, 3064111464903887869L), h,
                active ? -1 : decodeInt(14578, 868943372859360365L), true);
    }

    /** 勾选框换皮为框 + 勾 + 标签，命中判定不变。 */
    private static void drawCheckbox(Checkbox checkbox, GuiGraphicsExtractor graphics) {
        // The box size is the sum of two decoded values and is used for both the width and the
        // height.
        int size = decodeInt(17928, 6820339974963149461L) + decodeInt(4642, 6395148263249473208L);
        int x = checkbox.getX();
        int y = checkbox.getY();
        boolean hovered = checkbox.active && checkbox.isHoveredOrFocused();
        boolean checked = checkbox.selected();
        // A checked box is filled with the accent colour and gets a tick icon inset 3 px from its
        // corner.
        int fill = checked ? accent() : decodeInt(29616, 3147264839152537392L);
        // The border turns white while the checkbox is hovered or focused, and only when it is
        // active.
        int border = hovered ? -1 : decodeInt(21017, 8235744030369787538L);
        LeafRenderUtil.drawRectScaled(graphics, x, y, size, size, 4, fill, border, 1);
        if (checked) {
            IconDraw.draw(graphics, decodeInt(20960, 2957430835148074310L), x + 3, y + 3,
                    size - decodeInt(6452, 3394614149068940729L), -1);
        }
        int textX = x + size + 4;
        // The label sits 4 px right of the box, takes the remaining widget width, and is
        // vertically centred within the box height.
        drawLabel(graphics, checkbox.getMessage(), textX, y, checkbox.getWidth() - size - 4, size,
                checkbox.active ? decodeInt(23713, 661024989563625480L) : decodeInt(24811, 147834808232680559L),
                false);
    }

    private static void drawSlider(AbstractSliderButton slider, GuiGraphicsExtractor graphics) {
        int x = slider.getX();
        int y = slider.getY();
        int w = slider.getWidth();
        int h = slider.getHeight();
        boolean hovered = slider.active && slider.isHoveredOrFocused();
        double value = sliderValue(slider);
        int background = slider.active
                ? decodeInt(27232, 2751433808637564611L)
                : decodeInt(10532, 8041478234427643276L);
        LeafRenderUtil.drawRect(graphics, x, y, w, h, 4, background);
        // The fill width scales the inner width by the value; for example, a width of 102 and a
        // value of 0.25 give round(100 * 0.25) = 25 px.
        int fill = (int) Math.round((w - 2) * value);
        // At value 0 the fill rounds to 0 and is skipped entirely.
        if (fill > 0) {
            LeafRenderUtil.drawRect(graphics, x + 1, y + 1, fill, h - 2, 3,
                    accent() & decodeInt(2732, 2836296583816803874L) | decodeInt(3931, 3417055604621374453L));
        }
        // The knob travels over the width minus its own decoded width, so at value 1 its right
        // edge meets the slider's right edge.
        int knobX = x + (int) Math.round((w - decodeInt(14196, 3064111464903887869L)) * value);
        LeafRenderUtil.drawRect(graphics, knobX, y, decodeInt(14196, 3064111464903887869L), h, 3,
                hovered ? -1 : decodeInt(26611, 8322053783145618271L));
        // The outline is drawn after the fill and knob so it stays visible over them.
        LeafRenderUtil.drawRectWithScale(graphics, x, y, w, h, 4, 1,
                hovered ? accent() : decodeInt(24545, 6175911290878174035L));
        drawLabel(graphics, slider.getMessage(), x + 4, y, w - decodeInt(14196, 3064111464903887869L), h, -1,
                true);
    }

    /** 输入框的底色与焦点/悬停描边。 */
    private static void drawField(AbstractWidget widget, GuiGraphicsExtractor graphics) {
        int x = widget.getX();
        int y = widget.getY();
        int w = widget.getWidth();
        int h = widget.getHeight();
        // Hover counts only for active widgets, while focus is checked separately and wins over
        // hover.
        boolean hovered = widget.active && widget.isHovered();
        int fill = decodeInt(11909, 6939024059899531809L);
        int border;
        if (widget.isFocused()) {
            border = accent();
        } else if (hovered) {
            border = decodeInt(10626, 8427021507420345614L);
        } else {
            border = decodeInt(10530, 8362983891174577544L);
        }
        LeafRenderUtil.drawRectScaled(graphics, x, y, w, h, 4, fill, border, 1);
    }

    /** 暂时关闭原版边框再交给原始绘制，保留文字、光标与选区。 */
    private static void drawEditBox(EditBox editBox, GuiGraphicsExtractor graphics, Runnable draw) {
        // Unbordered boxes are drawn unchanged, since they have no vanilla frame to replace.
        if (!editBox.isBordered()) {
            draw.run();
            return;
        }
        int oldWidth = editBox.getWidth();
        // The width is reduced and the frame is turned off so that the original draw paints only
        // text, cursor and selection, shifted 4 px right and vertically centred by the
        // translation.
        editBox.setWidth(oldWidth - decodeInt(14196, 3064111464903887869L));
        editBox.setBordered(false);
        LeafRenderUtil.pushTranslation(graphics, 4.0f,
                (editBox.getHeight() - decodeInt(14196, 3064111464903887869L)) / 2);
        try {
            draw.run();
        } finally {
            LeafRenderUtil.popMatrix(graphics);
            editBox.setWidth(oldWidth);
            editBox.setBordered(true);
        }
    }

    /** 暂时关闭文本区的默认背景再交给原始绘制。 */
    private static void drawTextArea(AbstractWidget widget, Runnable draw) {
        Field showBackground = textAreaBackground();
        if (showBackground == null) {
            draw.run();
            return;
        }
        boolean original;
        try {
            // The original flag is saved before clearing it, so the finally block can restore
            // exactly what the widget had.
            original = showBackground.getBoolean(widget);
            showBackground.setBoolean(widget, false);
        } catch (IllegalAccessException e) {
            // If the field cannot be read or written, the widget is drawn unchanged.
            draw.run();
            return;
        }
        try {
            draw.run();
        } finally {
            try {
                showBackground.setBoolean(widget, original);
            } catch (IllegalAccessException ignored) {
            }
        }
    }

    private static Field textAreaBackground() {
        if (!textAreaResolved) {
            textAreaResolved = true;
            // Takes the first non-static boolean field declared directly on
            // AbstractTextAreaWidget; the flag is set before the search, so if setAccessible
            // throws, the exception reaches widget()'s catch and later calls return null.
            for (Field field : AbstractTextAreaWidget.class.getDeclaredFields()) {
                if (field.getType() == boolean.class && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    textAreaShowBackground = field;
                    break;
                }
            }
        }
        return textAreaShowBackground;
    }

    /** 标题：居中或贴卡片左边，可前置服务端图标 —— 仅限对话框自己的标题。 */
    private static void drawTitle(StringWidget widget, GuiGraphicsExtractor graphics) {
        Screen screen = GuiAccess.getScreen(Minecraft.getInstance());
        Font font = Minecraft.getInstance().font;
        // The panel box is used only for left alignment; when it is null the title is centred
        // instead.
        int[] box = screen != null ? panelRect(screen) : null;
        ConnectDialogStyle style = style();
        int iconSize = style.icon != null ? decodeInt(15512, 5706795918543667208L) : 0;
        int textWidth = font.width(widget.getMessage());
        // The centred width includes the icon and a decoded gap, so centring covers the icon and
        // the text as one block.
        int totalWidth = textWidth + (iconSize > 0 ? iconSize + decodeInt(18343, 1778158568020622137L) : 0);
        int x;
        if (style.titleAlign == ConnectDialogStyle.TitleAlign.LEFT && box != null) {
            x = box[0] + decodeInt(2673, 3685931869215651542L);
        } else {
            x = widget.getX() + (widget.getWidth() - totalWidth) / 2;
        }
        // The text is vertically centred on a decoded line height and then moved down by 1 px.
        int textY = widget.getY() + (widget.getHeight() - decodeInt(17928, 6820339974963149461L)) / 2 + 1;
        if (iconSize > 0) {
            // The icon is centred against that line height, 1 px higher, and x then advances past
            // the icon and a decoded gap.
            ConnectGuiPainter.drawIcon(graphics, style.icon, x,
                    textY + (decodeInt(17928, 6820339974963149461L) - iconSize) / 2 - 1, iconSize);
            x += iconSize + decodeInt(6452, 3394614149068940729L);
        }
        graphics.text(font, widget.getMessage(), x, textY, -1, false);
    }

    /** 自绘控件文字：放不下时截断并补上省略标记，否则按需居中。 */
    private static void drawLabel(GuiGraphicsExtractor graphics, Component text, int x, int y,
                                  int maxWidth, int h, int color, boolean centered) {
        Font font = Minecraft.getInstance().font;
        // The text line is vertically centred with a decoded line height and then moved down by 1
        // px, as in drawTitle.
        int textY = y + (h - decodeInt(14038, 2217166034493327995L)) / 2 + 1;
        int w = font.width(text);
        if (w > maxWidth) {
            FormattedCharSequence ordered = Language.getInstance().getVisualOrder(
                    font.substrByWidth(text, Math.max(0, maxWidth - font.width(decodeString(-11332, 18380)))));
            graphics.text(font, ordered, x, textY, color, false);
            // The suffix is drawn right after the cut text, at its measured width.
            graphics.text(font, decodeString(-11329, 20864), x + font.width(ordered), textY, color, false);
            return;
        }
        // For example, maxWidth 100 and text width 60 put a centred label at x + 20; uncentred
        // labels start at x.
        int drawX = centered ? x + (maxWidth - w) / 2 : x;
        graphics.text(font, text, drawX, textY, color, false);
    }

    /** 读滑块私有的 value 字段（[0,1]），用于画填充与滑块位置；取不到时返回 0.5。 */
    private static double sliderValue(AbstractSliderButton slider) {
        if (!sliderResolved) {
            sliderResolved = true;
            for (var field : AbstractSliderButton.class.getDeclaredFields()) {
                // Takes the first non-static double field declared directly on
                // AbstractSliderButton and caches it.
                if (field.getType() == double.class && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    sliderValue = field;
                    break;
                }
            }
        }
        if (sliderValue == null) {
            return 0.5;
        }
        try {
            // The value is clamped to [0,1], so a raw 1.3 becomes 1.0 and a negative value becomes
            // 0.
            return Math.max(0.0, Math.min(1.0, sliderValue.getDouble(slider)));
        } catch (IllegalAccessException e) {
            return 0.5;
        }
    }

    /** 拆出打包的字符串：首段长度已知，之后每段前一个字符是段长。 */
    private static int unpackStrings(String data, int firstLength, int key, String[] out, int count) {
        int length = firstLength;
        // pos starts at -1 so the increment at the top of each pass lands on index 0 for the first
        // chunk, and on the character after each length char for later chunks.
        int pos = -1;
        while (true) {
            pos++;
            out[count++] = unmask(data.substring(pos, pos + length), key);
            pos += length;
            if (pos >= data.length()) {
                return count;
            }
            // The character just after a chunk gives the length of the next one, read as its
            // numeric char value.
            length = data.charAt(pos);
        }
    }

    private static String unmask(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            // Each character is XORed with the key combined with a salt that repeats every 7
            // positions.
            chars[i] = (char) (chars[i] ^ (key ^ maskSalt(i % 7)));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    private static int maskSalt(int position) {
        switch (position) {
            case 0:
                return 48;
            case 1:
                return 26;
            case 2:
                return 49;
            case 3:
                return 6;
            case 4:
                return 114;
            case 5:
                return 10;
            default:
                return 74;
        }
    }

    /** 每 8 字节读成一个 long 并与固定值异或。 */
    private static int unpackLongs(String data, long[] out, int index) throws UnsupportedEncodingException {
        int pos = 0;
        do {
            int start = pos;
            pos += 8;
            // Each 8-character slice is converted to bytes and packed big-endian, with bytes[0] as
            // the most significant byte, into a long that is then XORed with a fixed constant.
            byte[] bytes = data.substring(start, pos).getBytes("");
            long packed = (bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
                    | (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
                    | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                    | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL;
            out[index++] = packed ^ 35007771305104249L;
        } while (pos < data.length());
        return index;
    }

    private static String decodeString(int id, int key) {
        // The slot index is the id XORed with a fixed mask and kept to 16 bits.
        int index = (id ^ 0xffffd3bd) & 0xffff;
        if (stringCache[index] == null) {
            char[] chars = encryptedStrings[index].toCharArray();
            // The low byte of the first packed character chooses a seed from stringSeed; the low
            // and high bytes of key minus that seed, wrapped into 0 to 255, start the even- and
            // odd-position running keys.
            int seed = stringSeed(chars[0] & 0xff);
            int even = (key & 0xff) - seed;
            if (even < 0) {
                even += 256;
            }
            int odd = ((key & 0xffff) >>> 8) - seed;
            if (odd < 0) {
                odd += 256;
            }
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ even);
                    // After each decoded character, its running key is rotated right by 3 within 8
                    // bits and XORed with that decoded character, so every character depends on
                    // the ones before it at the same parity.
                    even = ((even >>> 3 | even << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ odd);
                    odd = ((odd >>> 3 | odd << 5) ^ chars[i]) & 0xff;
                }
            }
            // The decoded string is interned and cached, so later calls with the same id return it
            // without decoding again.
            stringCache[index] = new String(chars).intern();
        }
        return stringCache[index];
    }

    private static int stringSeed(int value) {
        // A fixed byte lookup; any value outside 0 to 254 falls through to the default.
        return switch (value) {
            case 0 -> 126; case 1 -> 116; case 2 -> 117; case 3 -> 70; case 4 -> 83; case 5 -> 225; case 6 -> 232; case 7 -> 107;
            case 8 -> 68; case 9 -> 152; case 10 -> 142; case 11 -> 216; case 12 -> 144; case 13 -> 67; case 14 -> 217; case 15 -> 105;
            case 16 -> 66; case 17 -> 59; case 18 -> 189; case 19 -> 75; case 20 -> 43; case 21 -> 161; case 22 -> 20; case 23 -> 65;
            case 24 -> 129; case 25 -> 53; case 26 -> 202; case 27 -> 156; case 28 -> 218; case 29 -> 165; case 30 -> 33; case 31 -> 79;
            case 32 -> 188; case 33 -> 132; case 34 -> 186; case 35 -> 135; case 36 -> 120; case 37 -> 72; case 38 -> 14; case 39 -> 23;
            case 40 -> 244; case 41 -> 102; case 42 -> 210; case 43 -> 106; case 44 -> 136; case 45 -> 6; case 46 -> 101; case 47 -> 31;
            case 48 -> 108; case 49 -> 243; case 50 -> 36; case 51 -> 64; case 52 -> 110; case 53 -> 95; case 54 -> 227; case 55 -> 133;
            case 56 -> 138; case 57 -> 48; case 58 -> 131; case 59 -> 183; case 60 -> 215; case 61 -> 171; case 62 -> 174; case 63 -> 84;
            case 64 -> 94; case 65 -> 178; case 66 -> 88; case 67 -> 2; case 68 -> 249; case 69 -> 205; case 70 -> 34; case 71 -> 7;
            case 72 -> 176; case 73 -> 96; case 74 -> 228; case 75 -> 192; case 76 -> 212; case 77 -> 252; case 78 -> 128; case 79 -> 10;
            case 80 -> 74; case 81 -> 113; case 82 -> 92; case 83 -> 248; case 84 -> 127; case 85 -> 109; case 86 -> 121; case 87 -> 50;
            case 88 -> 196; case 89 -> 139; case 90 -> 81; case 91 -> 235; case 92 -> 9; case 93 -> 69; case 94 -> 24; case 95 -> 166;
            case 96 -> 80; case 97 -> 155; case 98 -> 219; case 99 -> 112; case 100 -> 198; case 101 -> 38; case 102 -> 145; case 103 -> 191;
            case 104 -> 104; case 105 -> 12; case 106 -> 56; case 107 -> 76; case 108 -> 114; case 109 -> 146; case 110 -> 60; case 111 -> 115;
            case 112 -> 214; case 113 -> 199; case 114 -> 17; case 115 -> 254; case 116 -> 180; case 117 -> 11; case 118 -> 32; case 119 -> 30;
            case 120 -> 185; case 121 -> 4; case 122 -> 208; case 123 -> 240; case 124 -> 41; case 125 -> 130; case 126 -> 154; case 127 -> 3;
            case 128 -> 61; case 129 -> 134; case 130 -> 159; case 131 -> 222; case 132 -> 77; case 133 -> 71; case 134 -> 247; case 135 -> 19;
            case 136 -> 206; case 137 -> 255; case 138 -> 97; case 139 -> 169; case 140 -> 54; case 141 -> 99; case 142 -> 21; case 143 -> 251;
            case 144 -> 8; case 145 -> 103; case 146 -> 73; case 147 -> 51; case 148 -> 250; case 149 -> 18; case 150 -> 220; case 151 -> 221;
            case 152 -> 5; case 153 -> 207; case 154 -> 234; case 155 -> 27; case 156 -> 143; case 157 -> 29; case 158 -> 125; case 159 -> 57;
            case 160 -> 58; case 161 -> 211; case 162 -> 90; case 163 -> 26; case 164 -> 87; case 165 -> 49; case 166 -> 158; case 167 -> 148;
            case 168 -> 37; case 169 -> 78; case 170 -> 195; case 171 -> 157; case 172 -> 164; case 173 -> 181; case 174 -> 224; case 175 -> 118;
            case 176 -> 111; case 177 -> 204; case 178 -> 173; case 179 -> 179; case 180 -> 22; case 181 -> 226; case 182 -> 45; case 183 -> 213;
            case 184 -> 55; case 185 -> 231; case 186 -> 89; case 187 -> 151; case 188 -> 163; case 189 -> 25; case 190 -> 62; case 191 -> 39;
            case 192 -> 167; case 193 -> 150; case 194 -> 141; case 195 -> 93; case 196 -> 194; case 197 -> 239; case 198 -> 1; case 199 -> 98;
            case 200 -> 85; case 201 -> 197; case 202 -> 190; case 203 -> 223; case 204 -> 42; case 205 -> 238; case 206 -> 28; case 207 -> 16;
            case 208 -> 147; case 209 -> 149; case 210 -> 230; case 211 -> 182; case 212 -> 63; case 213 -> 203; case 214 -> 233; case 215 -> 187;
            case 216 -> 46; case 217 -> 242; case 218 -> 200; case 219 -> 123; case 220 -> 15; case 221 -> 160; case 222 -> 13; case 223 -> 209;
            case 224 -> 168; case 225 -> 44; case 226 -> 119; case 227 -> 40; case 228 -> 245; case 229 -> 193; case 230 -> 82; case 231 -> 122;
            case 232 -> 253; case 233 -> 170; case 234 -> 91; case 235 -> 184; case 236 -> 177; case 237 -> 0; case 238 -> 35; case 239 -> 52;
            case 240 -> 47; case 241 -> 162; case 242 -> 86; case 243 -> 241; case 244 -> 229; case 245 -> 153; case 246 -> 236; case 247 -> 140;
            case 248 -> 201; case 249 -> 237; case 250 -> 100; case 251 -> 246; case 252 -> 175; case 253 -> 172; case 254 -> 137;
            default -> 124;
        };
    }

    private static int decodeInt(int id, long key) {
        // The slot is the id XORed with the low 15 bits of key and a fixed constant; the cached
        // result is the low 32 bits of the stored long XORed with key, computed once per slot.
        int index = id ^ (int) (key & 0x7fffL) ^ 0x7c82;
        if (intCache[index] == null) {
            intCache[index] = (int) (encryptedInts[index] ^ key);
        }
        return intCache[index];
    }
}
