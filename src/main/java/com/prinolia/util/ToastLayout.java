package com.prinolia.util;

import com.prinolia.PrinoLia;
import com.prinolia.combat.ToastModule;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.AdvancementToast;
import net.minecraft.client.gui.components.toasts.NowPlayingToast;
import net.minecraft.client.gui.components.toasts.RecipeToast;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.TutorialToast;

/**
 * Applies the ToastModule settings (visibility, scale, corner) to toasts.
 */
public final class ToastLayout {
    private ToastLayout() {}

    private static ToastModule getToastModule() {
        return ((PrinoLia.modManager == null ? null : PrinoLia.modManager.getModule(ToastModule.class)));
    }

    // Category index of the toast as understood by ToastModule
    private static int getToastType(Toast toast) {
        return (toast instanceof AdvancementToast ? 0 :
                (toast instanceof RecipeToast ? 1 :
                (toast instanceof TutorialToast ? 2 :
                (toast instanceof SystemToast ? 3 : 4))));
    }

    public static boolean isToastVisible(Toast toast) {
        ToastModule mod = getToastModule();
        return mod == null || toast == null || mod.isToastTypeEnabled(getToastType(toast));
    }

    public static double getToastScale() {
        ToastModule mod = getToastModule();
        return mod == null ? 1.0 : mod.getScale();
    }

    private static boolean isNowPlayingToast(Toast toast) {
        return toast instanceof NowPlayingToast;
    }

    /**
     * Moves the toast's X position to the corner selected in ToastModule.
     * The default corner (0) and now-playing toasts keep their position.
     */
    public static float adjustToastX(float x, Toast toast) {
        ToastModule mod = getToastModule();
        if (mod == null) return x;
        int corner = mod.getCorner();
        if (corner == 0 || isNowPlayingToast(toast)) {
            return x;
        }
        return ToastModule.adjustX(
                corner, x, Minecraft.getInstance().getWindow().getGuiScaledWidth(), toast.width());
    }

    /**
     * Moves the toast's Y position to the corner selected in ToastModule.
     * The default corner (0) and now-playing toasts keep their position.
     */
    public static float adjustToastY(float y, Toast toast) {
        ToastModule mod = getToastModule();
        if (mod == null) return y;
        int corner = mod.getCorner();
        if (corner == 0 || isNowPlayingToast(toast)) {
            return y;
        }
        return ToastModule.adjustY(
                corner, y, Minecraft.getInstance().getWindow().getGuiScaledWidth(),
                Minecraft.getInstance().getWindow().getGuiScaledHeight(), toast.width(), toast.height());
    }
}
