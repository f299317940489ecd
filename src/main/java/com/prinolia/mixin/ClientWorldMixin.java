/*
 * Adjusts the rain and thunder levels that a client level reports, after vanilla has computed
 * them. In each hook a replay camera weather mode other than RECORDED replaces the value and the
 * weather module is skipped; otherwise an active WeatherModule transforms the vanilla value. With
 * require = 0 the game still loads if a target method is not found, and weather is left unchanged.
 */
package com.prinolia.mixin;

import com.prinolia.PrinoLia;
import com.prinolia.combat.WeatherModule;
import com.prinolia.replay.archive2.CameraLook;
import com.prinolia.replay.audio.ReplayState;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Level.class)
public abstract class ClientWorldMixin {

    @Inject(method = "getRainLevel", at = @At("RETURN"), cancellable = true, require = 0)
    private void onGetRainGradient(float delta, CallbackInfoReturnable<Float> cir) {
        // Level is also the server world's type, so only client levels are altered; others keep
        // the vanilla value.
        if (!((Object)this instanceof ClientLevel)) return;
        // A replay weather override other than RECORDED takes precedence over the weather module.
        CameraLook look = ReplayState.getLook();
        if (look.weather != CameraLook.WeatherMode.RECORDED) {
            cir.setReturnValue(look.rainLevel(cir.getReturnValue()));
            return;
        }
        WeatherModule weather = PrinoLia.modManager.getModule(WeatherModule.class);
        if (weather != null && weather.isActive()) {
            cir.setReturnValue(weather.rainLevel(cir.getReturnValue()));
        }
    }

    @Inject(method = "getThunderLevel", at = @At("RETURN"), cancellable = true, require = 0)
    private void onGetThunderGradient(float delta, CallbackInfoReturnable<Float> cir) {
        if (!((Object)this instanceof ClientLevel)) return;
        // Same precedence as for rain: the replay override first, then the weather module.
        CameraLook look = ReplayState.getLook();
        if (look.weather != CameraLook.WeatherMode.RECORDED) {
            cir.setReturnValue(look.thunderLevel(cir.getReturnValue()));
            return;
        }
        WeatherModule weather = PrinoLia.modManager.getModule(WeatherModule.class);
        if (weather != null && weather.isActive()) {
            cir.setReturnValue(weather.thunderLevel(cir.getReturnValue()));
        }
    }
}
