/*
 * Translates between the tank Liquid kinds and Fabric FluidVariant values in both directions, and
 * builds a bucket stack to show a fluid. kind compares a variant against variant(...) for each
 * kind, so the two mappings stay in step.
 */
package dev.ixravo.compat;

import dev.ixravo.block.TankBlockEntity.Liquid;
import dev.ixravo.fluid.ModFluids;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluids;

public final class FluidKinds {
    private FluidKinds() {}

    public static FluidVariant variant(Liquid liquid) {
        return switch (liquid) {
            case WATER -> FluidVariant.of(Fluids.WATER);
            case LAVA -> FluidVariant.of(Fluids.LAVA);
            case SOUP -> FluidVariant.of(ModFluids.ATOMIC_SOUP);
            case XP -> FluidVariant.of(ModFluids.LIQUID_XP);
            // Milk exists only when some mod registers this fluid id; otherwise the result is
            // blank, and kind can then never return MILK for a non-blank variant.
            case MILK -> BuiltInRegistries.FLUID.getOptional(
                    Identifier.parse("milk:still_milk")).map(FluidVariant::of)
                    .orElse(FluidVariant.blank());
            default -> FluidVariant.blank();
        };
    }

    public static Liquid kind(FluidVariant fluid) {
        if (fluid.isBlank()) return Liquid.EMPTY;
        // A variant carrying component data counts as OTHER even when its base fluid matches a
        // known kind.
        if (!fluid.getComponentsPatch().isEmpty()) return Liquid.OTHER;
        if (fluid.equals(variant(Liquid.WATER))) return Liquid.WATER;
        if (fluid.equals(variant(Liquid.LAVA))) return Liquid.LAVA;
        if (fluid.equals(variant(Liquid.SOUP))) return Liquid.SOUP;
        if (fluid.equals(variant(Liquid.XP))) return Liquid.XP;
        if (fluid.equals(variant(Liquid.MILK))) return Liquid.MILK;
        return Liquid.OTHER;
    }

    public static ItemStack sample(FluidVariant fluid) {
        // A blank variant gives an empty stack; any other gives a stack of the fluid's bucket
        // item.
        return fluid.isBlank() ? ItemStack.EMPTY
                : new ItemStack(fluid.getFluid().getBucket());
    }
}
