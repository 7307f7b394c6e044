/*
 * Runs after the lightmap state is filled for a frame and forces night-vision intensity to full
 * while the local player has the visor's effect.
 */
package dev.ixravo.mixin;

import dev.ixravo.ModPotions;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LightmapRenderStateExtractor;
import net.minecraft.client.renderer.state.LightmapRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Applies the visor's effect through the lightmap's night-vision intensity. */
@Mixin(LightmapRenderStateExtractor.class)
abstract class VisorNightVisionMixin {

    @Inject(method = "extract", at = @At("TAIL"))
    private void ixravo$visorNightVision(LightmapRenderState state, float partialTick,
                                                  CallbackInfo callback) {
        // With no local player the extracted state is left as computed.
        LocalPlayer player = Minecraft.getInstance().player;
        if (player != null && player.hasEffect(ModPotions.VISOR_NIGHT_VISION)) {
            // Injected at the tail so this value overrides any intensity the method computed,
            // rather than being overwritten by it.
            state.nightVisionEffectIntensity = 1.0F;
        }
    }

}
