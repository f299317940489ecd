package com.prinolia.connect.core;

import com.google.gson.JsonObject;

/** How the server wants dialog screens skinned: backdrop, title placement, icon and accent. */
public final class ConnectDialogStyle {

    public enum Background { GLASS, DIM, SOLID }

    public enum TitleAlign { CENTER, LEFT }

    public static final ConnectDialogStyle DEFAULT =
            new ConnectDialogStyle(Background.GLASS, TitleAlign.CENTER, null, null);

    public final Background bg;
    public final TitleAlign titleAlign;
    public final ConnectIcon icon;
    /** Accent as RGB, or {@code null} for the default. */
    public final Integer accent;

    public ConnectDialogStyle(Background bg, TitleAlign titleAlign, ConnectIcon icon, Integer accent) {
        this.bg = bg;
        this.titleAlign = titleAlign;
        this.icon = icon;
        this.accent = accent;
    }

    public static ConnectDialogStyle parse(JsonObject json) {
        return new ConnectDialogStyle(ConnectJson.enumValue(json, "bg", Background.GLASS),
                ConnectJson.enumValue(json, "title_align", TitleAlign.CENTER),
                ConnectIcon.parse(ConnectJson.string(json, "icon", null)), ConnectJson.color(json, "accent"));
    }
}
