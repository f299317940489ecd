package com.prinolia.connect;

import com.prinolia.connect.core.ConnectLayout;
import com.prinolia.connect.core.ConnectText;
import com.prinolia.connect.core.ConnectValues;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

/**
 * Server text as game components. {@link #resolve} fills {@code {name}} with the server's value of
 * that name (the layout cache is keyed on the values' version, so text must follow them; the
 * placeholder form is not written anywhere, {@code {name}} is the plainest); {@link #MEASURER}
 * measures with the game's font.
 */
public final class ConnectComponents {
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{([A-Za-z0-9_.:-]+)}");

    public static final ConnectLayout.TextMeasurer MEASURER = new ConnectLayout.TextMeasurer() {
        @Override
        public int width(ConnectText.Styled s) {
            return Minecraft.getInstance().font.width(of(resolve(s)));
        }

        @Override
        public int lineHeight() {
            return Minecraft.getInstance().font.lineHeight + 1;
        }
    };

    private ConnectComponents() {
    }

    /** The text with each known {@code {name}} replaced by its value; unknown names stay. */
    public static ConnectText.Styled resolve(ConnectText.Styled s) {
        return resolve(s, ConnectSession.STATE.values());
    }

    static ConnectText.Styled resolve(ConnectText.Styled s, ConnectValues values) {
        List<ConnectText.Run> runs = new ArrayList<>(s.runs.size());
        boolean changed = false;
        for (ConnectText.Run run : s.runs) {
            Matcher m = PLACEHOLDER.matcher(run.text);
            StringBuilder out = new StringBuilder();
            while (m.find()) {
                String value = values.get(m.group(1));
                m.appendReplacement(out, Matcher.quoteReplacement(value == null ? m.group() : value));
            }
            m.appendTail(out);
            String text = out.toString();
            changed |= !text.equals(run.text);
            runs.add(new ConnectText.Run(text, run.color, run.bold, run.italic, run.underlined, run.strikethrough));
        }
        return changed ? new ConnectText.Styled(runs) : s;
    }

    /** One sibling per run, each in its own colour and style. */
    public static Component of(ConnectText.Styled s) {
        MutableComponent out = Component.empty();
        for (ConnectText.Run run : s.runs) {
            Style style = Style.EMPTY.withBold(run.bold).withItalic(run.italic)
                    .withUnderlined(run.underlined).withStrikethrough(run.strikethrough);
            if (run.color != null) style = style.withColor(TextColor.fromRgb(run.color));
            out.append(Component.literal(run.text).withStyle(style));
        }
        return out;
    }
}
