package com.prinolia.connect;

import com.mojang.blaze3d.vertex.PoseStack;
import com.prinolia.connect.core.ConnectElement;
import com.prinolia.connect.core.ConnectLayout;
import com.prinolia.connect.core.ConnectPanel;
import com.prinolia.util.render.LeafWorldDraw;

import java.util.HashSet;
import java.util.Set;

import org.joml.Matrix4f;

import net.minecraft.client.Minecraft;

/**
 * The "front" panel: one world panel the server opens in front of the player. While it shows, left
 * clicks and held attacks go to it instead of the world, the wheel scrolls it, and a right click puts
 * it away; a panel put away stays hidden when the server opens it again, until the hidden set is
 * cleared (join, disconnect).
 */
public final class ConnectWorldPanels {
    /** Blocks in front of the camera the panel is drawn at. */
    static final float DISTANCE = 2.0f;
    /** World size of one panel pixel. */
    static final float PIXEL = 1.0f / 64.0f;
    static final int SCROLL_STEP = 10;
    static final int LIGHT = 0xF000F0;

    private static final Set<String> HIDDEN = new HashSet<>();
    private static String front;

    private ConnectWorldPanels() {
    }

    public static synchronized void openFront(String id) {
        if (id != null && !HIDDEN.contains(id)) front = id;
    }

    /** Closes the front panel when it is {@code id}; any front panel for {@code null}. */
    public static synchronized void closeFront(String id) {
        if (id == null || id.equals(front)) front = null;
    }

    public static synchronized void clearHidden() {
        HIDDEN.clear();
    }

    /** The front panel showing now, or {@code null}. */
    static synchronized ConnectPanel shown() {
        if (front == null || Minecraft.getInstance().screen != null) return null;
        return ConnectSession.STATE.panel(front);
    }

    /** A left click: claimed while a front panel shows. */
    public static boolean onAttack() {
        return shown() != null;
    }

    public static boolean blocksAttack() {
        return shown() != null;
    }

    /** A right click puts the showing front panel away. */
    public static synchronized boolean onUse() {
        ConnectPanel panel = shown();
        if (panel == null) return false;
        HIDDEN.add(panel.id);
        front = null;
        return true;
    }

    /** The wheel scrolls the showing front panel (up is a positive amount). */
    public static boolean onScroll(double amount) {
        ConnectPanel panel = shown();
        if (panel == null) return false;
        ConnectLayout.Result layout = ConnectSession.layout(panel);
        int step = amount > 0 ? -SCROLL_STEP : SCROLL_STEP;
        ConnectRuntime.scrollBy(panel.id, step, layout.height);
        return true;
    }

    /** Draws the front panel's texts centred in front of the camera. */
    public static void render(PoseStack poseStack, LeafWorldDraw world) {
        ConnectPanel panel = shown();
        if (panel == null) return;
        ConnectLayout.Result layout = ConnectSession.layout(panel);
        int scroll = ConnectRuntime.scroll(panel.id);
        poseStack.pushPose();
        poseStack.translate(0, 0, -DISTANCE);
        poseStack.mulPose(new Matrix4f().scaling(PIXEL, -PIXEL, PIXEL));
        for (ConnectLayout.Box box : layout.boxes) {
            ConnectElement e = box.element;
            if (e.kind != ConnectElement.Kind.TEXT && e.kind != ConnectElement.Kind.BUTTON) continue;
            String text = ConnectComponents.resolve(e.text).plain();
            if (text.isEmpty()) continue;
            world.worldText(poseStack, Minecraft.getInstance().font, text, box.x - layout.width / 2f,
                    box.y - scroll - layout.height / 2f, 0xFFFFFFFF, true, true, LIGHT,
                    LeafWorldDraw.Phase.ON_TOP, 0);
        }
        poseStack.popPose();
    }
}
