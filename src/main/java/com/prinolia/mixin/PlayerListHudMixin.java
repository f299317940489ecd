/*
 * Changes what the tab player list shows for each player. Two return-value hooks on
 * getNameForDisplay rework the name: one swaps in nicknames through ChatTextExtractor. The other
 * adds a totem-count suffix and, for players PlayerBadges gives a role colour, puts a
 * one-character spacer in the badge font in front. The text-draw redirect recognises that spacer
 * by its font on the first sibling and paints the logo texture at the text origin, tinted with the
 * spacer's colour. The shared static leaf$lastBadgeColor passes the colour from leaf$isLeafUser to
 * the spacer style, so it is only meaningful right after that call. A skin redirect gives nicked
 * players a default skin.
 */
package com.prinolia.mixin;

import com.prinolia.anchor.PlayerBadges;
import com.prinolia.combat.TotemModule;
import com.prinolia.util.GuiDrawUtil;
import com.prinolia.util.ChatTextExtractor;
import com.prinolia.PrinoLia;
import com.mojang.authlib.GameProfile;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerSkin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PlayerTabOverlay.class)
public abstract class PlayerListHudMixin {

    @Unique
    private static final Identifier LEAF_LOGO = Identifier.fromNamespaceAndPath(
            "prinolia", "textures/logo_icon_shadowed.png");
    @Unique
    private static final Identifier LEAF_BADGE_FONT = Identifier.fromNamespaceAndPath(
            "prinolia", "badge");
    @Unique
    private static final String LEAF_BADGE_SPACER = "\ue000";
    @Unique
    private static final int LOGO_SIZE = 8;
    /**
     * Scratch value shared across calls: written by leaf$isLeafUser and read straight afterwards
     * in leaf$tagLeafUser; 0 means the spacer gets no colour.
     */
    @Unique
    private static int leaf$lastBadgeColor;

    @Unique
    private static Component leaf$totemSuffix(PlayerInfo entry) {
        // The module manager may not exist yet; null is the "no suffix" signal for every caller.
        if (PrinoLia.modManager == null) {
            return null;
        }
        TotemModule totem = PrinoLia.modManager.getModule(TotemModule.class);
        if (totem == null || !totem.isEnabled() || !totem.showInTab()) {
            return null;
        }
        com.mojang.authlib.GameProfile gp = entry.getProfile();
        if (gp == null) {
            return null;
        }
        // Counts of zero or below give no suffix, so players without totems keep their plain name.
        int count = totem.getTotemCount(gp.id());
        if (count <= 0) {
            return null;
        }
        // The suffix text in the module's colour, with the alpha bits stripped.
        return Component.literal(totem.formatSuffix(count))
                .withColor(totem.getSuffixColor(count) & 0x00FFFFFF);
    }

    /** Whether the totem suffix goes before the name rather than after it. */
    @Unique
    private static boolean leaf$totemFlip() {
        // No null check on modManager here; it is only called after leaf$totemSuffix returned
        // non-null, which needed modManager to be set.
        TotemModule totem = PrinoLia.modManager.getModule(TotemModule.class);
        return totem != null && totem.isSuffixFirst();
    }

    @Inject(method = "getNameForDisplay", at = @At("RETURN"), cancellable = true)
    private void leaf$nickTabName(PlayerInfo entry,
                                  CallbackInfoReturnable<Component> cir) {
        Component real = cir.getReturnValue();
        Component nicked = ChatTextExtractor.replaceNicks(real);
        // Reference comparison, so the return value is replaced only when replaceNicks hands back
        // a different object.
        if (nicked != real) {
            cir.setReturnValue(nicked);
        }
    }

    @Inject(method = "getNameForDisplay", at = @At("RETURN"), cancellable = true)
    private void leaf$tagLeafUser(PlayerInfo entry,
                                  CallbackInfoReturnable<Component> cir) {
        // The catch swallows every failure, so any error leaves the name as the earlier code
        // produced it.
        try {
            Component base = cir.getReturnValue();
            if (base == null) {
                return;
            }
            // The totem suffix sits before or after the name; the badge spacer
            // goes in front of everything.
            boolean leaf = leaf$isLeafUser(entry);
            Component totem = leaf$totemSuffix(entry);
            if (!leaf && totem == null) {
                return;
            }
            // Example with flip off: "Steve" and suffix S become empty+[Steve, S]. For a badge
            // holder that becomes empty+[spacer, empty+[Steve, S]]. The spacer must be the first
            // sibling, because leaf$isBadged checks only sibs.get(0).
            Component result = base;
            if (totem != null) {
                result = leaf$totemFlip()
                        ? Component.empty().append(totem).append(base)
                        : Component.empty().append(base).append(totem);
            }
            if (leaf) {
                Style badgeStyle = Style.EMPTY.withFont(new FontDescription.Resource(LEAF_BADGE_FONT));
                // Zero, meaning no role colour or a negative one clamped by leaf$isLeafUser,
                // leaves the spacer uncoloured, and the draw step then keeps its default tint of
                // -1.
                if (leaf$lastBadgeColor != 0) {
                    badgeStyle = badgeStyle.withColor(TextColor.fromRgb(leaf$lastBadgeColor));
                }
                MutableComponent logoSpace = Component.literal(LEAF_BADGE_SPACER).setStyle(badgeStyle);
                result = Component.empty().append(logoSpace).append(result);
            }
            cir.setReturnValue(result);
        } catch (Throwable ignored) {
        }
    }

    @Redirect(
            method = "extractRenderState",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;text(Lnet/minecraft/client/gui/Font;Lnet/minecraft/network/chat/Component;III)V")
    )
    private void leaf$drawNameWithBadge(GuiGraphicsExtractor ctx, Font font, Component text, int x, int y, int color) {
        // The redirect catches every text(Font, Component, int, int, int) call in
        // extractRenderState, not only names; only text led by the badge-font spacer gets the
        // logo.
        if (leaf$isBadged(text)) {
            int tinted = -1;
            try {
                List<Component> sibs = text.getSiblings();
                if (!sibs.isEmpty()) {
                    TextColor tc = sibs.get(0).getStyle().getColor();
                    if (tc != null) {
                        // Forces full alpha onto the RGB value, e.g. 0x55AAFF becomes 0xFF55AAFF.
                        tinted = 0xFF000000 | tc.getValue();
                    }
                }
            } catch (Throwable ignored) {
            }
            // Drawn before the text, at the same x and y where the spacer character starts, so the
            // name renders over it.
            GuiDrawUtil.drawTexture(ctx, LEAF_LOGO, x, y, LOGO_SIZE, LOGO_SIZE, tinted);
        }
        ctx.text(font, text, x, y, color);
    }

    @Unique
    private static boolean leaf$isBadged(Component text) {
        if (text == null) {
            return false;
        }
        List<Component> sibs = text.getSiblings();
        if (sibs.isEmpty()) {
            return false;
        }
        FontDescription fd = sibs.get(0).getStyle().getFont();
        return fd instanceof FontDescription.Resource r
                && LEAF_BADGE_FONT.equals(r.id());
    }

    @Unique
    private static boolean leaf$isLeafUser(PlayerInfo entry) {
        // -1 is the "no badge" signal; any other value counts as a badge holder, and negatives
        // other than -1 are stored as 0, i.e. uncoloured.
        int color = PlayerBadges.roleColorOf(entry);
        leaf$lastBadgeColor = Math.max(color, 0);
        return color != -1;
    }

    @Redirect(
            method = "extractRenderState",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/multiplayer/PlayerInfo;getSkin()Lnet/minecraft/world/entity/player/PlayerSkin;")
    )
    private PlayerSkin leaf$nickTabSkin(PlayerInfo entry) {
        // Decided by profile id: nicked players get the default skin for the id ChatTextExtractor
        // supplies instead of their own.
        if (ChatTextExtractor.isNicked(entry.getProfile().id())) {
            return DefaultPlayerSkin.get(ChatTextExtractor.getNickSkinId());
        }
        return entry.getSkin();
    }
}
