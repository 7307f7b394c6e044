// Stand-in for Fabric's FluidVariant: a still fluid (no component data in the stand-in), compared by fluid.
package net.fabricmc.fabric.api.transfer.v1.fluid;

import com.mojang.serialization.Codec;
import net.fabricmc.fabric.api.transfer.v1.storage.TransferVariant;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public final class FluidVariant implements TransferVariant<Fluid> {
    public static final Codec<FluidVariant> CODEC = Identifier.CODEC.xmap(
            id -> of(BuiltInRegistries.FLUID.getValue(id)),
            variant -> BuiltInRegistries.FLUID.getKey(variant.getFluid()));

    private final Fluid fluid;

    private FluidVariant(Fluid fluid) {
        this.fluid = fluid;
    }

    public static FluidVariant blank() {
        return new FluidVariant(Fluids.EMPTY);
    }

    /** A flowing fluid is kept as its still form. */
    public static FluidVariant of(Fluid fluid) {
        // A null fluid gives the blank variant here, unlike Fabric, which throws.
        if (fluid == null) return blank();
        if (fluid instanceof FlowingFluid flowing) fluid = flowing.getSource();
        return new FluidVariant(fluid);
    }

    @Override
    public boolean isBlank() {
        return fluid == Fluids.EMPTY;
    }

    public Fluid getFluid() {
        return fluid;
    }

    public DataComponentPatch getComponentsPatch() {
        return DataComponentPatch.EMPTY;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof FluidVariant variant && variant.fluid == fluid;
    }

    @Override
    public int hashCode() {
        return fluid.hashCode();
    }

    @Override
    public String toString() {
        return "FluidVariant{" + BuiltInRegistries.FLUID.getKey(fluid) + "}";
    }
}
