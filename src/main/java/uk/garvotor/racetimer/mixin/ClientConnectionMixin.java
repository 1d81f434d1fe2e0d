/*
 * Injects at the start of method_10747 on the connection class and sets
 * RaceTimerClient.current_race to null unless the config's keep-race-data toggle is on. The toggle
 * is read from the shared config on every call, so a change made in the settings screen applies
 * right away.
 */
package uk.garvotor.racetimer.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2535;
import net.minecraft.class_2561;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import uk.garvotor.racetimer.RaceTimerClient;
import uk.garvotor.racetimer.RaceTimerConfig;

@Environment(EnvType.CLIENT)
@Mixin(class_2535.class)
public class ClientConnectionMixin {
    @Inject(
            method = "method_10747",
            at = @At("HEAD")
    )
    private void hookDisconnect(class_2561 disconnectReason, CallbackInfo ci) {
        // Running at HEAD clears the race before the original method body executes.
        if (RaceTimerClient.current_race != null && !RaceTimerConfig.getInstance().dont_clear_racedata_on_disconnect) {
            RaceTimerClient.current_race = null;
        }
    }
}
