package com.prinolia.util.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

class WorldOverlayTest {

    @Test
    void worldDrawBatchesGeometryUntilEndAndFlagsOnTop() {
        SubmitNodeStorage store = new SubmitNodeStorage();
        LeafWorldDraw draw = LeafWorldDraw.of(store);
        RenderType lines = new RenderType("lines");
        RenderType quads = new RenderType("quads");
        PoseStack pose = new PoseStack();
        LeafWorldDraw.Geometry vertex = (p, c) -> c.addVertex(p.pose(), 1, 2, 3);

        draw.geometry(pose, lines, LeafWorldDraw.Phase.AFTER_TERRAIN, 0, vertex);
        draw.geometry(pose, lines, LeafWorldDraw.Phase.AFTER_TERRAIN, 0, vertex);
        draw.geometry(pose, quads, LeafWorldDraw.Phase.MAIN, 0, vertex);
        assertTrue(store.order(0).afterTerrain.submits.isEmpty());

        draw.end(lines);
        assertEquals(1, store.order(0).afterTerrain.submits.size());
        assertTrue(store.order(0).customGeometry.submits.isEmpty());
        assertFalse(LeafWorldDraw.onTopThisFrame());

        draw.worldText(pose, new Font(), "12", 0f, 0f, -1, true, true, 0, LeafWorldDraw.Phase.ON_TOP, 2);
        draw.end();
        assertEquals(1, store.order(0).customGeometry.submits.size());
        assertEquals("12", store.order(2).texts.get(0).text());
        assertEquals(Font.DisplayMode.SEE_THROUGH, store.order(2).texts.get(0).mode());
        assertTrue(LeafWorldDraw.onTopThisFrame());

        LeafWorldDraw.of(new SubmitNodeStorage());
        assertFalse(LeafWorldDraw.onTopThisFrame());
    }

    @Test
    void damageNumbersFollowHealthChanges() {
        DamageNumbersTracker tracker = DamageNumbersTracker.INSTANCE;
        tracker.getActive().clear();
        LivingEntity zombie = new LivingEntity(new Level(true));

        tracker.onHealthChange(zombie, 20f);
        assertTrue(tracker.getActive().isEmpty());
        tracker.onHealthChange(zombie, 15.5f);
        tracker.onHealthChange(zombie, 17.5f);
        tracker.spawnEstimated(zombie, 6f, true);

        List<DamageNumbersTracker.FloatingNumber> shown = new ArrayList<>(tracker.getActive());
        assertEquals(3, shown.size());
        assertEquals("4.5", shown.get(0).label);
        assertFalse(shown.get(0).heal);
        assertEquals("2", shown.get(1).label);
        assertTrue(shown.get(1).heal);
        assertTrue(shown.get(2).critical);

        for (int i = 0; i < 100; i++) tracker.spawnEstimated(zombie, 1f, false);
        assertEquals(64, tracker.getActive().size());
        tracker.getActive().clear();
    }

    @Test
    void chatBubblesWrapKeepTheLastFewAndExpire() {
        ChatBubblesTracker tracker = ChatBubblesTracker.INSTANCE;
        UUID sender = UUID.randomUUID();
        tracker.onChat(sender, "  the quick brown fox jumps over the lazy dog again  ");
        Deque<ChatBubblesTracker.Bubble> live = tracker.snapshotFor(sender, System.currentTimeMillis(), 5000);
        assertEquals(List.of("the quick brown fox jumps over", "the lazy dog again"), live.peekLast().wrappedLines);
        assertEquals(List.of("aaaaaaaaaaaaaaaaaaaaaaaaaaaaaa", "aaaaa b"),
                ChatBubblesTracker.wrap("a".repeat(35) + " b"));

        for (int i = 0; i < 5; i++) tracker.onChat(sender, "msg " + i);
        live = tracker.snapshotFor(sender, System.currentTimeMillis(), 5000);
        assertEquals(3, live.size());
        assertEquals(List.of("msg 4"), live.peekLast().wrappedLines);

        assertNull(tracker.snapshotFor(sender, System.currentTimeMillis() + 10_000, 5000));
        assertTrue(tracker.isEmpty());
    }

    @Test
    void hudLinesDropLinesPastCapacity() {
        HudLinesRenderer.Lines lines = new HudLinesRenderer.Lines(2);
        lines.add("Helmet", 1, "12", 2);
        lines.add("Boots", 1, null, 0);
        lines.add("Chest", 1, null, 0);
        assertEquals(2, lines.count);
        assertEquals("Boots", lines.text[1]);
        lines.clear();
        assertEquals(0, lines.count);
    }
}
