// Stand-in for Fabric's FluidVariantAttributes: the display name of a fluid variant.
package net.fabricmc.fabric.api.transfer.v1.fluid;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class FluidVariantAttributes {
    private FluidVariantAttributes() {}

    /** The translatable block name of the fluid, e.g. block.minecraft.water. */
    public static Component getName(FluidVariant variant) {
        if (variant.isBlank()) return Component.literal("Empty");
        Identifier id = BuiltInRegistries.FLUID.getKey(variant.getFluid());
        return Component.translatable("block." + id.getNamespace() + "." + id.getPath());
    }
}
