package com.prinolia.screen;

import com.prinolia.combat.Mod;
import com.prinolia.screen.page.CosmeticsPage;
import com.prinolia.screen.page.FriendsPage;
import com.prinolia.screen.page.LeafPage;
import com.prinolia.screen.page.ModsPage;
import com.prinolia.screen.page.ReplaysPage;
import com.prinolia.screen.page.WaypointsPage;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The mod's menu: a row of page buttons (Mods, Friends, Replays, Cosmetics, Waypoints), a search box, and the page
 * shown below them. Opened on the mods page by default, or on the page a caller names.
 */
public class LeafShellScreen extends Screen {
    public static final String MODS = "MODS";
    public static final String FRIENDS = "FRIENDS";
    public static final String REPLAYS = "REPLAYS";
    public static final String COSMETICS = "COSMETICS";
    public static final String WAYPOINTS = "WAYPOINTS";

    static final int NAV_H = 20;
    static final int MARGIN = 8;

    private final Map<String, LeafPage> pages = new LinkedHashMap<>();
    private LeafPage current;
    private EditBox search;
    private boolean typing;
    private String query = "";

    public LeafShellScreen() {
        this(MODS);
    }

    public LeafShellScreen(String page) {
        super(Component.literal("Leaf"));
        pages.put(MODS, new ModsPage());
        pages.put(FRIENDS, new FriendsPage());
        pages.put(REPLAYS, new ReplaysPage());
        pages.put(COSMETICS, new CosmeticsPage());
        pages.put(WAYPOINTS, new WaypointsPage());
        current = pageFor(page);
    }

    /** The shell on the friends page, showing the conversations. */
    public static LeafShellScreen forMessages() {
        LeafShellScreen shell = new LeafShellScreen(FRIENDS);
        ((FriendsPage) shell.currentPage()).openMessages();
        return shell;
    }

    /** The shell on the mods page with {@code mod}'s settings open (the list when it is null). */
    public static LeafShellScreen forMod(Mod mod) {
        LeafShellScreen shell = new LeafShellScreen(MODS);
        if (mod != null) ((ModsPage) shell.currentPage()).openSettings(mod);
        return shell;
    }

    /** The page called {@code name}; an unknown name gives the mods page. */
    public LeafPage pageFor(String name) {
        LeafPage page = name == null ? null : pages.get(name.toUpperCase(Locale.ROOT));
        return page != null ? page : pages.get(MODS);
    }

    public LeafPage currentPage() {
        return current;
    }

    public void navigate(LeafPage page) {
        if (page == null) return;
        if (page != current) current.removed();
        current = page;
        current.setQuery(query);
        relayout();
    }

    /** Takes the keyboard away from the search box. */
    public void unfocusSearch() {
        if (search != null && getFocused() == search) setFocused(null);
    }

    /** Builds the widgets again for the present page and state. */
    public void relayout() {
        // The rebuild drops the focus, so whether the search box had it is taken first.
        typing = search != null && search.isFocused();
        if (minecraft != null) init(minecraft, width, height);
        typing = false;
    }

    /** Adds one of the current page's widgets. */
    public <T extends AbstractWidget> T addPageWidget(T widget) {
        return addRenderableWidget(widget);
    }

    @Override
    protected void init() {
        int x = MARGIN;
        // The page buttons narrow so that a search box of at least 60 still fits beside them.
        int navW = Math.min(70, (width - MARGIN * 3 - 60) / pages.size() - 4);
        for (LeafPage page : pages.values()) {
            Button b = addRenderableWidget(Button.builder(Component.literal(page.title()), btn -> navigate(page))
                    .width(navW).build());
            b.setX(x);
            b.setY(MARGIN);
            b.active = page != current;
            x += navW + 4;
        }
        int searchW = Math.min(160, Math.max(60, width - x - MARGIN));
        search = addRenderableWidget(new EditBox(font(), width - MARGIN - searchW, MARGIN, searchW, NAV_H,
                Component.literal("Search")));
        search.setValue(query);
        if (typing) setFocused(search);
        search.setResponder(text -> {
            if (text.equals(query)) return;
            query = text;
            current.search(text);
        });
        int top = MARGIN + NAV_H + MARGIN;
        current.setQuery(query);
        current.init(this, MARGIN, top, width - MARGIN * 2, height - top - MARGIN);
    }

    public Font font() {
        return minecraft != null && minecraft.font != null ? minecraft.font : new Font();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        current.render(graphics, font(), mouseX, mouseY);
    }

    @Override
    public void onClose() {
        if (minecraft != null) minecraft.setScreen(null);
    }

    @Override
    public void removed() {
        current.removed();
    }
}
