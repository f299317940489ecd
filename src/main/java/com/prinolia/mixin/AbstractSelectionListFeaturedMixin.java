/*
 * Replaces the selection highlight of a selection list when the selected entry is an online server
 * with a featured banner: FeaturedBannerState renders instead, and vanilla drawing is cancelled.
 */
package com.prinolia.mixin;

import com.prinolia.atlas.FeaturedBannerState;

import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.screens.multiplayer.ServerSelectionList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractSelectionList.class)
public abstract class AbstractSelectionListFeaturedMixin {

    @Inject(method = "extractSelection", at = @At("HEAD"), cancellable = true)
    private void leaf$cardDrawsItsOwnSelection(CallbackInfo ci) {
        AbstractSelectionList<?> self = (AbstractSelectionList<?>) (Object) this;
        // Other list types, other entries and servers with no banner all fall through to the
        // vanilla selection drawing.
        if (!(self.getSelected()
                instanceof ServerSelectionList.OnlineServerEntry hovered)) {
            return;
        }
        if (FeaturedBannerState.bannerFor(hovered.getServerData()) == null) {
            return;
        }
        FeaturedBannerState.render();
        ci.cancel();
    }
}
