/*
 * Registers client fluid render handlers, pairing each still fluid with its flowing form so that
 * both share one tint: the tank widget's colour for the matching liquid.
 */
package dev.ixravo;

import dev.ixravo.block.TankBlockEntity;
import dev.ixravo.fluid.ModFluids;

import net.fabricmc.fabric.api.client.render.fluid.v1.FluidRenderHandlerRegistry;
import net.fabricmc.fabric.api.client.render.fluid.v1.SimpleFluidRenderHandler;

/** The mod's fluids render as water tinted in their tank colours. */
final class LiquidXpRendering {
    private LiquidXpRendering() {}

    static void register() {
        FluidRenderHandlerRegistry.INSTANCE.register(ModFluids.LIQUID_XP, ModFluids.FLOWING_LIQUID_XP,
                SimpleFluidRenderHandler.coloredWater(LiquidTankWidget.color(TankBlockEntity.Liquid.XP)));
        FluidRenderHandlerRegistry.INSTANCE.register(ModFluids.ATOMIC_SOUP, ModFluids.FLOWING_ATOMIC_SOUP,
                SimpleFluidRenderHandler.coloredWater(LiquidTankWidget.color(TankBlockEntity.Liquid.SOUP)));
    }
}
