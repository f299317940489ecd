package com.prinolia.mixin;

import com.prinolia.atlas.BannerRowAccess;

import net.minecraft.client.gui.screens.multiplayer.ServerSelectionList;
import net.minecraft.client.multiplayer.ServerList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Leaf Client Featured Servers:
 *  - updateOnlineServers HEAD injects the featured servers into the list.
 *  - after refreshEntries replaces the entries, featured rows get their
 *    taller height and the scroll position is re-clamped. */
@Mixin(ServerSelectionList.class)
public abstract class MultiplayerScreenLeafFeaturedMixin implements BannerRowAccess {

    /** Construction = screen just (re)opened: pick up banners that are
     *  already ready. */
    @Inject(method = "<init>", at = @At("RETURN"))
    private void leaf$takeReadyBanners(CallbackInfo ci) {
        // The result is ignored here; rows are sized when refreshEntries runs.
        com.prinolia.atlas.FeaturedBannerState.takeReadyBanners();
    }

    @Inject(method = "updateOnlineServers", at = @At(value = "HEAD"))
    private void leaf$injectFeaturedServers(ServerList list, CallbackInfo ci) {
        // Throwable is caught so a failure in featured injection only logs a message and never
        // stops the vanilla list update.
        try {
            if (list != null) com.prinolia.atlas.FeaturedServerInjector.inject(list);
        } catch (Throwable t) {
            System.out.println("[LeafFeaturedServers] inject failed: " + t.getMessage());
        }
    }

    /**
     * AFTER replaceEntries, so heights are set on the new entries rather than on the ones being
     * discarded.
     */
    @Inject(method = "refreshEntries", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/screens/multiplayer/ServerSelectionList;replaceEntries(Ljava/util/Collection;)V", shift = At.Shift.AFTER))
    private void leaf$sizeBannerRows(org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        ServerSelectionList self = (ServerSelectionList) (Object) this;
        leaf$applyHeights(self);
        // Re-applying the current amount clamps it into the range allowed by the new total height.
        self.setScrollAmount(self.scrollAmount());
    }

    /** Featured entries that have a banner get 72px rows, all others 36px. */
    @Unique
    private static void leaf$applyHeights(ServerSelectionList list) {
        for (ServerSelectionList.Entry entry : list.children()) {
            boolean featured = entry instanceof ServerSelectionList.OnlineServerEntry
                    && com.prinolia.atlas.FeaturedBannerState.bannerFor(
                        ((ServerSelectionList.OnlineServerEntry) entry).getServerData()) != null;
            // Heights are recomputed for every entry, so a row whose banner disappears drops back
            // to 36.
            entry.setHeight(featured ? 72 : 36);
        }
    }

    @Override
    public void leaf$bannersChanged() {
        ServerSelectionList self = (ServerSelectionList) (Object) this;
        // Anchor on the first row visible at the top of the list so the view
        // stays in place while row heights change.
        int anchorIndex = -1;
        int anchorTop = 0;
        for (int i = 0; i < self.children().size(); i++) {
            // First row whose bottom lies below the list's top edge, even if it is only partly
            // visible.
            if (self.getRowBottom(i) > self.getY()) {
                anchorIndex = i;
                anchorTop = self.getRowTop(i);
                break;
            }
        }
        leaf$applyHeights(self);
        self.setScrollAmount(self.scrollAmount()); // re-clamp at new doc height
        // Stays -1 when the list is empty; then only the clamp above happens.
        if (anchorIndex >= 0) {
            // Example: the anchor row's top was 40 and is now 76, so scrolling by 36 keeps it at
            // 40. setScrollAmount clamps again.
            self.setScrollAmount(self.scrollAmount() + (self.getRowTop(anchorIndex) - anchorTop));
        }
    }

}
