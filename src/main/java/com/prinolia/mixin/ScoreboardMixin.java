package com.prinolia.mixin;

import com.prinolia.ModManager;
import com.prinolia.combat.SidebarConfig;
import com.prinolia.util.render.ScoreboardRenderer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.world.scores.Objective;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The custom sidebar ({@link ScoreboardRenderer}) in the game's place for it while its module is on. */
@Mixin(Hud.class)
public class ScoreboardMixin {

    @Inject(method = "extractScoreboardSidebar", at = @At("HEAD"), cancellable = true, require = 0)
    private void leaf$customSidebar(GuiGraphicsExtractor g, Objective objective, CallbackInfo ci) {
        SidebarConfig sidebar = ModManager.currentModule(SidebarConfig.class);
        if (sidebar == null || !sidebar.isEnabled()) return;
        ScoreboardRenderer.render(g, objective, sidebar);
        ci.cancel();
    }
}
