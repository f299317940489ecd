/*
 * An inline HSV colour picker panel that the owning screen drives directly: it opens the panel,
 * forwards render and every mouse and key event, and receives the chosen RGB through callbacks.
 * The colour is held as hue, sat and value floats in 0..1. The SV square, hue strip, hex field and
 * recent swatches all write into those floats, while syncHexFromHsv and applyHexIfValid keep the
 * hex text in step and notifyLive pushes each change to an optional live callback. Apply stores
 * the colour in a static recent list shared by every picker and calls the apply callback. Cancel
 * restores the opened colour through the live callback. Sizes, colours, key codes and texts come
 * from decodeInt and decodeString, which read tables built in the static initializer.
 */
package com.prinolia.screen.widgets;

import com.prinolia.ui.LeafColors;
import com.prinolia.ui.core.LeafWidgets;
import com.prinolia.ui.kit.LeafControls;
import com.prinolia.ui.kit.LeafPanel;
import com.prinolia.ui.kit.LeafTextEdit;
import com.prinolia.ui.kit.LeafTextField;
import com.prinolia.util.LeafRenderUtil;
import com.prinolia.util.TextUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * 인라인 HSV 컬러 픽커. 지정한 위치에 열리는 작은 패널.
 *
 * <p>구성:
 * <ul>
 *   <li>SV(채도/명도) 정사각형 — 클릭/드래그 시 채도와 명도 변경</li>
 *   <li>색상(Hue) 가로줄 — 클릭/드래그 시 색상 변경</li>
 *   <li>HEX 입력 필드 + 미리보기 swatch</li>
 *   <li>최근 사용 색</li>
 *   <li>적용 / 취소 버튼</li>
 * </ul>
 *
 * <p>일반 위젯 컨테이너에 들어가지 않고, 외부에서 명시적으로 render/입력을 위임한다.
 */
public class HsvColorPicker {

    /**
     * Receives a packed RGB int; it serves both the final apply and the live preview.
     */
    public interface ApplyCallback { void apply(int rgb); }

    // ── 레이아웃 ────────────────────────────────────────────────────────────
    private static final int PAD;
    /**
     * These are assigned in the static block once decodeInt's tables exist; the layout methods
     * below call decodeInt directly rather than reading these fields.
     */
    private static final int SV_W, SV_H;
    private static final int HUE_W, HUE_H;
    private static final int FIELD_H;
    private static final int BTN_H;
    private static final int RECENT_SWATCH, RECENT_PER_ROW;
    private static final int PANEL_W;
    private static final int PANEL_H;
    private static final int RECENT_ROW_H;

    /**
     * Per-frame widget state used by LeafControls.button; render feeds it the mouse position and
     * time, and the click and release handlers feed it mouseDown and mouseUp.
     */
    private final LeafWidgets ui = new LeafWidgets();

    /**
     * When false, render draws nothing and every input method returns false, so events pass
     * through to the owning screen.
     */
    private boolean visible = false;
    private int panelX, panelY;

    // ── HSV 상태 ──────────────────────────────────────────────────────────
    private float hue = 0f, sat = 1f, value = 1f;
    /**
     * Set when a press lands in the SV square or the hue strip, and cleared by any release;
     * mouseDragged uses them to route drags.
     */
    private boolean draggingSv = false;
    private boolean draggingHue = false;

    // ── HEX 입력 ──────────────────────────────────────────────────────────
    private final LeafTextField hexField = new LeafTextField(decodeInt(31080, 8449156622681932064L), LeafTextEdit.HEX);
    /**
     * Gates charTyped and the field's key handling; it is always changed together with
     * hexField.setFocused.
     */
    private boolean hexFocused = false;

    // ── 콜백 ──────────────────────────────────────────────────────────────
    private ApplyCallback applyCallback;
    /** 라이브 반영 콜백 — 픽커 안에서 색이 바뀔 때마다 호출. null 이면 반영 없음. */
    private ApplyCallback liveCallback;
    /**
     * The colour at open time, kept so that cancel can hand it back to the live callback.
     */
    private int openedRgb;

    // ── 최근 사용 (JVM 세션 단위 정적 저장) ────────────────────────────────
    private static final List<Integer> recent = new ArrayList<>();

    // ── 암호화된 상수 테이블 ───────────────────────────────────────────────
    private static final String[] encryptedStrings;
    /**
     * This cache is filled lazily by decodeString, one slot per entry of encryptedStrings.
     */
    private static final String[] stringCache;
    private static final long[] encodedInts;
    /**
     * Boxed so that null can mean not yet decoded; decodeInt fills each slot on first use.
     */
    private static final Integer[] intCache;

    static {
        // 문자열/정수 상수 테이블을 복원한 뒤 레이아웃 상수를 채운다
        try {
            // Applied cyclically with j % 7, so each character is XORed with xorKey combined with
            // one of these seven values.
            int[] mix = {39, 72, 120, 74, 90, 26, 119};
            String[] strings = new String[7];
            int count = 0;
            String packed = "";
            int packedLength = packed.length();
            int chunkLength = 5;
            int xorKey = 83;
            boolean secondBlock = false;
            int pos = -1;
            // pos starts at -1, and the pos++ at the top of each pass steps over the length
            // character that ends the previous chunk.
            while (true) {
                pos++;
                char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    chars[j] = (char) (chars[j] ^ (xorKey ^ mix[j % 7]));
                }
                // Chunks are stored in read order, so the slot index that decodeString computes is
                // the chunk's position across both blocks.
                strings[count++] = new String(chars).intern();
                pos += chunkLength;
                if (pos < packedLength) {
                    // The character right after a chunk gives the length of the next chunk as its
                    // numeric value.
                    chunkLength = packed.charAt(pos);
                    continue;
                }
                if (secondBlock) {
                    break;
                }
                // The second block restarts with its own first-chunk length and XOR key; the loop
                // breaks once this block is consumed.
                packed = "";
                packedLength = packed.length();
                chunkLength = 13;
                xorKey = 80;
                secondBlock = true;
                pos = -1;
            }
            encryptedStrings = strings;
            stringCache = new String[7];

            long key = 1765411082752782662L;
            long[] values = new long[56];
            int index = 0;
            String data = "";
            int dataLength = data.length();
            int offset = 0;
            boolean secondData = false;
            while (true) {
                // Each pass takes an 8-character slice, turns it into bytes with the named
                // charset, and packs those bytes into one long.
                byte[] bytes = data.substring(offset, offset + 8).getBytes("");
                offset += 8;
                // The bytes are packed big-endian, with byte 0 in the top eight bits.
                long packedValue = (bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
                        | (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
                        | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL;
                // XOR with the fixed key; decodeInt later XORs the result again with the caller's
                // key.
                values[index++] = packedValue ^ key;
                if (offset < dataLength) {
                    continue;
                }
                if (secondData) {
                    break;
                }
                data = "";
                dataLength = data.length();
                offset = 0;
                secondData = true;
            }
            encodedInts = values;
            intCache = new Integer[56];

            // The arguments are repeated, so PAD and HUE_H, BTN_H and FIELD_H, and SV_W and HUE_W
            // each receive identical values.
            SV_W = decodeInt(2506, 626157598682640820L);
            RECENT_SWATCH = decodeInt(7773, 7715062893375678008L);
            RECENT_PER_ROW = decodeInt(1537, 5931307040571555434L);
            RECENT_ROW_H = decodeInt(15127, 9040705870157005654L);
            BTN_H = decodeInt(29239, 6989698893390023277L);
            PAD = decodeInt(25376, 2107282271661857600L);
            HUE_H = decodeInt(25376, 2107282271661857600L);
            FIELD_H = decodeInt(29239, 6989698893390023277L);
            PANEL_W = decodeInt(30398, 393126735888092882L);
            HUE_W = decodeInt(2506, 626157598682640820L);
            PANEL_H = decodeInt(3053, 2995234849727542164L);
            SV_H = decodeInt(14429, 5125990030998847491L);
            // The array length is decoded; six slots are filled in order, and one more slot is
            // filled at a decoded index.
            int[] anchors = new int[decodeInt(13904, 3547076455297011233L)];
            anchors[0] = decodeInt(28005, 8022353771887760655L);
            anchors[1] = decodeInt(18862, 111569505140814273L);
            anchors[2] = decodeInt(26378, 6795554070488555384L);
            anchors[3] = decodeInt(21550, 3372901171927002219L);
            anchors[4] = decodeInt(21893, 279384988274634210L);
            anchors[5] = decodeInt(23152, 4658236155142382120L);
            anchors[decodeInt(21763, 4347949716271279467L)] = decodeInt(3087, 1687777982656083049L);
            HUE_ANCHORS = anchors;
        } catch (UnsupportedEncodingException ex) {
            // getBytes throws this checked exception for an unknown charset name, and a static
            // block must wrap it to fail class loading.
            throw new ExceptionInInitializerError(ex);
        }
    }

    public HsvColorPicker() {
        // The UPPER transform is attached to the field's edit model, and the initial text comes
        // from decodeString.
        this.hexField.edit().setTransform(LeafTextEdit.UPPER);
        this.hexField.setText(decodeString(-10226, 19633));
    }

    /** 픽커 열기 — 화면 중앙에, 주어진 RGB 를 초기 색으로 사용. */
    public void open(int screenW, int screenH, int initialRgb, ApplyCallback onApply) {
        // Centres the panel using the decoded panel width and the current panelH, then lets openAt
        // clamp the result.
        openAt((screenW - decodeInt(26169, 1430886362396597826L)) / 2, (screenH - panelH()) / 2, screenW, screenH, initialRgb, onApply);
    }

    /** 픽커를 화면 좌표 (x,y) 에 띄운다. 화면 안으로 클램프. */
    public void openAt(int x, int y, int screenW, int screenH, int initialRgb, ApplyCallback onApply) {
        this.applyCallback = onApply;
        this.liveCallback = null;
        // The colour is masked with a decoded constant before being stored for cancel.
        this.openedRgb = initialRgb & decodeInt(25406, 8225165137344011109L);
        // Keeps a 4-pixel margin: on a 400-wide screen, an x beyond 400 minus the width minus 4
        // snaps back to that value, and a negative x becomes 4.
        this.panelX = Math.max(4, Math.min(screenW - decodeInt(26169, 1430886362396597826L) - 4, x));
        this.panelY = Math.max(4, Math.min(screenH - panelH() - 4, y));
        // liveCallback was just set to null, so setRgb's notifyLive does not fire while the picker
        // opens.
        setRgb(initialRgb);
        this.visible = true;
        this.hexFocused = false;
        this.hexField.setFocused(false);
    }

    /**
     * 라이브 반영 콜백 설정 — 픽커에서 색이 바뀔 때마다 즉시 호출된다.
     * 반드시 {@link #openAt(int, int, int, int, int, ApplyCallback)} 호출 뒤에 설정할 것
     * (open 이 liveCallback 을 null 로 초기화).
     */
    public void setLiveCallback(ApplyCallback callback) {
        // Nothing is sent when this is set; the first call comes with the next colour change.
        this.liveCallback = callback;
    }

    private void notifyLive() {
        // The live callback receives the RGB converted from the current HSV, so it follows every
        // drag step and every valid hex edit.
        if (liveCallback != null) liveCallback.apply(getRgb());
    }

    private void cancel() {
        // "취소" — applyCallback 미호출. liveCallback 은 픽커를 열기 전의 원래 색으로 복원.
        if (liveCallback != null) liveCallback.apply(openedRgb);
        // close only hides the panel; both callbacks are kept until the next openAt.
        close();
    }

    // ── 레이아웃 좌표 ─────────────────────────────────────────────────────
    private int svX() { return panelX + decodeInt(10322, 5108941718586314794L); }
    private int svY() { return panelY + decodeInt(10322, 5108941718586314794L); }
    private int hueX() { return panelX + decodeInt(10322, 5108941718586314794L); }
    /**
     * The strip starts below the SV square by two decoded amounts, the square's height and a gap.
     */
    private int hueY() { return svY() + decodeInt(17501, 5951002936532941825L) + decodeInt(31692, 5109170369829995443L); }
    private int rowY() { return hueY() + decodeInt(10322, 5108941718586314794L) + decodeInt(10322, 5108941718586314794L); }

    // HEX 행: [미리보기 swatch][HEX 입력]
    private int prevW() { return decodeInt(14801, 3303169279920161164L); }
    /**
     * The hex field starts after the inset, the preview swatch and a decoded gap, and hexW
     * subtracts the same swatch and gap so the row keeps a fixed total width.
     */
    private int hexX() { return panelX + decodeInt(10322, 5108941718586314794L) + prevW() + decodeInt(21763, 4347949716271279467L); }
    private int hexW() { return decodeInt(16954, 3699497984875575921L) - prevW() - decodeInt(21763, 4347949716271279467L); }

    private int recentY() { return rowY() + decodeInt(22935, 59230802014544365L) + decodeInt(10322, 5108941718586314794L); }
    /**
     * There are two decoded heights, the taller one used once recent colours exist; btnY depends
     * on this, so the buttons move down to make room for the recent row.
     */
    private int panelH() {
        return recent.isEmpty() ? decodeInt(29170, 3924700079524841917L) : decodeInt(2932, 6052575678993691442L);
    }

    /**
     * Buttons sit on the bottom edge, inset by the same decoded amount as the top and left.
     */
    private int btnY() { return panelY + panelH() - decodeInt(10322, 5108941718586314794L) - decodeInt(22935, 59230802014544365L); }
    private int applyW() { return decodeInt(26075, 506794820707720578L); }
    private int cancelW() { return decodeInt(31187, 6359762269870752186L); }
    /**
     * Apply is right-aligned inside the inset, and cancelX places Cancel to its left with a
     * decoded gap.
     */
    private int applyX() { return panelX + decodeInt(26169, 1430886362396597826L) - decodeInt(10322, 5108941718586314794L) - applyW(); }
    private int cancelX() { return applyX() - decodeInt(21763, 4347949716271279467L) - cancelW(); }

    /**
     * This only hides the panel; it neither restores the colour nor calls any callback.
     */
    public void close() { this.visible = false; }
    public boolean isVisible() { return visible; }

    public void addRecent(int rgb) {
        // The Integer cast makes this List.remove(Object), which removes an existing equal colour;
        // an int argument would remove by index instead.
        recent.remove((Integer) rgb);
        // The newest colour goes to the front, and the loop after it trims the tail to a decoded
        // maximum.
        recent.add(0, rgb);
        while (recent.size() > decodeInt(11315, 1593565858571703375L)) recent.remove(recent.size() - 1);
    }

    /**
     * This returns the live static list itself, so changes made through it affect every picker.
     */
    public List<Integer> getRecent() { return recent; }

    /** 현재 HSV → RGB 로 셋업 (초기 색 반영). */
    public void setRgb(int rgb) {
        // The hex text is rewritten and notifyLive fires, so the live callback sees colours set
        // from outside too.
        float[] hsv = rgbToHsv(rgb);
        this.hue = hsv[0]; this.sat = hsv[1]; this.value = hsv[2];
        syncHexFromHsv();
    }

    /** 현재 색 (RGB) — HSV → RGB 변환. */
    public int getRgb() { return hsvToRgb(hue, sat, value); }

    // ── 렌더 ──────────────────────────────────────────────────────────────
    public void render(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        // Hidden pickers draw nothing, so the owning screen can call render every frame.
        if (!visible) return;
        // beginFrame runs before the buttons are drawn, so their hover state uses this frame's
        // mouse position.
        ui.beginFrame(mouseX, mouseY, System.currentTimeMillis());

        // 패널 배경
        LeafPanel.popover(g, panelX, panelY, decodeInt(26169, 1430886362396597826L), panelH(),
                decodeInt(10322, 5108941718586314794L), decodeInt(15850, 5845862544821601717L));

        // SV square — hue 별로 렌더
        renderSvSquare(g, svX(), svY(), decodeInt(16954, 3699497984875575921L), decodeInt(17501, 5951002936532941825L), hue);
        // 마커 (선택된 SV 위치)
        int mx = svX() + (int)(sat * 171.0F);
        // 171 and 107 are the same divisors updateSv uses, so the marker lands where the click
        // was: sat 0.5 puts it 85 pixels in, and value 0 puts it at the bottom.
        int my = svY() + (int)((1 - value) * 107.0F);
        // Three nested fills form the marker: a 9x9 outer square, a 7x7 white ring, and a 5x5
        // centre in the selected colour.
        g.fill(mx - 4, my - 4, mx + 5, my + 5, decodeInt(9871, 5965949333483085537L));
        g.fill(mx - 3, my - 3, mx + 4, my + 4, 0xFFFFFFFF);
        int selectedRgb = getRgb();
        // The decoded constant is ORed onto the RGB, the same way the swatches below do it.
        g.fill(mx - 2, my - 2, mx + 3, my + 3, decodeInt(9871, 5965949333483085537L) | selectedRgb);

        // Hue strip
        renderHueStrip(g, hueX(), hueY(), decodeInt(16954, 3699497984875575921L), decodeInt(10322, 5108941718586314794L));
        // hue 마커
        int hmx = hueX() + (int)(hue * 171.0F);
        // A 3-pixel white bar with a 1-pixel line in the marker colour, reaching 2 pixels past the
        // strip's top and bottom.
        g.fill(hmx - 1, hueY() - 2, hmx + 2, hueY() + decodeInt(10322, 5108941718586314794L) + 2, 0xFFFFFFFF);
        g.fill(hmx, hueY() - 2, hmx + 1, hueY() + decodeInt(10322, 5108941718586314794L) + 2, decodeInt(9871, 5965949333483085537L));

        // HEX 행 — [미리보기 swatch][HEX 입력]
        int rowy = rowY();
        // The colour is read again from HSV; the swatch and the field show the current value even
        // while typing is incomplete.
        int rgb = getRgb();
        // 미리보기 swatch
        LeafRenderUtil.drawRectScaled(g, panelX + decodeInt(10322, 5108941718586314794L), rowy, prevW(), decodeInt(22935, 59230802014544365L), 5, decodeInt(9871, 5965949333483085537L) | rgb, LeafColors.FIELD_PANEL_BORDER, 1);
        // HEX 입력 필드
        int hx = hexX(); int hw = hexW();
        // 입력 필드 앞 접두 문자
        int prefixW = TextUtil.width("");
        TextUtil.drawText(g, "", hx, TextUtil.lineCenterY(rowy, 20.0F), decodeInt(21284, 91805417870502720L));
        // The field is shifted right and narrowed by the prefix width plus 2 pixels, so it never
        // overlaps the prefix.
        hexField.render(g, hx + prefixW + 2, rowy, hw - prefixW - 2, decodeString(-10228, -30118), decodeInt(27299, 3304465921388647118L));

        // 최근 사용
        if (!recent.isEmpty()) {
            int ry = recentY();
            // At most a decoded number of swatches is drawn, with a decoded step between them;
            // mouseClicked uses its own decoded count and step for hit-testing.
            int n = Math.min(recent.size(), decodeInt(6911, 4672544392003445436L));
            for (int i = 0; i < n; i++) {
                int sx = panelX + decodeInt(10322, 5108941718586314794L) + i * decodeInt(11315, 1593565858571703375L);
                int recentRgb = recent.get(i);
                // Each swatch is drawn as a bordered rectangle, and the decoded constant is ORed
                // onto the stored RGB just like the preview.
                LeafRenderUtil.drawRectScaled(g, sx, ry, decodeInt(4751, 5675148239451319026L), decodeInt(4751, 5675148239451319026L), 4, decodeInt(9871, 5965949333483085537L) | recentRgb, LeafColors.FIELD_PANEL_BORDER, 1);
            }
        }

        // 적용 / 취소 버튼
        int by = btnY();
        // Cancel is drawn left of Apply; the clicks themselves are handled in mouseClicked, not
        // through these controls.
        int aw = applyW(), cw = cancelW();
        int ax = applyX(), cx = cancelX();
        LeafControls.button(g, ui, decodeString(-10225, 331), cx, by, cw, decodeInt(22935, 59230802014544365L), decodeString(-10232, 14130), -1, LeafControls.Kind.SECONDARY, true, decodeInt(27299, 3304465921388647118L));
        LeafControls.button(g, ui, decodeString(-10229, 17784), ax, by, aw, decodeInt(22935, 59230802014544365L), decodeString(-10230, 15800), -1, LeafControls.Kind.PRIMARY, true, decodeInt(27299, 3304465921388647118L));
    }

    // ── 입력 ──────────────────────────────────────────────────────────────
    /** 클릭 처리. true 면 picker 내부에서 소비. 패널 밖 클릭이면 취소하고 닫는다. */
    public boolean mouseClicked(double mx, double my, int button) {
        // A closed picker consumes nothing.
        if (!visible) return false;
        // Only button index 1 goes further; any other button press is swallowed while the panel is
        // open.
        if (button != 1) return true;  // 다른 버튼은 내부에서 소비
        ui.mouseDown(mx, my);

        // SV square drag
        int svx = svX(), svy = svY();
        // Hit areas are checked in a fixed order: SV square, hue strip, hex field, recent
        // swatches, Cancel, Apply, panel body; the first match wins.
        if (inside((int) mx, (int) my, svx, svy, decodeInt(17388, 3864126316678888348L), decodeInt(30150, 1070153701158325668L))) {
            draggingSv = true;
            // The press is converted into local offsets, so a single click already sets saturation
            // and value without any drag.
            updateSv(mx - svx, my - svy);
            hexFocused = false; hexField.setFocused(false);
            return true;
        }
        // Hue strip
        int hx = hueX(), hy = hueY();
        if (inside((int) mx, (int) my, hx, hy, decodeInt(16954, 3699497984875575921L), decodeInt(5251, 1627496261169868016L))) {
            draggingHue = true;
            updateHue(mx - hx);
            hexFocused = false; hexField.setFocused(false);
            return true;
        }
        // HEX 입력 필드
        if (hexField.contains(mx, my)) {
            hexFocused = true;
            hexField.mouseClicked(mx, my, button);
            return true;
        } else {
            hexFocused = false;
            hexField.setFocused(false);
        }
        // 최근 사용 클릭
        int ry = recentY();
        int n = Math.min(recent.size(), decodeInt(23117, 3358973687943733806L));
        for (int i = 0; i < n; i++) {
            int sx = panelX + decodeInt(10322, 5108941718586314794L) + i * decodeInt(9835, 132628298231701039L);
            if (inside((int) mx, (int) my, sx, ry, decodeInt(11119, 1347782990509789987L), decodeInt(4751, 5675148239451319026L))) {
                // Loading a recent colour only changes the picker; the colour is not moved to the
                // front of the list until Apply.
                setRgb(recent.get(i));
                return true;
            }
        }
        // 버튼
        int by = btnY();
        if (inside((int) mx, (int) my, cancelX(), by, cancelW(), decodeInt(13954, 263942166872968898L))) {
            cancel();
            return true;
        }
        if (inside((int) mx, (int) my, applyX(), by, applyW(), decodeInt(22935, 59230802014544365L))) {
            int rgb = getRgb();
            // The order is recent list, then close, then callback; the callback runs with visible
            // already false, so it may reopen the picker.
            addRecent(rgb);
            close();
            if (applyCallback != null) applyCallback.apply(rgb);
            return true;
        }
        // 패널 안 빈 곳 클릭은 소비, 밖이면 취소
        if (inside((int) mx, (int) my, panelX, panelY, decodeInt(18415, 2245750081729118120L), panelH())) return true;
        cancel();
        return true;
    }

    public boolean mouseReleased(double mx, double my, int button) {
        if (!visible) return false;
        // Both drag flags are cleared for any button, so a drag ends no matter which button is
        // released.
        draggingSv = false; draggingHue = false;
        ui.mouseUp();
        hexField.mouseReleased();
        return true;
    }

    public boolean mouseDragged(double mx, double my, int button) {
        if (!visible) return false;
        // SV dragging wins over hue dragging; clamp in updateSv pins the values when the mouse
        // leaves the square, e.g. an offset of -20 gives sat 0.
        if (draggingSv) { updateSv(mx - svX(), my - svY()); return true; }
        if (draggingHue) { updateHue(mx - hueX()); return true; }
        // When neither drag is active, the hex field may use the drag to select text.
        return hexField.mouseDragged(mx, my, button);
    }

    public boolean charTyped(char c) {
        // Characters count only while the hex field has focus.
        if (!visible || !hexFocused) return false;
        // The colour is re-parsed only when the field accepted the character.
        if (!hexField.charTyped(c)) return false;
        applyHexIfValid();
        return true;
    }

    public boolean keyPressed(int key) {
        if (!visible) return false;
        if (hexFocused) {
            String before = hexField.text();
            // Keys that change no text, such as cursor movement, do not re-parse the colour.
            if (hexField.keyPressed(key, 0)) {
                if (!hexField.text().equals(before)) applyHexIfValid();
                return true;
            }
        }
        // Reached only when the field did not consume the key; this decoded key code cancels
        // whether or not the field has focus.
        if (key == decodeInt(27908, 317103149741675846L)) { cancel(); return true; }
        if (key == decodeInt(21140, 422560090708355810L)) {
            // Without hex focus this second decoded key is returned unconsumed, so the owning
            // screen can handle it.
            if (!hexFocused) return false;
            applyHexIfValid();
            return true;
        }
        return false;
    }

    private void applyHexIfValid() {
        String s = hexField.text();
        // Partial input is ignored, so the colour changes only once the decoded full length is
        // typed.
        if (s.length() != decodeInt(21763, 4347949716271279467L)) return;   // 길이가 맞지 않으면 무시
        try {
            // The text is parsed with a decoded radix and masked; any parse failure is caught
            // below and leaves the colour as it was.
            int rgb = Integer.parseInt(s, decodeInt(25431, 2062358535908727586L)) & decodeInt(26885, 2541550307745206603L);
            float[] hsv = rgbToHsv(rgb);
            // HSV is set directly instead of through setRgb, so the text being typed is not
            // reformatted.
            hue = hsv[0]; sat = hsv[1]; value = hsv[2];
            notifyLive();
        } catch (Exception ignored) {}
    }

    /** SV square 드래그 좌표 → HSV 갱신. */
    private void updateSv(double lx, double ly) {
        // Example: lx 85.5 gives sat 0.5, and ly 107 or more gives value 0, the bottom of the
        // square.
        sat = (float) clamp(lx / 171.0, 0, 1);
        value = 1f - (float) clamp(ly / 107.0, 0, 1);
        syncHexFromHsv();
    }

    private void updateHue(double lx) {
        // Hue is a linear fraction of the strip width, 0 at the left edge and 1 at the right.
        hue = (float) clamp(lx / 171.0, 0, 1);
        syncHexFromHsv();
    }

    private void syncHexFromHsv() {
        int rgb = getRgb();
        // The current RGB is written back into the field with a decoded format string, then the
        // live callback is notified.
        hexField.setText(String.format(decodeString(-10231, 29448), rgb));
        notifyLive();
    }

    // ── 색상 렌더 헬퍼 ────────────────────────────────────────────────────
    private void renderSvSquare(GuiGraphicsExtractor g, int x, int y, int w, int h, float hue) {
        // 가로: 채도(흰 → 풀채도), 세로: 명도(위 → 아래 검정). 열 단위 세로 그라디언트로 채운다.
        int hueColor = decodeInt(22730, 7705062426069246141L) | hsvToRgb(hue, 1f, 1f);
        // Column edges come from the fractions i/gridCols times w, so the columns tile the width
        // with no gaps, and the last column ends exactly at x + w.
        int gridCols = decodeInt(17609, 8281554992080469123L);
        for (int i = 0; i < gridCols; i++) {
            float s0 = (float) i / gridCols;
            float s1 = (float) (i + 1) / gridCols;
            int sx = x + (int)(s0 * w);
            int ex = x + (int)(s1 * w);
            // 위: 흰색과 hue 색의 혼합, 아래: 검정
            int sTop = blendArgb(0xFFFFFFFF, hueColor, (s0 + s1) * 0.5f);
            // Each column shades downward to the same decoded colour used for the marker's outer
            // ring.
            g.fillGradient(sx, y, ex, y + h, sTop, decodeInt(9871, 5965949333483085537L));
        }
    }

    /**
     * The colours placed along the hue strip, filled in the static block; renderHueStrip draws one
     * segment for each neighbouring pair.
     */
    private static final int[] HUE_ANCHORS;

    private void renderHueStrip(GuiGraphicsExtractor g, int x, int y, int w, int h) {
        int segments = HUE_ANCHORS.length - 1;
        // Integer division leaves a remainder, which the last segment absorbs: a width of 100 in 3
        // segments gives 33, 33 and 34.
        int segW = w / segments;
        for (int i = 0; i < segments; i++) {
            int sx = x + i * segW;
            int ex = (i == segments - 1) ? x + w : sx + segW;
            // 세그먼트 바탕을 왼쪽 anchor 색으로 채운다.
            g.fill(sx, y, ex, y + h, HUE_ANCHORS[i]);
            // 세그먼트를 잘게 나눠 양쪽 anchor 사이를 보간한다.
            int gridCols = decodeInt(19994, 5494742242665412183L);
            for (int j = 0; j < gridCols; j++) {
                float t0 = (float) j / gridCols;
                float t1 = (float) (j + 1) / gridCols;
                int gsx = sx + (int)(t0 * (ex - sx));
                int gex = sx + (int)(t1 * (ex - sx));
                // Each sub-column takes the blend at its midpoint between the segment's two anchor
                // colours, painted over the plain base fill.
                int gsc = blendArgb(HUE_ANCHORS[i], HUE_ANCHORS[i + 1], (t0 + t1) * 0.5f);
                g.fill(gsx, y, gex, y + h, gsc);
            }
        }
    }

    // ── 색상 변환 유틸 ────────────────────────────────────────────────────
    private static boolean inside(int px, int py, int x, int y, int w, int h) {
        // The test includes the left and top edges and excludes the right and bottom, so a w-wide
        // area covers exactly w pixels.
        return px >= x && px < x + w && py >= y && py < y + h;
    }

    private static double clamp(double v, double lo, double hi) {
        return v < lo ? lo : (v > hi ? hi : v);
    }

    /**
     * This is the standard sector-based HSV to RGB conversion: c is the chroma, x the
     * second-largest component, and m is added to lift every channel to the value v.
     */
    public static int hsvToRgb(float h, float s, float v) {
        float c = v * s;
        // Example: h 0.5, s 1, v 1 gives h*6 = 3, which mod 2 is 1, so x = 1 - |1 - 1| = 1; sector
        // 3 then yields r 0, g 1, b 1, i.e. R 0, G 255, B 255.
        float x = c * (1 - Math.abs((h * 6) % 2 - 1));
        float m = v - c;
        float r, g, b;
        // The sector comes from truncating h*6 and taking it modulo a decoded divisor; any result
        // outside 0..4 falls through to the default case.
        switch ((int)(h * 6) % decodeInt(21763, 4347949716271279467L)) {
            case 0: r = c; g = x; b = 0; break;
            case 1: r = x; g = c; b = 0; break;
            case 2: r = 0; g = c; b = x; break;
            case 3: r = 0; g = x; b = c; break;
            case 4: r = x; g = 0; b = c; break;
            default: r = c; g = 0; b = x; break;
        }
        int R = Math.round((r + m) * 255);
        int G = Math.round((g + m) * 255);
        int B = Math.round((b + m) * 255);
        // Each channel is rounded to 0..255 and shifted by a decoded amount; no alpha is set.
        return (R << decodeInt(10330, 5941271964402798638L)) | (G << decodeInt(14752, 6494732450848653801L)) | B;
    }

    public static float[] rgbToHsv(int rgb) {
        // Each channel is extracted with a decoded shift and mask and scaled into 0..1.
        float r = ((rgb >> decodeInt(10330, 5941271964402798638L)) & decodeInt(27299, 3304465921388647118L)) / 255f;
        float gg = ((rgb >> decodeInt(14752, 6494732450848653801L)) & decodeInt(27299, 3304465921388647118L)) / 255f;
        float b = (rgb & decodeInt(27299, 3304465921388647118L)) / 255f;
        float max = Math.max(r, Math.max(gg, b));
        float min = Math.min(r, Math.min(gg, b));
        float h = 0;
        // For black, max is 0, so saturation is forced to 0 instead of dividing by zero.
        float s = (max <= 0) ? 0 : (max - min) / max;
        float v = max;
        float d = max - min;
        // For greys, where d is essentially 0, hue is left at 0.
        if (d > 1e-5f) {
            // Example: r 1, g 0.5, b 0 gives d 1 and h = 0.5 / 6, about 0.083.
            if (max == r) h = ((gg - b) / d) % 6;
            else if (max == gg) h = (b - r) / d + 2;
            else h = (r - gg) / d + 4;
            h /= 6;
            // Java's % keeps the sign, so with r 1, g 0, b 0.5 the hue is -0.5 / 6, which is
            // wrapped to about 0.917 here.
            if (h < 0) h += 1;
        }
        return new float[] {h, s, v};
    }

    /**
     * Blends alpha and the three colour channels separately and linearly; t 0 returns a, and t 1
     * returns b.
     */
    private static int blendArgb(int a, int b, float t) {
        int ar = (a >> decodeInt(10330, 5941271964402798638L)) & decodeInt(27299, 3304465921388647118L),
            ag = (a >> decodeInt(14752, 6494732450848653801L)) & decodeInt(27299, 3304465921388647118L),
            ab = a & decodeInt(27299, 3304465921388647118L),
            aa = (a >> decodeInt(20162, 5278243771029632675L)) & decodeInt(27299, 3304465921388647118L);
        int br = (b >> decodeInt(10330, 5941271964402798638L)) & decodeInt(27299, 3304465921388647118L),
            bg = (b >> decodeInt(14752, 6494732450848653801L)) & decodeInt(27299, 3304465921388647118L),
            bb = b & decodeInt(27299, 3304465921388647118L),
            ba = (b >> decodeInt(20162, 5278243771029632675L)) & decodeInt(27299, 3304465921388647118L);
        // The int cast truncates, so halfway between channel values 0 and 255 gives 127.
        int R = (int)(ar + (br - ar) * t);
        int G = (int)(ag + (bg - ag) * t);
        int B = (int)(ab + (bb - ab) * t);
        int A = (int)(aa + (ba - aa) * t);
        return (A << decodeInt(20162, 5278243771029632675L)) | (R << decodeInt(10330, 5941271964402798638L))
                | (G << decodeInt(14752, 6494732450848653801L)) | B;
    }

    // ── 상수 복호화 ───────────────────────────────────────────────────────
    private static final int[] STRING_SEEDS = {
        89, 199, 108, 92, 155, 130, 50, 165, 133, 27,
        79, 167, 198, 42, 157, 80, 144, 207, 163, 68,
        65, 137, 53, 36, 192, 0, 94, 131, 109, 34,
        22, 111, 238, 135, 43, 250, 203, 116, 220, 61,
        33, 21, 45, 39, 28, 138, 208, 173, 97, 222,
        187, 67, 30, 62, 225, 233, 202, 37, 251, 55,
        71, 150, 139, 13, 23, 151, 147, 231, 174, 64,
        190, 242, 18, 245, 249, 246, 177, 166, 230, 29,
        101, 56, 141, 172, 58, 113, 5, 83, 78, 96,
        16, 1, 183, 103, 200, 189, 191, 124, 63, 228,
        57, 10, 179, 234, 115, 134, 181, 186, 148, 201,
        90, 93, 194, 17, 153, 213, 143, 87, 44, 88,
        154, 161, 105, 197, 8, 236, 209, 169, 215, 205,
        102, 159, 243, 140, 106, 244, 69, 19, 232, 75,
        142, 210, 120, 107, 14, 54, 125, 12, 123, 162,
        35, 185, 164, 49, 59, 48, 74, 73, 241, 32,
        126, 145, 47, 224, 160, 217, 117, 104, 182, 31,
        149, 51, 152, 218, 38, 168, 82, 95, 193, 252,
        85, 100, 221, 7, 156, 195, 6, 132, 118, 98,
        170, 211, 227, 226, 254, 219, 128, 171, 158, 180,
        86, 253, 41, 122, 25, 188, 240, 72, 176, 4,
        178, 46, 255, 70, 239, 15, 235, 91, 121, 99,
        237, 11, 60, 110, 206, 129, 119, 184, 81, 77,
        136, 214, 114, 20, 24, 212, 9, 196, 40, 204,
        127, 52, 2, 3, 248, 175, 76, 66, 26, 229,
        112, 223, 247, 146, 216, 84
    };

    private static String decodeString(int id, int key) {
        // The id XORed with a fixed mask and cut to 16 bits selects the slot in encryptedStrings
        // and in stringCache.
        int index = (id ^ 0xffffd80a) & 0xffff;
        if (stringCache[index] == null) {
            char[] chars = encryptedStrings[index].toCharArray();
            // The low byte of the first encrypted character selects the seed from STRING_SEEDS.
            int seed = STRING_SEEDS[chars[0] & 0xff];
            // The key's low byte minus the seed, wrapped into 0..255, starts the even-position
            // key; the next byte does the same for odd positions.
            int evenKey = (key & 0xff) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((key & 0xffff) >>> 8) - seed;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    // After each character, its key is rotated right by 3 within 8 bits and XORed
                    // with the decoded character, so each output depends on the characters before
                    // it.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            // Each slot is decoded only once; later calls with the same id return the cached,
            // interned string.
            stringCache[index] = new String(chars).intern();
        }
        return stringCache[index];
    }

    private static int decodeInt(int id, long key) {
        // The slot comes from id XORed with the key's low 15 bits and a fixed mask, so a given
        // id/key pair always maps to the same slot.
        int index = id ^ (int) (key & 0x7fffL) ^ 0x786d;
        if (intCache[index] == null) {
            // The stored long is XORed with the caller's full key and truncated to int, then boxed
            // into the cache for reuse.
            intCache[index] = (int) (encodedInts[index] ^ key);
        }
        return intCache[index];
    }

}
