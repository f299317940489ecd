package com.prinolia.screen.page;

import com.prinolia.PrinoLia;
import com.prinolia.bbmodel.CosmeticsCatalog;
import com.prinolia.cosmetics2.RenderSettings;
import com.prinolia.error.Messages;
import com.prinolia.model.CosmeticManager;
import com.prinolia.model.Transitions;
import com.prinolia.screen.CustomizerPanel;
import com.prinolia.session.AccountManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * The cosmetics page: the catalog's cosmetics grouped by slot (cape, hat, ...), the worn one of each
 * slot marked. Choosing one wears it in its slot (choosing the worn one takes it off) and hands the
 * worn set to the cosmetic manager, which uploads it, saves the answer and reloads. Laid out with
 * the customizer's maths: a preview box naming what is worn, the title, the scrolling slots, a button row.
 */
public class CosmeticsPage extends LeafPage {
    private static final String MARK = "\u2714 ";
    private static final int BUTTON_H = 20;

    private final Map<String, String> worn = new LinkedHashMap<>();
    private boolean seeded;
    private int scroll;
    private CustomizerPanel.VariantLayout layout;
    private CustomizerPanel.Split split;

    public CosmeticsPage() {
        super("COSMETICS", "Cosmetics");
    }

    /** The catalog's cosmetics matching the search, by slot; slots and ids in name order. */
    public Map<String, List<CosmeticsCatalog.Entry>> bySlot() {
        Map<String, List<CosmeticsCatalog.Entry>> slots = new TreeMap<>();
        for (CosmeticsCatalog.Entry e : CosmeticsCatalog.entries()) {
            if (matches(e.id)) slots.computeIfAbsent(e.category, k -> new ArrayList<>()).add(e);
        }
        slots.values().forEach(list -> list.sort(Comparator.comparing((CosmeticsCatalog.Entry e) -> e.id)));
        return slots;
    }

    /** The id worn in {@code slot}, or null. */
    public String worn(String slot) {
        return worn.get(slot);
    }

    /**
     * Wears {@code e} in its slot, or takes it off when it is the one worn there, starts its put-on,
     * take-off or swap animation, then uploads the worn set.
     */
    public void choose(CosmeticsCatalog.Entry e) {
        String was = worn.get(e.category);
        if (e.id.equals(was)) {
            worn.remove(e.category);
            Transitions.startOut(e.id, e.category);
        } else {
            worn.put(e.category, e.id);
            if (was == null) Transitions.startIn(e.id, e.category);
            else Transitions.startSwap(e.id, e.category);
        }
        List<String> equipped = new ArrayList<>(worn.values());
        Map<String, Messages.CosmeticItem> items = new LinkedHashMap<>();
        for (String id : equipped) items.put(id, new Messages.CosmeticItem());
        PrinoLia.cosmeticsManager.uploadCosmetics(AccountManager.currentSession().jwt(), items, equipped);
        relayout();
    }

    @Override
    public void search(String query) {
        scroll = 0;
        super.search(query);
    }

    @Override
    protected void build() {
        if (!seeded) {
            seeded = true;
            CosmeticManager manager = PrinoLia.cosmeticsManager;
            if (manager != null) for (RenderSettings r : manager.getWornCosmetics()) worn.put(r.category, r.slug);
        }
        Font font = shell.font();
        List<CosmeticsCatalog.Variant> chips = new ArrayList<>();
        Map<String, CosmeticsCatalog.Entry> byId = new HashMap<>();
        for (Map.Entry<String, List<CosmeticsCatalog.Entry>> slot : bySlot().entrySet()) {
            for (CosmeticsCatalog.Entry e : slot.getValue()) {
                String label = e.id.equals(worn.get(e.category)) ? MARK + e.id : e.id;
                chips.add(new CosmeticsCatalog.Variant(e.id, slot.getKey(), label, null, null));
                byId.put(e.id, e);
            }
        }
        layout = CustomizerPanel.layoutVariants(chips, w, font.lineHeight, BUTTON_H, s -> font.width(s) + 10);
        split = CustomizerPanel.split(y, y + h, font.lineHeight, BUTTON_H, layout.height);
        scroll = CustomizerPanel.clampScroll(scroll, split.maxScroll);
        for (CustomizerPanel.Chip c : layout.chips) {
            int cy = split.bodyTop + c.y - scroll;
            if (cy < split.bodyTop || cy + BUTTON_H > split.bodyBottom) continue;
            CosmeticsCatalog.Entry e = byId.get(c.variant.id);
            button(c.variant.label, x + c.x, cy, c.w, b -> choose(e));
        }
        if (split.maxScroll > 0) {
            int bw = CustomizerPanel.buttonWidth(w);
            button("\u25B2", x, split.buttonsY, bw, b -> scrollBy(-CustomizerPanel.SCROLL_STEP));
            button("\u25BC", x + w - bw, split.buttonsY, bw, b -> scrollBy(CustomizerPanel.SCROLL_STEP));
        }
    }

    private void scrollBy(int pixels) {
        scroll = CustomizerPanel.clampScroll(scroll + pixels, split.maxScroll);
        relayout();
    }

    @Override
    public void render(GuiGraphicsExtractor g, Font font, int mouseX, int mouseY) {
        if (layout == null || layout.chips.isEmpty()) {
            g.drawString(font, "No cosmetics in the catalog yet.", x, y + 6, 0xFFA0A0A0);
            return;
        }
        g.fill(x, split.previewTop, x + w, split.previewBottom, 0x40000000);
        int lineY = split.previewTop + 4;
        for (Map.Entry<String, String> e : worn.entrySet()) {
            if (lineY + font.lineHeight > split.previewBottom) break;
            g.drawString(font, e.getKey() + ": " + e.getValue(), x + 4, lineY, 0xFF4CC38A);
            lineY += font.lineHeight + 2;
        }
        g.drawString(font, title(), x, split.titleY, 0xFFFFFFFF);
        for (CustomizerPanel.Header hd : layout.headers) {
            int hy = split.bodyTop + hd.y - scroll;
            if (hy >= split.bodyTop && hy + font.lineHeight <= split.bodyBottom) {
                g.drawString(font, hd.name, x, hy, 0xFFA0A0A0);
            }
        }
    }
}
