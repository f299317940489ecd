package com.prinolia.mixin;

import com.prinolia.util.ChatTextExtractor;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Team;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PlayerTeam.class)
public abstract class NickTeamMixin {

    /**
     * {@code formatNameForTeam} composes a team's prefix, name and suffix into
     * one component; nick replacement is applied to that composed result and
     * a copy is returned only when something changed.
     */
    @Inject(method = "formatNameForTeam",
            at = @At("RETURN"), cancellable = true)
    private static void leaf$nickTeamName(Team team, Component name, CallbackInfoReturnable<MutableComponent> cir) {
        MutableComponent result = cir.getReturnValue();
        Component rewritten = ChatTextExtractor.replaceNicks(result);
        // Reference comparison: the same object back means no nick matched and vanilla's component
        // is kept. Otherwise a copy is returned because the return type is MutableComponent.
        if (rewritten != result) cir.setReturnValue(rewritten.copy());
    }
}
