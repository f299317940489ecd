package com.prinolia.util.render;

import com.prinolia.ConfigStore;
import com.prinolia.combat.SidebarConfig;
import com.prinolia.ui.HudRenderer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.numbers.NumberFormat;
import net.minecraft.network.chat.numbers.StyledFormat;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.PlayerScoreEntry;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

/**
 * Custom scoreboard sidebar renderer driven by {@link SidebarConfig}.
 */
public final class ScoreboardRenderer {

    private static final String[] encodedStrings;
    private static final String[] decodedStrings;
    private static final long[] encodedInts;
    private static final Integer[] decodedInts;

    // Fills the encoded string and number tables used by decodeString and decodeInt.
    static {
        try {
            String[] strings = new String[7];
            int count = 0;
            String data = "";
            int dataLength = data.length();
            int entryLength = '\u000b';
            int offset = -1;
            int chunkKey = 55;
            boolean lastChunk = false;
            while (true) {
                offset++;
                char[] chars = data.substring(offset, offset + entryLength).toCharArray();
                int j = 0;
                do {
                    int rot = switch (j % 7) {
                        case 0 -> 75;
                        case 1 -> 76;
                        case 2 -> 92;
                        case 3 -> 76;
                        case 4 -> 32;
                        case 5 -> 42;
                        default -> 38;
                    };
                    chars[j] = (char) (chars[j] ^ (chunkKey ^ rot));
                    j++;
                } while (j < chars.length);
                strings[count++] = new String(chars).intern();
                offset += entryLength;
                if (offset < dataLength) {
                    entryLength = data.charAt(offset);
                    continue;
                }
                if (lastChunk) {
                    break;
                }
                data = "";
                dataLength = data.length();
                entryLength = '\u000b';
                offset = -1;
                chunkKey = 62;
                lastChunk = true;
            }
            encodedStrings = strings;
            decodedStrings = new String[7];

            long intKey = 9129640003303475805L;
            long[] values = new long[11];
            int valueCount = 0;
            String intData = "";
            int intDataLength = intData.length();
            int position = 0;
            boolean lastIntChunk = false;
            while (true) {
                byte[] bytes = intData.substring(position, position + 8).getBytes("");
                position += 8;
                long packed = (bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
                        | (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
                        | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL;
                values[valueCount++] = packed ^ intKey;
                if (position >= intDataLength) {
                    if (lastIntChunk) {
                        break;
                    }
                    intData = "";
                    intDataLength = intData.length();
                    position = 0;
                    lastIntChunk = true;
                }
            }
            encodedInts = values;
            decodedInts = new Integer[11];
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    private static final Comparator<PlayerScoreEntry> ENTRY_COMPARATOR =
            Comparator.comparingInt(PlayerScoreEntry::value).reversed()
                    .thenComparing(PlayerScoreEntry::owner, String.CASE_INSENSITIVE_ORDER);

    private static final String[] PREVIEW_NAMES = {decodeString(9469, -23504), decodeString(9464, -3021),
            decodeString(9471, -638), decodeString(9466, 24804)};
    private static final int[] PREVIEW_VALUES = {decodeInt(8576, 7715495157701664920L), 3,
            decodeInt(14136, 2723926253906359848L), decodeInt(620, 9209877800142062455L)};
    private static final boolean[] PREVIEW_HAS_SCORE_COLUMN = {true, true, false, false};

    private static final Component PREVIEW_TITLE =
            Component.literal(decodeString(9467, -23370)).withStyle(ChatFormatting.YELLOW);
    private static final List<SidebarRow> previewRows = new ArrayList<>();
    private static boolean previewShowNumbers;
    private static boolean previewCustomNumbers;
    private static int previewNumberRgb;

    private ScoreboardRenderer() {
    }

    /**
     * Draws the sidebar for the given objective and records its bounds in
     * {@link HudRenderer#renderedBounds}.
     */
    public static void render(GuiGraphicsExtractor g, Objective objective, SidebarConfig cfg) {
        Minecraft mc = Minecraft.getInstance();
        if (cfg.hideWhenTabOpen && mc.options != null && mc.options.keyPlayerList.isDown()) {
            HudRenderer.renderedBounds.remove(decodeString(9470, 6787));
            return;
        }

        Font font = mc.font;
        Scoreboard scoreboard = objective.getScoreboard();

        List<SidebarRow> rows = new ArrayList<>();
        int scoreGap = font.width("");
        boolean showNumbers = cfg.showNumbers;
        boolean customNumbers = cfg.customNumberColor;
        int resolvedNumberRgb = cfg.numberColor & decodeInt(31940, 8674111810568535517L);
        NumberFormat defaultFormat = objective.numberFormatOrDefault(StyledFormat.SIDEBAR_DEFAULT);
        for (PlayerScoreEntry entry : scoreboard.listPlayerScores(objective).stream()
                .filter(entry_ -> !entry_.isHidden())
                .sorted(ENTRY_COMPARATOR)
                .limit(cfg.maxRows)
                .toList()) {
            MutableComponent name = PlayerTeam.formatNameForTeam(
                    scoreboard.getPlayersTeam(entry.owner()), entry.ownerName());
            Component score = Component.empty();
            int scoreWidth = 0;
            if (showNumbers) {
                NumberFormat nf = entry.numberFormatOverride();
                if (nf == null) nf = defaultFormat;
                if (nf != null) {
                    score = nf.format(entry.value());
                    if (customNumbers) {
                        // Re-create the score as plain text so the custom color replaces the format's style.
                        score = Component.literal(score.getString()).withColor(resolvedNumberRgb);
                    }
                    scoreWidth = font.width(score);
                }
            }
            rows.add(new SidebarRow(name, score, scoreWidth));
        }
        if (rows.isEmpty()) {
            HudRenderer.renderedBounds.remove(decodeString(9468, -2372));
            return;
        }

        Component title = objective.getDisplayName();
        int titleWidth = font.width(title);
        int maxWidth = maxWidth(font, cfg, titleWidth, rows, scoreGap);

        int n = rows.size();
        int rowH = decodeInt(20815, 4960717474152779857L) + cfg.rowSpacing;
        int listH = n * rowH;
        int guiW = g.guiWidth();
        int guiH = g.guiHeight();

        int centerY = guiH / 2 + listH / 3;
        int arenaRight = guiW - 3 + 2;
        int arenaLeft = guiW - maxWidth - 3;

        int m = cfg.border ? cfg.borderThickness : 0;
        int top = cfg.hideTitle ? centerY - listH : centerY - listH - rowH - 1;
        int contentHeight = cfg.hideTitle ? listH : listH + rowH + 1;
        float s = cfg.hudScale;
        int boxW = Math.round((arenaRight + m - (arenaLeft - 2 - m)) * s);
        int boxH = Math.round((contentHeight + m * 2) * s);
        int padX = Math.round(m * s);
        int picLeft = arenaRight + padX - boxW;
        int picTopUnscaled = top - padX;
        int[] pic = ConfigStore.fitBounds(decodeString(9468, -2372),
                picLeft, picTopUnscaled, boxW, boxH,
                guiW, guiH);

        int dx = pic[0] - picLeft;
        int dy = pic[1] - picTopUnscaled;

        HudRenderer.renderedBounds.put(decodeString(9468, -2372), new int[]{
                picLeft + dx, picTopUnscaled + dy, boxW, boxH});

        g.pose().pushMatrix();
        if (dx != 0 || dy != 0) {
            g.pose().translate(dx, dy);
        }
        if (s != 1.0f) {
            // Scale around the box's right edge and top.
            g.pose().translate(arenaRight, top);
            g.pose().scale(s, s);
            g.pose().translate(-arenaRight, -top);
        }
        paint(g, font, cfg, title, titleWidth, rows, maxWidth,
                arenaLeft, arenaRight, centerY, top, rowH);
        g.pose().popMatrix();
    }

    /** Rebuilds the cached preview rows when the number settings have changed. */
    private static void ensurePreviewRows(Font font, SidebarConfig cfg) {
        boolean showNumbers = cfg.showNumbers;
        boolean colored = cfg.customNumberColor;
        int resolvedNumberRgb = cfg.numberColor & decodeInt(12189, 6417644948267134599L);
        if (previewRows.isEmpty()
                || previewShowNumbers != showNumbers
                || previewCustomNumbers != colored
                || previewNumberRgb != resolvedNumberRgb) {
            previewRows.clear();
            for (int i = 0; i < PREVIEW_NAMES.length; i++) {
                MutableComponent name = Component.literal(PREVIEW_NAMES[i]);
                MutableComponent score = Component.empty();
                int scoreWidth = 0;
                if (showNumbers && PREVIEW_HAS_SCORE_COLUMN[i]) {
                    String text = Integer.toString(PREVIEW_VALUES[i]);
                    score = colored
                            ? Component.literal(text).withColor(resolvedNumberRgb)
                            : Component.literal(text).withStyle(ChatFormatting.RED);
                    scoreWidth = font.width(score);
                }
                previewRows.add(new SidebarRow(name, score, scoreWidth));
            }
            previewShowNumbers = showNumbers;
            previewCustomNumbers = colored;
            previewNumberRgb = resolvedNumberRgb;
        }
    }

    /** Draws the fixed preview sidebar and returns its width and height. */
    public static int[] renderPreview(GuiGraphicsExtractor g, SidebarConfig cfg) {
        Font font = Minecraft.getInstance().font;
        ensurePreviewRows(font, cfg);
        int titleWidth = font.width(PREVIEW_TITLE);

        int maxWidth = maxWidth(font, cfg, titleWidth, previewRows, font.width(""));
        int rowCount = previewRows.size();
        int rowHeight = decodeInt(4762, 7734416532103222152L) + cfg.rowSpacing;
        int totalH = rowCount * rowHeight;
        int height = cfg.hideTitle ? totalH : totalH + rowHeight + 1;
        int m = cfg.border ? cfg.borderThickness : 0;

        int left = 2 + m;
        int right = left + maxWidth + 2;
        int listBottom = height + m;
        paint(g, font, cfg, PREVIEW_TITLE, titleWidth, previewRows, maxWidth,
                left, right, listBottom, m, rowHeight);
        return new int[]{right + m, listBottom + m};
    }

    private static int maxWidth(Font font, SidebarConfig cfg,
                                    int titleWidth, List<SidebarRow> rows, int scoreGap) {
        int maxWidth = cfg.hideTitle ? 0 : titleWidth;
        for (SidebarRow row : rows) {
            maxWidth = Math.max(maxWidth, font.width(row.name)
                    + (row.scoreWidth > 0 ? scoreGap + row.scoreWidth : 0));
        }
        return maxWidth;
    }

    /** Draws the title, background, rows and optional border. */
    private static void paint(GuiGraphicsExtractor g, Font font, SidebarConfig cfg,
                              Component title, int titleWidth, List<SidebarRow> rows, int maxWidth,
                              int left, int right, int listBottom, int boxTop, int rowHeight) {
        int n = rows.size();
        int bgColor = makeBackground(cfg.backgroundOpacity, cfg.backgroundColor);
        int titleBgColor = makeBackground(cfg.titleOpacity, cfg.titleBackgroundColor);
        int textColor = decodeInt(12083, 1829059958729371170L)
                | cfg.textColor & decodeInt(31940, 8674111810568535517L);
        int titleTextColor = decodeInt(4237, 7143423728302576017L)
                | cfg.titleTextColor & decodeInt(31940, 8674111810568535517L);
        int rowsTop = listBottom - n * rowHeight;
        boolean shadow = cfg.isOpaque(cfg.backgroundOpacity);

        if (!cfg.hideTitle) {
            g.fill(left - 2, rowsTop - rowHeight - 1, right, rowsTop - 1, titleBgColor);
            int alignedTitleLeft = left;
            if (cfg.titleAlign == 2) {
                alignedTitleLeft = left + maxWidth - titleWidth;
            } else if (cfg.titleAlign != 0) {
                alignedTitleLeft = left + maxWidth / 2 - titleWidth / 2;
            }
            g.text(font, title, alignedTitleLeft, rowsTop - rowHeight, titleTextColor, shadow);
        }
        int rowAreaTop = cfg.hideTitle ? rowsTop : rowsTop - 1;
        g.fill(left - 2, rowAreaTop, right, listBottom, bgColor);

        for (int i = 0; i < n; i++) {
            SidebarRow row = rows.get(i);
            int ry = listBottom - (n - i) * rowHeight;
            g.text(font, row.name, left, ry, textColor, shadow);
            if (row.scoreWidth > 0) {
                g.text(font, row.score, right - row.scoreWidth, ry, textColor, shadow);
            }
        }

        if (cfg.border) {
            int bw = cfg.borderThickness;
            int bc = decodeInt(4237, 7143423728302576017L)
                    | cfg.borderColor & decodeInt(31940, 8674111810568535517L);
            int l = left - 2;
            g.fill(l - bw, boxTop - bw, right + bw, boxTop, bc);               // 上
            g.fill(l - bw, listBottom, right + bw, listBottom + bw, bc);       // 下
            g.fill(l - bw, boxTop, l, listBottom, bc);                         // 左
            g.fill(right, boxTop, right + bw, listBottom, bc);                 // 右
        }
    }

    /** Combines an opacity in [0, 1] with an RGB color. */
    private static int makeBackground(float opacity, int rgb) {
        return ((int) (opacity * 255.0F) & decodeInt(13373, 4043225328007935266L))
                << decodeInt(4274, 1180422115855815087L)
                | rgb & decodeInt(31940, 8674111810568535517L);
    }

    private static String decodeString(int id, int salt) {
        int index = (id ^ 0x24fe) & 0xffff;
        if (decodedStrings[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            int key = switch (chars[0] & 0xff) {
                case 0 -> 157; case 1 -> 232; case 2 -> 229; case 3 -> 7; case 4 -> 5; case 5 -> 186; case 6 -> 114; case 7 -> 235;
                case 8 -> 0; case 9 -> 205; case 10 -> 203; case 11 -> 151; case 12 -> 166; case 13 -> 14; case 14 -> 152; case 15 -> 107;
                case 16 -> 153; case 17 -> 16; case 18 -> 86; case 19 -> 26; case 20 -> 180; case 21 -> 21; case 22 -> 147; case 23 -> 46;
                case 24 -> 85; case 25 -> 123; case 26 -> 135; case 27 -> 63; case 28 -> 120; case 29 -> 79; case 30 -> 127; case 31 -> 74;
                case 32 -> 65; case 33 -> 224; case 34 -> 136; case 35 -> 223; case 36 -> 73; case 37 -> 209; case 38 -> 143; case 39 -> 227;
                case 40 -> 96; case 41 -> 207; case 42 -> 4; case 43 -> 170; case 44 -> 122; case 45 -> 228; case 46 -> 154; case 47 -> 67;
                case 48 -> 130; case 49 -> 247; case 50 -> 183; case 51 -> 119; case 52 -> 176; case 53 -> 69; case 54 -> 39; case 55 -> 184;
                case 56 -> 212; case 57 -> 47; case 58 -> 141; case 59 -> 22; case 60 -> 34; case 61 -> 156; case 62 -> 208; case 63 -> 128;
                case 64 -> 172; case 65 -> 90; case 66 -> 59; case 67 -> 27; case 68 -> 248; case 69 -> 236; case 70 -> 77; case 71 -> 171;
                case 72 -> 104; case 73 -> 214; case 74 -> 124; case 75 -> 70; case 76 -> 189; case 77 -> 168; case 78 -> 140; case 79 -> 244;
                case 80 -> 246; case 81 -> 102; case 82 -> 54; case 83 -> 144; case 84 -> 206; case 85 -> 187; case 86 -> 55; case 87 -> 57;
                case 88 -> 28; case 89 -> 29; case 90 -> 213; case 91 -> 169; case 92 -> 231; case 93 -> 50; case 94 -> 165; case 95 -> 161;
                case 96 -> 94; case 97 -> 241; case 98 -> 198; case 99 -> 75; case 100 -> 225; case 101 -> 150; case 102 -> 103; case 103 -> 56;
                case 104 -> 149; case 105 -> 9; case 106 -> 159; case 107 -> 193; case 108 -> 202; case 109 -> 160; case 110 -> 254; case 111 -> 216;
                case 112 -> 87; case 113 -> 82; case 114 -> 210; case 115 -> 167; case 116 -> 41; case 117 -> 58; case 118 -> 251; case 119 -> 68;
                case 120 -> 131; case 121 -> 137; case 122 -> 31; case 123 -> 245; case 124 -> 192; case 125 -> 190; case 126 -> 45; case 127 -> 174;
                case 128 -> 173; case 129 -> 195; case 130 -> 233; case 131 -> 126; case 132 -> 197; case 133 -> 3; case 134 -> 72; case 135 -> 158;
                case 136 -> 155; case 137 -> 111; case 138 -> 13; case 139 -> 91; case 140 -> 6; case 141 -> 20; case 142 -> 105; case 143 -> 121;
                case 144 -> 95; case 145 -> 185; case 146 -> 181; case 147 -> 38; case 148 -> 78; case 149 -> 196; case 150 -> 42; case 151 -> 138;
                case 152 -> 33; case 153 -> 175; case 154 -> 252; case 155 -> 132; case 156 -> 230; case 157 -> 146; case 158 -> 80; case 159 -> 139;
                case 160 -> 18; case 161 -> 35; case 162 -> 164; case 163 -> 177; case 164 -> 83; case 165 -> 115; case 166 -> 199; case 167 -> 44;
                case 168 -> 2; case 169 -> 188; case 170 -> 234; case 171 -> 51; case 172 -> 52; case 173 -> 211; case 174 -> 218; case 175 -> 116;
                case 176 -> 240; case 177 -> 98; case 178 -> 81; case 179 -> 200; case 180 -> 179; case 181 -> 89; case 182 -> 142; case 183 -> 40;
                case 184 -> 129; case 185 -> 88; case 186 -> 182; case 187 -> 133; case 188 -> 163; case 189 -> 178; case 190 -> 253; case 191 -> 110;
                case 192 -> 84; case 193 -> 109; case 194 -> 108; case 195 -> 61; case 196 -> 243; case 197 -> 64; case 198 -> 113; case 199 -> 239;
                case 200 -> 112; case 201 -> 99; case 202 -> 201; case 203 -> 36; case 204 -> 250; case 205 -> 37; case 206 -> 53; case 207 -> 242;
                case 208 -> 117; case 209 -> 71; case 210 -> 226; case 211 -> 191; case 212 -> 24; case 213 -> 204; case 214 -> 12; case 215 -> 32;
                case 216 -> 148; case 217 -> 11; case 218 -> 220; case 219 -> 194; case 220 -> 66; case 221 -> 10; case 222 -> 221; case 223 -> 162;
                case 224 -> 222; case 225 -> 217; case 226 -> 8; case 227 -> 106; case 228 -> 145; case 229 -> 134; case 230 -> 238; case 231 -> 215;
                case 232 -> 25; case 233 -> 92; case 234 -> 100; case 235 -> 255; case 236 -> 62; case 237 -> 93; case 238 -> 237; case 239 -> 49;
                case 240 -> 23; case 241 -> 97; case 242 -> 249; case 243 -> 48; case 244 -> 43; case 245 -> 125; case 246 -> 76; case 247 -> 101;
                case 248 -> 30; case 249 -> 17; case 250 -> 219; case 251 -> 60; case 252 -> 15; case 253 -> 19; case 254 -> 1;
                default -> 118;
            };
            int evenKey = (salt & 0xff) - key;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((salt & 0xffff) >>> 8) - key;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int i = 0; i < chars.length; i++) {
                char c = chars[i];
                if (i % 2 == 0) {
                    chars[i] = (char) (c ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (c ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }

    private static int decodeInt(int id, long salt) {
        int index = id ^ (int) (salt & 0x7fffL) ^ 0x4118;
        if (decodedInts[index] == null) {
            decodedInts[index] = (int) (encodedInts[index] ^ salt);
        }
        return decodedInts[index];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private record SidebarRow(Component name, Component score, int scoreWidth) {
    }
}
