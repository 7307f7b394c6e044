// Stand-in for Minecraft's DoubleTag.
package net.minecraft.nbt;

import java.util.Optional;

public record DoubleTag(double value) implements Tag {
    public static DoubleTag valueOf(double value) { return new DoubleTag(value); }

    @Override public Tag copy() { return this; }

    @Override public Optional<Number> asNumber() { return Optional.of(value); }

    @Override public String toString() { return value + "d"; }
}
